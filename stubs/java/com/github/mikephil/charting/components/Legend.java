// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the chart legend.
// The stand-in PieChart draws no legend, so the app's only call, setEnabled(false), has nothing to hide.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
