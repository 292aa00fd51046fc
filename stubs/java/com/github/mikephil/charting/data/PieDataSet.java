// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the slices of a pie
// with their colours, the gap between slices and how far a highlighted slice stands out. Written
// from the app's calls (Current_Crops_Frag).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** The colour of slice i; colours repeat when there are fewer colours than slices. */
    public int getColor(int i) {
        Integer color = colors.get(i % colors.size());
        return color != null ? color : Color.TRANSPARENT;
    }

    /** Gap between neighbouring slices, in dp. */
    public void setSliceSpace(float dp) {
        sliceSpace = dp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far, in dp, a highlighted slice reaches beyond the others. */
    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** The stand-in chart never writes values on the slices; false is the only setting the app uses. */
    public void setDrawValues(boolean enabled) {
    }
}
