package com.syteto.geodetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TransformTest {
    // WGS84, as an independent check on the series in Transform.
    static final double A = 6378137.0d;
    static final double E2 = 0.0066943799013d;
    // Meridian arc from the equator to 45°, integrated numerically.
    static final double ARC45 = 4984944.378d;

    // Calibration used below: (120,45) at local (100,200), and 0.01° further north at local (1100,200),
    // so north in the projection is +x in the local plane and east is -y.
    static final Point3d LOCAL0 = new Point3d(100.0d,200.0d,0.0d);
    static final Point3d LONGLAT0 = new Point3d(120.0d,45.0d,0.0d);
    static final Point3d LOCAL1 = new Point3d(1100.0d,200.0d,0.0d);
    static final Point3d LONGLAT1 = new Point3d(120.0d,45.01d,0.0d);

    static Transform calibrated(){
        return new Transform(LOCAL0,LONGLAT0,LOCAL1,LONGLAT1);
    }

    // Local metres per projected metre: 1000 m against the meridian arc of 0.01° about 45.005°.
    static double expectedScale(){
        double sin = Math.sin(Math.toRadians(45.005d));
        // Meridian radius of curvature at the midpoint latitude is about 6.367e6 m, so 0.01° spans
        // about 1111 m and the scale comes to about 0.90.
        double meridianRadius = A*(1-E2)/Math.pow(1-E2*sin*sin,1.5d);
        return 1000.0d/(meridianRadius*Math.toRadians(0.01d));
    }

    // Radius of curvature in the prime vertical at 45°, and 0.001° of longitude scaled by cos 45°.
    static final double N45 = A/Math.sqrt(1-E2*0.5d);
    static final double M0 = Math.toRadians(0.001d)*Math.cos(Math.toRadians(45.0d));

    /**
     * Reads the line offset places after the label and drops its first two characters before
     * parsing. A missing label gives index -1, so the wrong line is read.
     */
    static double printed(List<String> lines,String label,int offset){
        String line = lines.get(lines.indexOf(label)+offset);
        return Double.parseDouble(line.substring(2));
    }

    @Test
    public void demoConvertsTheSurveyPointsBack(){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Standard output is captured to parse the demo's printout. The finally block restores it
        // even if main throws, so later tests still print normally.
        System.setOut(new PrintStream(out,true,StandardCharsets.UTF_8));
        try {
            Transform.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // Lines are split on "\n" alone, so each label must match its whole line exactly for
        // indexOf to find it.
        List<String> lines = Arrays.asList(out.toString(StandardCharsets.UTF_8).split("\n"));
        assertTrue(lines.get(0).startsWith("比例:"));
        // Printed as ddmm.mmmm, so 11946.5662 is 119° 46.5662′.
        assertEquals(11946.5662d,printed(lines,"第一点转换经纬度坐标:",1),1e-6);
        assertEquals(3423.2496d,printed(lines,"第一点转换经纬度坐标:",2),1e-6);
        // The second point goes to lon/lat and back; the inverse series holds to about a millimetre.
        assertEquals(401.03d,printed(lines,"第二点转换平面坐标:",1),2e-3);
        assertEquals(-3.22d,printed(lines,"第二点转换平面坐标:",2),2e-3);
    }

    @Test
    public void calibrationMapsBothPairsAndTakesScaleAndRotation(){
        Transform tf = calibrated();
        assertEquals(expectedScale(),tf.getScale(),1e-7);
        Point3d p = tf.longlat2local(LONGLAT1);
        assertEquals(1100.0d,p.get(0),1e-6);
        assertEquals(200.0d,p.get(1),1e-6);
        p = tf.longlat2local(LONGLAT0);
        assertEquals(100.0d,p.get(0),1e-6);
        assertEquals(200.0d,p.get(1),1e-6);
        // An overridden scale of 1 leaves projected metres unscaled.
        double scale = tf.getScale();
        tf.setScale(1);
        // At scale 1 the 0.01° step lands at its full arc length, about 1111 m, which equals
        // 1000/scale.
        assertEquals(100.0d+1000.0d/scale,tf.longlat2local(LONGLAT1).get(0),1e-6);
    }

    @Test
    public void longlat2localRotatesEastOntoMinusYAndCarriesHeight(){
        double scale = expectedScale();
        // tan 45° is 1, so the northing gains N·M0²/2 off the central meridian.
        Point3d p = calibrated().longlat2local(new Point3d(120.001d,45.0d,7.5d));
        assertEquals(100.0d+scale*N45*M0*M0/2.0d,p.get(0),1e-4);
        // East maps to -y, so a point east of the origin has a smaller y.
        assertEquals(200.0d-scale*N45*M0,p.get(1),1e-4);
        // Height passes through untouched, hence the zero tolerance.
        assertEquals(7.5d,p.get(2),0.0d);
    }

    @Test
    public void local2longlatInvertsLonglat2local(){
        Transform tf = calibrated();
        Point3d p = tf.local2longlat(LOCAL1);
        // The inverse series holds to about a millimetre, 1e-8°.
        assertEquals(120.0d,p.get(0),1e-8);
        assertEquals(45.01d,p.get(1),1e-8);
        p = tf.longlat2local(tf.local2longlat(new Point3d(50.0d,-300.0d,4.0d)));
        assertEquals(50.0d,p.get(0),2e-3);
        assertEquals(-300.0d,p.get(1),2e-3);
        assertEquals(4.0d,p.get(2),0.0d);
    }

    @Test
    public void longlat2xyGivesEastingThenMeridianArcNorthing(){
        Transform tf = calibrated();
        // On the central meridian the easting is 0 and the northing is the meridian arc itself.
        Point3d p = tf.longlat2xy(new Point3d(120.0d,45.0d,3.0d),120.0d);
        assertEquals(0.0d,p.get(0),1e-9);
        assertEquals(ARC45,p.get(1),1e-3);
        assertEquals(3.0d,p.get(2),0.0d);
        assertEquals(N45*M0,tf.longlat2xy(new Point3d(120.001d,45.0d,0.0d),120.0d).get(0),1e-6);
    }

    @Test
    public void xy2longlatInvertsLonglat2xy(){
        Transform tf = calibrated();
        Point3d p = tf.xy2longlat(new Point3d(0.0d,ARC45,3.0d),120.0d);
        assertEquals(120.0d,p.get(0),1e-9);
        assertEquals(45.0d,p.get(1),1e-8);
        assertEquals(3.0d,p.get(2),0.0d);
        // Southern latitude 1.5° off the central meridian checks sign and range.
        p = tf.xy2longlat(tf.longlat2xy(new Point3d(121.5d,-30.25d,0.0d),120.0d),120.0d);
        assertEquals(121.5d,p.get(0),1e-8);
        assertEquals(-30.25d,p.get(1),1e-8);
    }

    @Test
    public void ddmmmmConvertsBothWaysAndKeepsTheSign(){
        // ddmm.mmmm is degrees times 100 plus minutes: 3423.2496 is 34° 23.2496′, about 34.38749°.
        assertEquals(34.0d+23.2496d/60.0d,Transform.ddmmmm2degree(3423.2496d),1e-12);
        assertEquals(3423.2496d,Transform.degree2ddmmmm(34.0d+23.2496d/60.0d),1e-9);
        // The sign covers degrees and minutes together.
        assertEquals(-(119.0d+46.5662d/60.0d),Transform.ddmmmm2degree(-11946.5662d),1e-12);
        assertEquals(-11946.5662d,Transform.degree2ddmmmm(-(119.0d+46.5662d/60.0d)),1e-9);
    }
}
