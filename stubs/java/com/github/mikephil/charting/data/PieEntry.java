// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): one slice value.
// Written from the app's calls (Current_Crops_Frag); the label is not drawn (the app passes "").
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public PieEntry(float value, String label) {
        this(value);
    }

    public float getValue() {
        return value;
    }
}
