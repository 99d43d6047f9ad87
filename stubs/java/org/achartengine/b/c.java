// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine.b;

/** The point under a tap on the chart. */
public class c {
    private final int seriesIndex;
    private final int pointIndex;
    private final double x;
    private final double value;
    private final float tapX;
    private final float tapY;

    public c(int seriesIndex, int pointIndex, double x, double value, float tapX, float tapY) {
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
        this.x = x;
        this.value = value;
        this.tapX = tapX;
        this.tapY = tapY;
    }

    /** Index of the series. */
    public int a() { return seriesIndex; }

    /** Index of the point within its series. */
    public int b() { return pointIndex; }

    /** The point's x (index + 1). */
    public double c() { return x; }

    /** The point's value. */
    public double d() { return value; }

    /** Where the tap was on the view, x in pixels. */
    public float e() { return tapX; }

    /** Where the tap was on the view, y in pixels. */
    public float f() { return tapY; }
}
