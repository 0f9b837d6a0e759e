/*
 * Tests for Point3d and Vector3d, covering component indexing, subtraction, length, dot and cross
 * products, normalisation and the signed angle about an axis, plus Util's degree and radian
 * conversion. Each test builds its own values, so none depends on another.
 */
package com.syteto.geodetic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VectorTest {
    /**
     * Checks all three components through get(0), get(1) and get(2) within 1e-12.
     */
    static void assertVector(double x,double y,double z,Vector3d v){
        assertEquals(x,v.get(0),1e-12);
        assertEquals(y,v.get(1),1e-12);
        assertEquals(z,v.get(2),1e-12);
    }

    @Test
    public void pointIndexesAndSubtracts(){
        Point3d p = new Point3d(1.0d,2.0d,3.0d);
        p.set(0,5.0d);
        p.set(-1,9.0d);
        // Every index but 0 and 1 is z.
        assertEquals(9.0d,p.get(2),0.0d);
        assertEquals(9.0d,p.get(7),0.0d);
        // After the two sets p is (5,2,9), so subtracting (1,1,1) gives (4,1,8).
        assertVector(4.0d,1.0d,8.0d,p.sub(new Point3d(1.0d,1.0d,1.0d)));
    }

    @Test
    public void vectorProductsLengthAndNormal(){
        Vector3d v = new Vector3d(3.0d,4.0d,12.0d);
        // The 3-4-12 triple gives sqrt(9+16+144), which is 13; normal() below divides each
        // component by it.
        assertEquals(13.0d,v.length(),1e-12);
        assertEquals(3.0d-8.0d+36.0d,v.dotProduct(new Vector3d(1.0d,-2.0d,3.0d)),1e-12);
        assertVector(0.0d,0.0d,1.0d,new Vector3d(1.0d,0.0d,0.0d).crossProduct(new Vector3d(0.0d,1.0d,0.0d)));
        assertVector(3.0d/13.0d,4.0d/13.0d,12.0d/13.0d,v.normal());
    }

    @Test
    public void angleToCountsCounterClockwiseAboutTheAxis(){
        Vector3d x = new Vector3d(1.0d,0.0d,0.0d);
        Vector3d y = new Vector3d(0.0d,1.0d,0.0d);
        Vector3d z = new Vector3d(0.0d,0.0d,1.0d);
        assertEquals(Math.PI/2.0d,x.angleTo(y,z),1e-12);
        // Clockwise is the reflex angle, beyond π.
        assertEquals(3.0d*Math.PI/2.0d,y.angleTo(x,z),1e-12);
        // (2,0,0) points along x, so the angle is 0 despite its length of 2.
        assertEquals(0.0d,x.angleTo(new Vector3d(2.0d,0.0d,0.0d),z),1e-6);
    }

    @Test
    public void utilConvertsDegreesAndRadians(){
        assertEquals(Math.PI,Util.Degree2Radian(180.0d),1e-15);
        assertEquals(90.0d,Util.Radian2Degree(Math.PI/2.0d),1e-12);
    }
}
