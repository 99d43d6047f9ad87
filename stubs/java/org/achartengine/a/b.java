// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine.a;

import java.io.Serializable;

import org.achartengine.b.d;

/** A bar chart: the data, how it is drawn, and the bar type. Serializable so it can travel in an intent. */
public class b implements Serializable {
    private static final long serialVersionUID = 1L;

    public final d dataset;
    public final org.achartengine.c.d renderer;
    public final c type;

    public b(d dataset, org.achartengine.c.d renderer, c type) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }
}
