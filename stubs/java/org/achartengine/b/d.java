// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The dataset: the chart's series in order. */
public class d implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<a> series = new ArrayList<>();

    /** Adds a series. */
    public void a(a s) {
        series.add(s);
    }
}
