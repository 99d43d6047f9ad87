// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A series: a title and its values in order; value i sits at x = i + 1. */
public class a implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String title;
    public final List<Double> values = new ArrayList<>();

    public a(String title) {
        this.title = title;
    }

    /** Adds the next value. */
    public void a(double value) {
        values.add(value);
    }

    /** The series in the form the dataset takes (here the series itself). */
    public a a() {
        return this;
    }
}
