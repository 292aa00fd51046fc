/*
 * Draws a crop season as two ring charts and links to its events. The season arrives in the
 * fragment arguments as JSON, and setUpChart turns its start date, end date and today's date into
 * year-relative slices: days before the season, days elapsed, days left and days after it.
 * setUpChart must run before setUpMonthChart because it fills year and listOfMonths. The
 * twelve-slice month ring uses those to highlight the months the season covers. A tap on the
 * days-left area opens the Events screen for the parsed season.
 */
package agro.navisat.ams.frags;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Events;
import agro.navisat.ams.models.SeasonsProfile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Current_Crops_Frag extends Fragment implements View.OnClickListener {
    /**
     * Ring of the whole year split into season slices; filled by setUpChart.
     */
    PieChart pieChart;
    /**
     * Twelve-slice ring, one slice per month; filled by setUpMonthChart.
     */
    PieChart monthChart;
    LinearLayout layout;
    TextView daysLeftTextView;
    /**
     * Parsed from the season_profile argument in setUpChart and read again by onClick for the
     * season id.
     */
    SeasonsProfile seasonsProfile;

    /**
     * Calendar year of today's date, set in setUpChart; both rings scale their slices against this
     * year's length of 365 or 366 days.
     */
    int year;
    /**
     * One-based months from the season's start month through its end month inclusive, e.g. 3, 4,
     * 5, 6 for a March-to-June season.
     */
    List<Integer> listOfMonths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.current_crop_frag_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViews(view);
    }

    private void setUpViews(View view) {
        pieChart = view.findViewById(R.id.pieChart);
        monthChart = view.findViewById(R.id.month_chart);
        layout = view.findViewById(R.id.days_left_layout);
        layout.setOnClickListener(this);
        daysLeftTextView = view.findViewById(R.id.days_left);

        // The arguments must carry a season_profile JSON string. setUpChart reads it and fills
        // year and listOfMonths, so it has to come before setUpMonthChart.
        Bundle bundle = getArguments();
        setUpChart(bundle);

        setUpMonthChart();
    }

    private void setUpMonthChart() {
        // A 98 percent hole leaves the ring as a thin band; the transparent hole, no legend, no
        // rotation and no tap highlight keep it as a static display.
        monthChart.setHoleRadius(98f);
        monthChart.setHoleColor(Color.TRANSPARENT);
        monthChart.setUsePercentValues(true);
        monthChart.getLegend().setEnabled(false);
        monthChart.setContentDescription("");
        monthChart.setRotationEnabled(false);
        monthChart.getDescription().setEnabled(false);
        monthChart.setHighlightPerTapEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        // GregorianCalendar months are zero-based, so i runs from 0 for January to 11 for
        // December; each slice's value is that month's share of the year in percent.
        for (int i = 0; i < 12; i++)
            entries.add(new PieEntry(getMonthDays(year, i)));
        PieDataSet set = new PieDataSet(entries, "Months");
        set.setSliceSpace(0.5f);
        set.setSelectionShift(10);
        set.setDrawValues(false);

        // Highlight the months covered by the season
        List<Highlight> highlightList = new ArrayList<>();
        // Highlight x is the zero-based slice index, so month 3 (March) marks slice 2, and dataset
        // index 0 is the only set. A season whose end month is numerically before its start month
        // leaves the list, and so the highlights, empty.
        for (int i = 0; i < listOfMonths.size(); i++)
            highlightList.add(new Highlight(listOfMonths.get(i) - 1, listOfMonths.get(i) - 1, 0));
        set.setColors(ColorTemplate.MATERIAL_COLORS);
        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        // The empty array passed to toArray only fixes the element type; toArray allocates one of
        // the right size.
        Highlight[] highlights = new Highlight[]{};
        monthChart.setData(data);
        // Highlighting after setData pushes the season's months out by the selection shift of 10
        // so they stand out from the ring.
        monthChart.highlightValues(highlightList.toArray(highlights));

        monthChart.invalidate();
    }

    /**
     * Returns the month's days as a percent of the year. Example: February 2024 has 29 days in a
     * 366-day year, giving 29 / 366 * 100 ≈ 7.92.
     */
    private float getMonthDays(int year, int month) {
        GregorianCalendar current_month = new GregorianCalendar(year, month, 1);
        int maxDay = current_month.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        int days = 365;
        if (isLeapYear(year))
            days = 366;
        return (float) ((maxDay / (double) days) * 100);
    }

    /**
     * Checks the year length through the calendar rather than divisibility rules: after setting
     * YEAR, the largest DAY_OF_YEAR is 366 only in a leap year.
     */
    public static boolean isLeapYear(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        if (days > 365)
            return true;
        else
            return false;
    }

    private void setUpChart(Bundle arguments) {
        Gson gson = new Gson();
        Type seasonProfile = new TypeToken<SeasonsProfile>() {
        }.getType();
        seasonsProfile = gson.fromJson(arguments.getString("season_profile"), seasonProfile);


        // Season dates are expected as yyyy-MM-dd; year_f and month_f pull the year and the
        // two-digit month back out of parsed dates.
        SimpleDateFormat df_ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat year_f = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat month_f = new SimpleDateFormat("MM", Locale.getDefault());

        Date start_date = null, end_date = null, current_date = Calendar.getInstance().getTime();
        listOfMonths = new ArrayList<>();
        try {
            start_date = df_ymd.parse(seasonsProfile.getCropSeasonStartDate());
            end_date = df_ymd.parse(seasonsProfile.getCropSeasonEndDate());
            // Formatting and then parsing drops today's time of day, so today becomes midnight
            // like the parsed season dates.
            current_date = df_ymd.parse(df_ymd.format(current_date));

            // The chart year follows today, not the season dates.
            year = Integer.parseInt(year_f.format(current_date));
            int start_month = Integer.parseInt(month_f.format(start_date));
            int end_month = Integer.parseInt(month_f.format(end_date));

            // Adds start_month through end_month inclusive; for example, 3 and 6 give 3, 4, 5, 6.
            for (int i = start_month - 1; i < end_month; i++)
                listOfMonths.add(i + 1);


        } catch (ParseException e) {
            // The arithmetic below needs start_date and end_date to have been parsed. Without
            // them the ring is left empty.
            e.printStackTrace();
            return;
        }

        //Difference between dates
        long millisLeftToHarvest = end_date.getTime() - current_date.getTime();
        // Both dates are midnights, so the difference is whole days give or take a daylight-saving
        // hour; rounding keeps that hour from dropping a day. The result is negative once the
        // season has ended.
        int daysLeft = (int) Math.round((double) millisLeftToHarvest / TimeUnit.DAYS.toMillis(1));

        // Days from the season start to today. Example: a start of 2024-03-01 and today 2024-04-10
        // give 40; an end of 2024-06-30 then gives daysLeft 81.
        long difference = current_date.getTime() - start_date.getTime();
        int daysElapsed = (int) Math.round((double) difference / TimeUnit.DAYS.toMillis(1));

        // Full season length in days, used as a single slice once the season is over.
        long difference_baseDate = end_date.getTime() - start_date.getTime();
        int daysBetween = (int) Math.round((double) difference_baseDate / TimeUnit.DAYS.toMillis(1));

        // January 1 of the chart year. Only YEAR and DAY_OF_YEAR are set, so the time of day stays
        // as it was when the calendar was created.
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.set(Calendar.YEAR, year);
        beginCalendar.set(Calendar.DAY_OF_YEAR, 1);
        Date yearStartDate = beginCalendar.getTime();
        long differenceFromYearStart = start_date.getTime() - yearStartDate.getTime();
        // TimeUnit.convert truncates toward zero, unlike the rounded day counts above.
        int firstDays = (int) TimeUnit.DAYS.convert(differenceFromYearStart, TimeUnit.MILLISECONDS);

        int numberOfDays = 365;
        if (isLeapYear(year))
            numberOfDays = 366;
        // Last day of the chart year, day 365 or 366; lastDays counts from the season end to it.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.DAY_OF_YEAR, numberOfDays);
        Date yearEndDate = endCalendar.getTime();
        long differenceToYearEnd = yearEndDate.getTime() - end_date.getTime();
        int lastDays = (int) TimeUnit.DAYS.convert(differenceToYearEnd, TimeUnit.MILLISECONDS);

        // A 92.5 percent hole draws the year as a band; slice angles follow each entry's share of
        // the sum of all entries.
        pieChart.setHoleRadius(92.5f);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.getLegend().setEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.setContentDescription("");
        pieChart.getDescription().setEnabled(false);

        // Slice colors in order: before the season transparent, elapsed light gray, remaining
        // green, after the season transparent.
        Integer[] colors = new Integer[]{Color.TRANSPARENT, Color.LTGRAY, Color.GREEN, Color.TRANSPARENT};
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(getPercentageDays(firstDays, numberOfDays), ""));

        // Once today is past the end, the ring has three slices: before, the whole season, and
        // after. On the end date itself after() is false, so the ongoing branch runs and shows
        // daysLeft 0.
        if (current_date.after(end_date)) {
            entries.add(new PieEntry(getPercentageDays(daysBetween, numberOfDays), ""));

            List<Integer> colorList = new ArrayList<>();
            colorList.addAll(Arrays.asList(colors));
            // Removing index 2 drops the green, so gray paints the whole-season slice and
            // transparent paints the last slice.
            colorList.remove(2);

            colors = colorList.toArray(colors);
        } else {
            // The days-left count is written only while the season is ongoing; afterwards the text
            // keeps its layout value.
            daysLeftTextView.setText(String.valueOf(daysLeft));
            entries.add(new PieEntry(getPercentageDays(daysElapsed, numberOfDays), ""));
            entries.add(new PieEntry(getPercentageDays(daysLeft, numberOfDays), ""));
        }
        // The days from the season end to the year end close the ring.
        entries.add(new PieEntry(getPercentageDays(lastDays, numberOfDays), ""));


        Log.e("daysElapsed", String.valueOf(daysElapsed));
        Log.e("daysLeft", String.valueOf(daysLeft));
        Log.e("daysBetween", String.valueOf(daysBetween));

        PieDataSet set = new PieDataSet(entries, "Activity");
        set.setSliceSpace(0f);
        pieChart.setHighlightPerTapEnabled(false);
        set.setSelectionShift(5);
        set.setDrawValues(false);
        // Colors apply to entries by position, in the order built above.
        set.setColors(Arrays.asList(colors));
        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.TRANSPARENT);

        pieChart.setData(data);
        pieChart.invalidate();
    }

    /**
     * Converts a day count to a percent of value days; for example, 40 of 366 gives ≈ 10.93.
     */
    private float getPercentageDays(int days, int value) {
        return Float.valueOf((float) ((days / (double) value) * 100));
    }

    @Override
    public void onClick(View v) {
        // Only the days-left layout is registered with this listener.
        if (v == layout) {
                Intent intent = new Intent(getActivity(), Events.class);
                intent.putExtra("season_id", seasonsProfile.getCropSeasonId());
                intent.putExtra("caller", 3);
                getActivity().startActivity(intent);
        }
    }
}
