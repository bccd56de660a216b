// Stand-in for MPAndroidChart, which Maven Central does not serve: a renderer, so it keeps the
// data it is given and draws plain pie slices in the given colours; no animation, labels or
// legend. Only the members that the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {0xFF888888};
    private float sliceSpace;
    private float selectionShift;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /**
     * The colours repeat when there are more slices than colours.
     */
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
