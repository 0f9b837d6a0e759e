/*
 * Converts angles between degrees and radians, using PI computed as acos(-1).
 */
package com.syteto.geodetic;

public class Util {
    static double PI = Math.acos(-1.0d);
    //角度转变成弧度
    public static double Degree2Radian(double degree){
        return degree*PI/180.0d;
    }
    //弧度转变成角度
    public static double Radian2Degree(double radian) {
        return radian*180.0d/PI;
    }
}
