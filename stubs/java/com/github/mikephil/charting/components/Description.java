// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the chart's
// description label. The stand-in PieChart draws no description, so the app's only call,
// setEnabled(false), has nothing to hide.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
