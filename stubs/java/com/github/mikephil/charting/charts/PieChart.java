// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): a pie/ring chart
// view. It draws the data set's slices clockwise from the top, each in proportion to its value, in
// the data set's colours, with the centre hole cut out and highlighted slices reaching out by the
// selection shift. Written from the app's calls (Current_Crops_Frag); usable as an XML tag.
// Touch handling (rotation, tap highlight), legend, description and value labels are not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();
    private final Set<Integer> highlighted = new HashSet<>();
    private PieData data;
    private float holeRadiusPercent = 50f;
    private int holeColor = Color.WHITE;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted.clear();
        invalidate();
    }

    /** Hole radius as a percentage of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Only affects value labels, which this chart does not draw. */
    public void setUsePercentValues(boolean enabled) {
    }

    /** This chart does not turn with a finger, so there is nothing to switch off. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** This chart does not react to taps, so there is nothing to switch off. */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Highlights the slices at the given x indexes (null or empty clears the highlight). */
    public void highlightValues(Highlight[] highs) {
        highlighted.clear();
        if (highs != null) {
            for (Highlight h : highs) {
                highlighted.add((int) h.getX());
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (int i = 0; i < entries.size(); i++) {
            total += Math.abs(entries.get(i).getValue());
        }
        if (total <= 0f) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float shift = set.getSelectionShift() * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        float holeRadius = radius * holeRadiusPercent / 100f;
        float gapDegrees = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        inner.set(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
        paint.setStyle(Paint.Style.FILL);

        float angle = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            float drawn = sweep - gapDegrees;
            if (drawn > 0f) {
                float r = highlighted.contains(i) ? radius + shift : radius;
                outer.set(cx - r, cy - r, cx + r, cy + r);
                float start = angle + gapDegrees / 2f;
                path.reset();
                if (drawn >= 360f) {
                    path.addCircle(cx, cy, r, Path.Direction.CW);
                    if (holeRadius > 0f) {
                        path.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                    }
                } else {
                    path.arcTo(outer, start, drawn, true);
                    if (holeRadius > 0f) {
                        path.arcTo(inner, start + drawn, -drawn);
                    } else {
                        path.lineTo(cx, cy);
                    }
                    path.close();
                }
                paint.setColor(set.getColor(i));
                canvas.drawPath(path, paint);
            }
            angle += sweep;
        }
        if (holeRadius > 0f && Color.alpha(holeColor) > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius, paint);
        }
    }
}
