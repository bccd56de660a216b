// Stand-in for MPAndroidChart, which Maven Central does not serve: a renderer, so it keeps the
// data it is given and draws plain pie slices in the given colours; no animation, labels or
// legend. Only the members that the app calls.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }
}
