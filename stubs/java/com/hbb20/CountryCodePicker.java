// Stand-in for the com.hbb20 CountryCodePicker library (served here only in AndroidX builds): a
// view holding a spinner of a dozen countries with their ISO name codes and dial codes. Written
// from the app's calls (Sign_Up, Add_Farm); usable as an XML tag.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryCodePicker extends LinearLayout {

    /** Told when the user picks another country. */
    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private static final String[][] COUNTRIES = {
            // name, ISO name code, dial code
            {"Kenya", "KE", "254"},
            {"Uganda", "UG", "256"},
            {"Tanzania", "TZ", "255"},
            {"Rwanda", "RW", "250"},
            {"Ethiopia", "ET", "251"},
            {"Nigeria", "NG", "234"},
            {"Ghana", "GH", "233"},
            {"South Africa", "ZA", "27"},
            {"India", "IN", "91"},
            {"Germany", "DE", "49"},
            {"United Kingdom", "GB", "44"},
            {"United States", "US", "1"},
    };

    private final Spinner spinner;
    private final List<String[]> countries = new ArrayList<>(Arrays.asList(COUNTRIES));
    private String[] selected = COUNTRIES[0];
    private String[] defaultCountry = COUNTRIES[0];
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new Spinner(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] picked = countries.get(position);
                if (picked != selected) {
                    selected = picked;
                    if (listener != null) {
                        listener.onCountrySelected();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showCountries();
    }

    private void showCountries() {
        List<String> labels = new ArrayList<>();
        for (String[] country : countries) {
            labels.add(country[0] + " (" + country[1] + ") +" + country[2]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(countries.indexOf(selected), false);
    }

    private static String[] find(String nameCode) {
        for (String[] country : COUNTRIES) {
            if (country[1].equalsIgnoreCase(nameCode)) {
                return country;
            }
        }
        return null;
    }

    /** Dial code of the selected country, without "+", e.g. "254". */
    public String getSelectedCountryCode() {
        return selected[2];
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selected[2];
    }

    /** ISO name code of the selected country, e.g. "KE". */
    public String getSelectedCountryNameCode() {
        return selected[1];
    }

    public String getDefaultCountryCodeWithPlus() {
        return "+" + defaultCountry[2];
    }

    /** Moves the countries named by the comma-separated name codes to the top of the list. */
    public void setCountryPreference(String nameCodes) {
        if (nameCodes == null) {
            return;
        }
        List<String[]> preferred = new ArrayList<>();
        for (String code : nameCodes.split(",")) {
            String[] country = find(code.trim());
            if (country != null && !preferred.contains(country)) {
                preferred.add(country);
            }
        }
        countries.clear();
        countries.addAll(preferred);
        for (String[] country : COUNTRIES) {
            if (!preferred.contains(country)) {
                countries.add(country);
            }
        }
        showCountries();
    }

    /** Makes the named country the default; an unknown code leaves the default as it is. */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        String[] country = find(nameCode);
        if (country != null) {
            defaultCountry = country;
        }
    }

    /** Selects the named country; an unknown code selects the default country. */
    public void setCountryForNameCode(String nameCode) {
        String[] country = find(nameCode);
        selected = country != null ? country : defaultCountry;
        spinner.setSelection(countries.indexOf(selected), false);
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        listener = onCountryChangeListener;
    }
}
