// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine.a;

/** The chart type; the app only asks for stacked bars. */
public enum c {
    STACKED
}
