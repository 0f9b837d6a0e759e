/*
 * Holds a mutable 3-D vector indexed like Point3d and provides length, dot and cross products,
 * unit normalisation, and a signed angle measured about a given axis, which Transform uses to find
 * its rotation.
 */
package com.syteto.geodetic;

public class Vector3d {
    private double xAxis;
    private double yAxis;
    private double zAxis;
    public Vector3d(){
        xAxis = 0.0d;
        yAxis = 0.0d;
        zAxis = 0.0d;
    }
    public Vector3d(double x,double y,double z){
        xAxis = x;
        yAxis = y;
        zAxis = z;
    }
    //重载[]运算符
    public double get(int index){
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
    //向量长度
    public double length(){
        return Math.sqrt(xAxis*xAxis+yAxis*yAxis+zAxis*zAxis);
    }
    //重载*运算符
    public double dotProduct(Vector3d T){
        return xAxis*T.xAxis+yAxis*T.yAxis+zAxis*T.zAxis;
    }
    //重载乘运算符
    public Vector3d crossProduct(Vector3d T){
        return new Vector3d(yAxis*T.zAxis-zAxis*T.yAxis,zAxis*T.xAxis-xAxis*T.zAxis,xAxis*T.yAxis-yAxis*T.xAxis);
    }
    public double angleTo(Vector3d T,Vector3d rotateAxis){
        // Rounding can push the cosine slightly past ±1, so it is clamped before acos.
        double dAngle = Math.acos(Math.max(-1.0d,Math.min(1.0d,dotProduct(T)/(length()*T.length()))));
        // A negative component of this×T along rotateAxis means the turn is clockwise seen from
        // that axis, so the angle becomes 2π minus it; results lie in [0, 2π), and a zero-length
        // vector gives NaN.
        if(rotateAxis.dotProduct(crossProduct(T))<-0.0000001){
            dAngle = 2*Util.PI-dAngle;
        }
        return dAngle;
    }
    public Vector3d normal(){
        // A zero-length vector divides by zero and yields NaN components.
        double dLength = length();
        return new Vector3d(xAxis/dLength,yAxis/dLength,zAxis/dLength);
    }
}
