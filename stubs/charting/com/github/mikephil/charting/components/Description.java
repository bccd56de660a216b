// Stand-in for MPAndroidChart, which Maven Central does not serve: a renderer, so it keeps the
// data it is given and draws plain pie slices in the given colours; no animation, labels or
// legend. Only the members that the app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
