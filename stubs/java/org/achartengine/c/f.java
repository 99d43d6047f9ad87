// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine.c;

import java.io.Serializable;

import android.graphics.Color;

/** How one series is drawn: its colour. */
public class f implements Serializable {
    private static final long serialVersionUID = 1L;

    public int color = Color.BLUE;

    /** Sets the series colour. */
    public void a(int color) {
        this.color = color;
    }

    /** A styling switch with no value; nothing to keep. */
    public void l() {
    }
}
