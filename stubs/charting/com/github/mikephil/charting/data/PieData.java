// Stand-in for MPAndroidChart, which Maven Central does not serve: a renderer, so it keeps the
// data it is given and draws plain pie slices in the given colours; no animation, labels or
// legend. Only the members that the app calls.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;
    private float valueTextSize;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
