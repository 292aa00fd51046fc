// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): marks one entry,
// by its x index, as highlighted. Written from the app's calls (Current_Crops_Frag). A PieChart
// holds one data set, so y and the data set index are not needed.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
