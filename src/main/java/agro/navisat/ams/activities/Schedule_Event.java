/*
 * Lets the user schedule a farm activity for the field and season passed in the intent extras.
 * onCreate builds the views, then fills the activity-type spinner from the server. Picking a type
 * refills the sub-type spinner from that type's own sub-activities. The picked type, sub-type and
 * status are kept in fields that validateDetails checks before addEvent posts them with the
 * remarks and the two dates. A success reply, once acknowledged, closes the screen with result
 * code 10000.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.ActivityType;
import agro.navisat.ams.models.Subactivity;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each spinner keeps a hint entry at position 0, so a selected field is null until a real entry is
 * picked.
 */
public class Schedule_Event extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar pbar;
    Spinner eventType, eventSubType, statusSpinner;
    Button addEvent;
    EditText remarks;
    TextView startDate, endDate;
    Session_Manager sessionManager;
    ArrayAdapter<String> activityTypeAdapter, subActivityAdapter, statusAdapter;
    List<ActivityType> activityTypeList;
    List<String> activityTypeString, subActivityString, statusString;
    List<Subactivity> subactivityList;
    ActivityType selectedActivityType;
    Subactivity selectedSubactivity;
    String selectedStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule__event);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        sessionManager=new Session_Manager(this);
        // The status list is read from a string-array resource, and its first entry acts as the
        // hint.
        statusString=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.activityStatus)));
        setUpViews();
    }

    /**
     * Puts the drawable on the end (right) side of any TextView, including a Button, since Button
     * extends TextView. Other views are left unchanged.
     */
    public void setUpViewWithDrawable(View view, int drawableID) {
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawableID), null);
        }
        if (view instanceof Button) {
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drawableID), null);
        }
    }
    private void setUpViews() {

        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        pbar = findViewById(R.id.pbar);
        addEvent = findViewById(R.id.add_event);
        addEvent.setOnClickListener(this);
        remarks = findViewById(R.id.remarks);
        eventType = findViewById(R.id.event_type);
        eventSubType = findViewById(R.id.event_sub_type);
        statusSpinner = findViewById(R.id.status);
        startDate=findViewById(R.id.start_date);
        // Both date fields show the same calendar icon and open a date picker when tapped.
        setUpViewWithDrawable(startDate, R.drawable.event);
        endDate=findViewById(R.id.end_date);
        setUpViewWithDrawable(endDate, R.drawable.event);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        setUpSpinners();
    }

    /**
     * The sub-activity list and adapter are created after getEventTypes starts its request. Only a
     * later type selection uses them, and that selection needs the reply first.
     */
    private void setUpSpinners() {
        activityTypeList = new ArrayList<>();
        activityTypeString = new ArrayList<>();
        activityTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, activityTypeString);
        activityTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        eventType.setAdapter(activityTypeAdapter);
        eventType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 holds the hint entry, so list indexes are shifted by one
                if (i != 0) {
                    setSelectedActivityType(activityTypeList.get(i - 1));
                    Log.e("activity id",getSelectedActivityType().getActivityId());
                    // The sub-type spinner stays hidden until a type is chosen. On a later change
                    // it is reset to its hint and the old sub-activity is cleared, so no
                    // sub-activity from the previous type stays selected.
                    if (eventSubType.getVisibility() != View.VISIBLE) {
                        eventSubType.setVisibility(View.VISIBLE);
                    } else {
                        eventSubType.setSelection(0);
                        setSelectedSubactivity(null);
                        eventSubType.invalidate();
                    }
                    // The hint is re-added first so that sub-type position i still maps to
                    // subactivityList index i - 1.
                    subActivityString.clear();
                    subactivityList.clear();
                    subActivityString.add("Select SubActivity");
                    subActivityAdapter.notifyDataSetChanged();
                    for (int j = 0; j < getSelectedActivityType().getSubactivity().size(); j++) {
                        Subactivity subactivity = getSelectedActivityType().getSubactivity().get(j);
                        subactivityList.add(subactivity);
                        subActivityString.add(subactivity.getFarmActivityTypeDescription());
                        subActivityAdapter.notifyDataSetChanged();
                    }
                } else {
                    setSelectedActivityType(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        getEventTypes();
        subactivityList = new ArrayList<>();
        subActivityString = new ArrayList<>();
        subActivityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, subActivityString);
        subActivityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        eventSubType.setAdapter(subActivityAdapter);
        eventSubType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The same shift by one applies here: position 2 picks the second sub-activity of
                // the current type.
                if (i != 0) {
                    setSelectedSubactivity(subactivityList.get(i - 1));
                } else {
                    setSelectedSubactivity(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        statusAdapter=new ArrayAdapter<String>(this, R.layout.spinner_layout, statusString);
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the other spinners, the status list holds its hint at index 0, so
                // position i is read directly. Position 0 clears the status.
                if (i != 0) {
                    setSelectedStatus(statusString.get(i));
                } else {
                    setSelectedStatus(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asks the server for the activity types of the season from the "season_id" extra and fills
     * the type spinner. Without a connection it shows a toast and the spinner stays empty.
     */
    private void getEventTypes() {
        Is_Online isOnline = new Is_Online(this);
        if (isOnline.Is_Connected()) {
            API_Service api_service = new REST_Client().getClientLog().create(API_Service.class);
            Call<List<ActivityType>> call = api_service.getEventTypes(getIntent().getStringExtra("season_id"));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<List<ActivityType>>() {
                @Override
                public void onResponse(Call<List<ActivityType>> call, Response<List<ActivityType>> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // The hint goes in before any type. Types with no sub-activities are
                        // skipped, so the spinner and activityTypeList stay aligned one apart. For
                        // a reply of A with 2 subs, B with 0 and C with 1, the entries are
                        // "Activity Name", A, C and the list is A, C. Position 2 then maps to C.
                        activityTypeString.add("Activity Name");
                        for (int i = 0; i < response.body().size(); i++) {
                            ActivityType activityType = response.body().get(i);
                            if (activityType.getSubactivity().size() > 0) {
                                activityTypeList.add(activityType);
                                activityTypeString.add(activityType.getActivityName());
                                activityTypeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                // A non-successful HTTP reply only hides the progress bar. A transport failure
                // also shows a toast.
                @Override
                public void onFailure(Call<List<ActivityType>> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Schedule_Event.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public ActivityType getSelectedActivityType() {
        return selectedActivityType;
    }

    public void setSelectedActivityType(ActivityType selectedActivityType) {
        this.selectedActivityType = selectedActivityType;
    }

    public Subactivity getSelectedSubactivity() {
        return selectedSubactivity;
    }

    public void setSelectedSubactivity(Subactivity selectedSubactivity) {
        this.selectedSubactivity = selectedSubactivity;
    }

    /**
     * The same listener serves both date fields and the add button, told apart by identity.
     */
    @Override
    public void onClick(View view) {
        if (view == startDate) {
            setDateTimeFields(startDate);
        } else if (view == endDate) {
            setDateTimeFields(endDate);
        } else if (view == addEvent) {
            validateDetails();
        }
    }

    /**
     * Errors from an earlier attempt are cleared first. Every check then runs, so every missing
     * field is marked in one pass.
     */
    private void validateDetails() {
        remarks.setError(null);
        startDate.setError(null);
        endDate.setError(null);
        String remarks_string = remarks.getText().toString().trim();
        String startDate_string = startDate.getText().toString().trim();
        String endDate_string = endDate.getText().toString().trim();
        boolean isdataValid = true;
        // Each failing check overwrites this value, so focus goes to the last failure in check
        // order. With empty remarks and no status, focus lands on the status spinner.
        View whereToFocus = null;
        if (TextUtils.isEmpty(remarks_string)) {
            remarks.setError("Required!");
            isdataValid = false;
            whereToFocus = remarks;
        }
        if (TextUtils.isEmpty(startDate_string)) {
            startDate.setError("Required!");
            isdataValid = false;
            whereToFocus = startDate;
        }
        if (TextUtils.isEmpty(endDate_string)) {
            endDate.setError("Required!");
            isdataValid = false;
            whereToFocus = endDate;
        }
        if (getSelectedActivityType() == null) {
            Toast.makeText(this, "Select Activity Type", Toast.LENGTH_SHORT).show();
            // performClick opens the spinner's drop-down straight away. When several spinners
            // fail, each one is clicked in turn.
            eventType.performClick();
            isdataValid = false;
            whereToFocus = eventType;
        }
        if (getSelectedSubactivity() == null) {
            Toast.makeText(this, "Select Activity Sub-Type", Toast.LENGTH_SHORT).show();
            eventSubType.performClick();
            isdataValid = false;
            whereToFocus = eventSubType;
        }
        if (TextUtils.isEmpty(getSelectedStatus())) {
            Toast.makeText(this, "Select Status", Toast.LENGTH_SHORT).show();
            statusSpinner.performClick();
            isdataValid = false;
            whereToFocus = statusSpinner;
        }
        if (isdataValid) {
            // Only reached when a type, sub-type and status are all set, so the getters used by
            // addEvent return non-null values.
            addEvent(remarks_string, startDate_string, endDate_string);
            Log.e("activity id",getSelectedActivityType().getActivityId());
        } else {
            whereToFocus.requestFocus();
        }
    }

    /**
     * The argument order must match API_Service.addEvent exactly.
     */
    private void addEvent(String remarks_string, String startDate_string, String endDate_string) {
        // Sends the event with the field and season ids from the intent extras, the user id from
        // the session and the security token string. The sub-activity supplies both its type id
        // and its type.
        Is_Online isOnline = new Is_Online(this);
        if (isOnline.Is_Connected()) {
            API_Service api_service = new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody> call = api_service.addEvent(getIntent().getStringExtra("field_id"), "-1", startDate_string,
                    endDate_string, getSelectedStatus(), remarks_string, getSelectedActivityType().getActivityId(), sessionManager.getUserData().getId(),
                    getString(R.string.security_token),getIntent().getStringExtra("season_id"),getSelectedSubactivity().getFarmActivityTypeId(),getSelectedSubactivity().getFarmActivityType());
            // Every value comes from the selections fixed during validation. A new selection made
            // while the request runs does not change what was sent.
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // The reply is JSON with "type" and "message". The message is shown
                            // whatever the type. A missing key or an unreadable body is only
                            // logged, with nothing shown to the user.
                            final String status = jsonObject.getString("type");
                            String message = jsonObject.getString("message");
                            // The snackbar stays until "Okay" is tapped. Only a "success" type
                            // then sets result 10000 and closes the screen. Any other type keeps
                            // the form open for another attempt.
                            Snackbar.make(addEvent, message, Snackbar.LENGTH_INDEFINITE).setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(status.equals("success")) {
                                        Log.e("Result", "called");
                                        setResult(10000);
                                        finish();
                                    }
                                }
                            }).show();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Schedule_Event.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a date picker that starts at today and writes the chosen day into the given field as
     * yyyy-MM-dd. The picker's month is zero-based, so month 2 is written as "03". Locale.US keeps
     * the digits Western whatever the device locale.
     */
    private void setDateTimeFields(final TextView updateDateTime) {
        Calendar startDate = Calendar.getInstance();
        Calendar startDateforDatePicker = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DatePickerDialog dialogDate = new DatePickerDialog(this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, day);
                // The local calendar is also set, but nothing reads it after this.
                startDate.set(year, month, day);
                updateDateTime.setText(sdf.format(newDate.getTime()));
            }
        }, startDateforDatePicker.get(Calendar.YEAR), startDateforDatePicker.get(Calendar.MONTH), startDateforDatePicker.get(Calendar.DAY_OF_MONTH));
        dialogDate.show();
    }

    public String getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(String selectedStatus) {
        this.selectedStatus = selectedStatus;
    }


    /**
     * The toolbar's home button closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pulling to refresh rebuilds the activity, which runs onCreate again and fetches the event
     * types anew.
     */
    @Override
    public void onRefresh() {
        recreate();
    }
}
