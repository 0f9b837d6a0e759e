/*
 * Fits and applies a two-point similarity between a local plane grid and geographic
 * longitude/latitude in degrees. The constructor projects both control points with a Gauss
 * projection whose central meridian is the first point's longitude, then derives a scale and a
 * rotation from the local and projected displacements between them. longlat2local and
 * local2longlat reuse that calibration around the first point, and each calls longlat2xy or
 * xy2longlat for the projection step. The fields are shared state, so setScale changes every later
 * conversion, and z passes through every conversion unchanged.
 */
package com.syteto.geodetic;

public class Transform {
    /**
     * Calibration: rotation in degrees, the first control point's longitude/latitude (the
     * longitude is also the central meridian), its local x/y, and the ratio of local length to
     * projected length.
     */
    protected double mAngle = 40.44707465d;
    protected double mLongitude = 119.45666845205d;
    protected double mLatitude = 34.6225146838557d;
    protected double mXAxis = 0.0d;
    protected double mYAxis = 0.0d;
    protected double mScale = 1.0d;
    public Transform(Point3d local0,Point3d longlat0,Point3d local1,Point3d longlat1){
        this.mXAxis = local0.get(0);
        this.mYAxis = local0.get(1);
        this.mLongitude = longlat0.get(0);
        this.mLatitude = longlat0.get(1);
        // Both control points are projected with the first point's longitude as central meridian,
        // so origin0 sits on that meridian with an east offset of zero.
        Point3d origin0 = longlat2xy(new Point3d(longlat0.get(0),longlat0.get(1),0.0d),mLongitude);
        Point3d origin1 = longlat2xy(new Point3d(longlat1.get(0),longlat1.get(1),0.0d),mLongitude);
        Vector3d vector0 = local1.sub(local0);
        Vector3d vector1 = origin1.sub(origin0);
        // Local length divided by projected length, so projected offsets times mScale give local
        // offsets; if the two longitude/latitude points coincide, this divides by zero.
        mScale = vector0.length()/vector1.length();
        vector0 = vector0.normal();
        vector1 = vector1.normal();
        // angleTo gives the counter-clockwise angle in [0, 2π) about +z from the projected
        // direction to the local one; it is stored negated and in degrees, and the conversions
        // convert it back to radians on each call.
        mAngle = -Util.Radian2Degree(vector1.angleTo(vector0,new Vector3d(0.0d,0.0d,1.0d)));
    }

    //设置比例尺
    public void setScale(double scale){
        mScale = scale;
    }

    //获取比例尺
    public double getScale(){
        return mScale;
    }

    //经纬度坐标系转换本地坐标系
    public Point3d longlat2local(Point3d ptIn){
        // The projected origin is subtracted before scaling, so the first control point lands
        // exactly on (mXAxis, mYAxis).
        double angle = Util.Degree2Radian(mAngle);
        Point3d longlat = new Point3d(mLongitude,mLatitude,ptIn.get(2));
        Point3d origin = longlat2xy(longlat,mLongitude);
        Point3d local = longlat2xy(ptIn,mLongitude);
        double dx = (local.get(0)-origin.get(0))*mScale;
        double dy = (local.get(1)-origin.get(1))*mScale;
        // Rotating by -angle, which is the counter-clockwise angle found in the constructor, turns
        // projected directions into local ones before the local origin is added.
        double x = Math.cos(-angle)*dx-Math.sin(-angle)*dy;
        double y = Math.sin(-angle)*dx+Math.cos(-angle)*dy;
        x = x+mXAxis;
        y = y+mYAxis;
        Point3d ptOut = new Point3d(x,y,ptIn.get(2));
        return ptOut;
    }
    //本地坐标系转换经纬度坐标系
    public Point3d local2longlat(Point3d ptIn){
        double angle = Util.Degree2Radian(mAngle);
        // Inverse of longlat2local in reverse order: remove the local origin, rotate by +angle,
        // divide by the scale, add the projected origin, then unproject.
        double x = ptIn.get(0)-mXAxis;
        double y = ptIn.get(1)-mYAxis;
        double dx = (Math.cos(angle)*x-Math.sin(angle)*y)/mScale;
        double dy = (Math.sin(angle)*x+Math.cos(angle)*y)/mScale;
        Point3d longlat = new Point3d(mLongitude,mLatitude,ptIn.get(2));
        Point3d origin = longlat2xy(longlat,mLongitude);
        origin.set(0,origin.get(0)+dx);
        origin.set(1,origin.get(1)+dy);
        Point3d ptOut = xy2longlat(origin,mLongitude);
        return ptOut;
    }
    //经纬度坐标系转换高斯坐标系
    public  Point3d longlat2xy(Point3d ptIn,double centralMeridian){
        // Angles go to radians and longitude becomes the difference from the central meridian, so
        // points on that meridian get an east offset of zero.
        Point3d ptOut = new Point3d();
        double L = Util.Degree2Radian(ptIn.get(0));			//经度
        double B = Util.Degree2Radian(ptIn.get(1));			//纬度
        double dCL = Util.Degree2Radian(centralMeridian);
        L = L - dCL;							//相对中央经线的经度
        double sinB = Math.sin(B);
        double cosB = Math.cos(B);
        double a = 6378137.0d;
        // 0.0066943799013 is the square of e, so e2 below equals it, and e4 to e10 are its higher
        // powers for the series coefficients.
        double e = Math.sqrt(0.0066943799013d);
        double e2 = Math.pow(e,2);
        double e4 = Math.pow(e,4);
        double e6 = Math.pow(e,6);
        double e8 = Math.pow(e,8);
        double e10 = Math.pow(e,10);
        double t = Math.tan(B);
        // m0 is the longitude difference scaled by cos B; the series below use its even powers for
        // x and its odd powers for y.
        double m0 = L*cosB;
        double N = a/Math.sqrt(1-e2*Math.pow(sinB,2));
        double n2 = e2*(Math.pow(cosB,2))/(1-e2);
        //子午线弧长的系数
        double A0 = 1+3.0d*e2/4.0d;
        A0 += 45.0d*e4/64.0d;
        A0 += 175.0d*e6/256.0d;
        A0 += 11025.0d*e8/16384.0d;
        A0 += 43659.0d*e10/65536.0d;
        double B0 = 3.0d*e2/4.0d+15.0d*e4/16.0d+525.0d*e6/512.0d;
        B0 = B0+2205.0d*e8/2048.0d+72765.0d*e10/65536.0d;
        double C0 = 15.0d*e4/64.0d+105.0d*e6/256.0d+2205.0d*e8/4096.0d;
        C0 += 10395.0d*e10/16384.0d;
        double D0 = 35.0d*Math.pow(e2,3)/512.0d+315.0d*Math.pow(e2,4)/2048.0d+31185.0d*Math.pow(e2,5)/131072.0d;
        double E0 = 315.0d*e8/16384.0d+3465.0d*e10/65536.0d;
        double alpha = A0*(1-e2);
        double beta = -B0*(1-e2)/2.0d;
        double gamma = C0*(1-e2)/4.0d;
        double delta = -D0*(1-e2)/6.0d;
        double epsilon = E0*(1-e2)/8.0d;
        double C10 = alpha*a;
        double C11 = (2.0d*beta+4.0d*gamma+6.0d*delta)*a;
        double C12 = -(8.0d*gamma+32.0d*delta)*a;
        double C13 = (32.0d*delta+64.0d*epsilon)*a;
        // x starts as the meridian arc length from the equator to latitude B, built from the A0 to
        // E0 coefficients, and is then corrected by terms in m0 squared, to the fourth and to the
        // sixth power.
        double x = C10*B+cosB*(C11*sinB+C12*Math.pow(sinB,3)+C13*Math.pow(sinB,5));
        x = x + N*t*m0*m0/2.0d+(5.0d-t*t+9.0d*n2+4.0d*n2*n2)*N*t*Math.pow(m0,4)/24.0d;
        x = x + (61.0d-58.0d*t*t+Math.pow(t,4)+270.0d*n2-330.0d*n2*t*t)*N*t*Math.pow(m0,6)/720.0d;
        double y = N*m0+(1.0d-t*t+n2)*N*m0*m0*m0/6;
        y = y + (5.0d-18.0d*t*t+Math.pow(t,4)+14.0d*n2-58.0d*n2*t*t)*N*Math.pow(m0,5)/120.0d;
        // The output is swapped: index 1 holds the northward x and index 0 the eastward y,
        // matching how xy2longlat reads its input.
        ptOut.set(1,x);
        ptOut.set(0,y);
        ptOut.set(2,ptIn.get(2));
        return ptOut;
    }
    //高斯坐标系转换经纬度坐标系
    public Point3d xy2longlat(Point3d ptIn,double centralMeridian){
        Point3d ptOut = new Point3d();
        double a = 6378137.0d,ee = 0.0d,dCL = 0.0d,e = 0.0d,AP = 0.0d,BP = 0.0d,CP = 0.0d,DP = 0;
        double EP = 0.0d,A2 = 0.0d,A4 = 0.0d,A6 = 0.0d,A8 = 0.0d,B2 = 0.0d,B4 = 0.0d,B6 = 0.0d,B8 = 0.0d,Lb0 = 0.0d,Bf = 0.0d,cosBf = 0.0d,tf = 0.0d;
        double nf2 = 0.0d,Vf2 = 0.0d,Nf = 0.0d,yN = 0.0d,temp = 0.0d,B = 0.0d,L = 0.0d;
        //参考椭球参数
        //a:长半轴;
        e = Math.sqrt(0.0066943799013d); //椭球e
        ee = Math.pow(e,2);

        //下面是计算子午线弧长的系数
        AP = 1+0.75*ee+0.703125*ee*ee+0.68359375*ee*ee*ee+0.67291259765625*ee*ee*ee*ee;
        BP = 0.75*ee+0.9375*ee*ee+1.025390625*ee*ee*ee+1.07666015625*ee*ee*ee*ee;
        CP = 0.234375*ee*ee+0.41015625*ee*ee*ee+0.538330078125*ee*ee*ee*ee;
        DP = 0.068359375*ee*ee*ee+0.15380859375*ee*ee*ee*ee;
        EP = 0.01922607421875*ee*ee*ee*ee;
        //以上是计算子午线弧长的系数
        //以下是计算底点纬度的系数
        A2 = BP/(2*AP);
        A4 = -CP/(4*AP);
        A6 = DP/(6*AP);
        A8 = -EP/(8*AP);
        B2 = A2-A2*A4-0.5*A2*A2*A2-A2*A4*A4+0.5*A2*A2*A6-18.3*A2*A2*A2*A4;
        B4 = A4+A2*A2-2*A2*A6-4*A2*A2*A4-1.3*A2*A2*A2*A2;
        B6 = A6+3*A2*A4-3*A2*A8+1.5*A2*A2*A2-4.5*A2*A4*A4-9*A2*A2*A6-12.5*A2*A2*A2*A4;
        B8 = A8+2*A4*A4+4*A2*A6+8*A2*A2*A4+2.7*A4*A4*A4*A4;

        //高斯算法计算经纬度
        Lb0 = ptIn.get(1)/(a*(1-ee)*AP);
        Bf = Lb0+B2*Math.sin(2*Lb0)+B4*Math.sin(4*Lb0)+B6*Math.sin(6*Lb0)+B8*Math.sin(8*Lb0);
        cosBf = Math.cos(Bf);
        tf = Math.tan(Bf);
        nf2 = ee*Math.pow(cosBf,2)/(1-ee);
        Vf2 = 1+nf2;
        Nf = a/Math.sqrt(1-ee*Math.pow(Math.sin(Bf),2));
        // yN is the east offset (index 0) over the footpoint's prime-vertical radius; the latitude
        // correction uses even powers of it and the longitude series uses odd powers.
        yN = ptIn.get(0)/Nf;
        temp = -Vf2*tf*yN*yN/2+(5+3*tf*tf+nf2-9*nf2*tf*tf)*Vf2*tf*Math.pow(yN,4)/24-
                (61+90*tf*tf+45*Math.pow(tf,4))*Vf2*tf*Math.pow(yN,6)/720;
        B = Bf+temp;

        L = 1/cosBf*yN-(1+2*tf*tf+nf2)*Math.pow(yN,3)/6/cosBf+(5+28*tf*tf+24*Math.pow(tf,4)+6*nf2+8*nf2*tf*tf)*Math.pow(yN,5)/120/cosBf;
        dCL = Util.Degree2Radian(centralMeridian);
        ptOut.set(1,Util.Radian2Degree(B));
        // The central meridian is added back, so the longitude returned is absolute and in
        // degrees.
        ptOut.set(0,Util.Radian2Degree(L+dCL));
        ptOut.set(2,ptIn.get(2));
        return ptOut;
    }
    public static void main(String arg[]){
        test();
    }
    public static double ddmmmm2degree(double ddmmmm){
        // Splits ddmm.mmmm into degrees and minutes: 3423.2496 gives dd = 34 and mmmm = 23.2496,
        // returning 34 + 23.2496/60 ≈ 34.387493. For negative input the cast truncates toward
        // zero, so the sign carries through both parts.
        double dd = (int)(ddmmmm/100);
        double mmmm = (ddmmmm/100-dd)*100;
        return dd+mmmm/60.0d;
    }
    public static double degree2ddmmmm(double degree){
        // Reverse of ddmm2degree: 34.3875 gives 34*100 + 0.3875*60 = 3423.25.
        double dd = (int)degree;
        double mmmm = (degree-dd)*60;
        return dd*100+mmmm;
    }

    public static void test(){
        // Sample control points in the order local X, local Y, latitude, longitude; the latitudes
        // and longitudes are in ddmm.mmmm form and are converted before use.
        double src[] = new double[]{
                45.01862,               //初始点本地坐标X,单位米
                457.676,                //初始点本地坐标Y,单位米
                3423.2496,              //初始点经纬度坐标Y(北纬),degree/dd/ddmm.mm
                11946.5662,             //初始点经纬度坐标X(东经),degree/dd/ddmm.mm
                401.03,                 //映射点本地坐标X,单位米
                -3.22,                  //映射点本地坐标Y,单位米
                3423.0838,              //映射点经纬度坐标Y(北纬),degree/dd/ddmm.mm
                11946.7233              //映射点经纬度坐标X(东经),degree/dd/ddmm.mm
        };
        Point3d local0 = new Point3d(src[0],src[1],0.0d);                       //初始点本地坐标
        Point3d longlat0 = new Point3d(ddmmmm2degree(src[3]),ddmmmm2degree(src[2]),0.0d);   //初始点经纬度坐标
        Point3d local1 = new Point3d(src[4],src[5],0.0d);                       //映射点本地坐标
        Point3d longlat1 = new Point3d(ddmmmm2degree(src[7]),ddmmmm2degree(src[6]),0.0d);   //映射点经纬度坐标
        Transform tf = new Transform(local0,longlat0,local1,longlat1);          //构造坐标系转换对象
        System.out.print("比例:"+String.valueOf(tf.getScale())+"\n");
        System.out.print("第一点原始经纬度坐标:\n");
        System.out.print("x:"+String.valueOf(degree2ddmmmm(longlat0.get(0)))+"\n"+"y:"+String.valueOf(degree2ddmmmm(longlat0.get(1)))+"\n"+"z:"+String.valueOf(longlat0.get(2))+"\n");
        Point3d local = new Point3d(src[0],src[1],0.0d);
        // local0 is the calibration origin, so this should reproduce longlat0 up to projection
        // rounding, which checks the forward and inverse series together.
        Point3d longlat = tf.local2longlat(local);
        System.out.print("第一点转换经纬度坐标:\n");
        System.out.print("x:"+String.valueOf(degree2ddmmmm(longlat.get(0)))+"\n"+"y:"+String.valueOf(degree2ddmmmm(longlat.get(1)))+"\n"+"z:"+String.valueOf(longlat.get(2))+"\n");

        Point3d source = new Point3d(ddmmmm2degree(11946.6239d),ddmmmm2degree(3423.2612d),0.0d);
        Point3d target = tf.longlat2local(source);
        System.out.print("第一点转换平面坐标:\n");
        System.out.print("x:"+String.valueOf(target.get(0))+"\n"+"y:"+String.valueOf(target.get(1))+"\n"+"z:"+String.valueOf(target.get(2))+"\n");
        // With scale reset to 1, the second conversion shows the result with no scaling, for
        // comparison; the calibrated scale is restored afterwards.
        double scale = tf.getScale();
        tf.setScale(1);
        target = tf.longlat2local(source);
        System.out.print("第一点转换平面坐标:\n");
        System.out.print("x:"+String.valueOf(target.get(0))+"\n"+"y:"+String.valueOf(target.get(1))+"\n"+"z:"+String.valueOf(target.get(2))+"\n");
        tf.setScale(scale);
        System.out.print("第二点原始经纬度坐标:\n");
        System.out.print("x:"+String.valueOf(degree2ddmmmm(longlat1.get(0)))+"\n"+"y:"+String.valueOf(degree2ddmmmm(longlat1.get(1)))+"\n"+"z:"+String.valueOf(longlat0.get(2))+"\n");
        local = new Point3d(src[4],src[5],0.0d);
        longlat = tf.local2longlat(local);
        System.out.print("第二点转换经纬度坐标:\n");
        System.out.print("x:"+String.valueOf(degree2ddmmmm(longlat.get(0)))+"\n"+"y:"+String.valueOf(degree2ddmmmm(longlat.get(1)))+"\n"+"z:"+String.valueOf(longlat.get(2))+"\n");
        // Feeding the converted coordinates back should return local1 and shows the round-trip
        // error.
        target = tf.longlat2local(longlat);
        System.out.print("第二点转换平面坐标:\n");
        System.out.print("x:"+String.valueOf(target.get(0))+"\n"+"y:"+String.valueOf(target.get(1))+"\n"+"z:"+String.valueOf(target.get(2))+"\n");
    }

}
