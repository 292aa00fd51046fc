// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the data a PieChart
// draws, one PieDataSet. Written from the app's calls (Current_Crops_Frag). The value text settings
// change nothing: the app turns value labels off and the stand-in chart draws none.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
