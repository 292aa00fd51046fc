// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): formats values as
// percentages. The app only hands one to PieData while value labels are off, so it formats nothing.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
