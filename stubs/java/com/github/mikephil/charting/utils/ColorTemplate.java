// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): ready-made slice
// colours. Only the set the app names (MATERIAL_COLORS) is here.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(76, 175, 80), Color.rgb(255, 193, 7), Color.rgb(244, 67, 54), Color.rgb(33, 150, 243)
    };
}
