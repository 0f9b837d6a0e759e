/*
 * Holds a mutable point as x, y and z doubles that are read and written by index, and yields the
 * displacement between two points as a Vector3d.
 */
package com.syteto.geodetic;

public class Point3d {
    private double xAxis;
    private double yAxis;
    private double zAxis;
    public Point3d(){
        xAxis = 0.0d;
        yAxis = 0.0d;
        zAxis = 0.0d;
    }
    public Point3d(double x,double y,double z){
        xAxis = x;
        yAxis = y;
        zAxis = z;
    }
    //重载[]运算符
    public double get(int index){
        // Index 0 is x, 1 is y, and any other index, negative ones included, selects z.
        if (index==0){
            return xAxis;
        }else if(index==1){
            return yAxis;
        }else {
            return zAxis;
        }
    }
    //重载[]运算符
    public void set(int index,double value){
        if (index==0){
            xAxis = value;
        }else if(index==1){
            yAxis = value;
        }else {
            zAxis = value;
        }
    }
    //重载-运算符
    public Vector3d sub(Point3d T){
        // The result points from T to this point, so a.sub(b) equals a minus b.
        return new Vector3d(xAxis-T.xAxis,yAxis-T.yAxis,zAxis-T.zAxis);
    }
}
