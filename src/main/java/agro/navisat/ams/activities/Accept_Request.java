/*
 * Screen where an agronomist accepts a farmer's request by entering a cost and picking start and
 * end dates. onCreate rebuilds the AgroRequest from the JSON "model" intent extra and loads the
 * agronomist's data from Session_Manager, so both must be set before any click handler runs.
 * Pressing accept validates the fields, stamps the current time and, when the device is online,
 * sends the request and farmer ids, dates, cost and agronomist ids through API_Service. The
 * swipe-refresh spinner marks the call in flight, and the server's reply picks the message shown
 * before the screen closes.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.AgroRequest;
import agro.navisat.ams.models.UserData;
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Accept_Request extends AppCompatActivity implements View.OnClickListener {
    Button acceptRequest;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView startDate, endDate;
    EditText cost;
    /**
     * The request being answered; its id and farmer id are sent with the acceptance.
     */
    AgroRequest model;
    /**
     * The agronomist profile from the session; it supplies the core id and id sent with the
     * acceptance.
     */
    UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept__request);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass gives Gson the runtime Type used to build an
        // AgroRequest from the extra's JSON string.
        Type type = new TypeToken<AgroRequest>() {
        }.getType();
        model = gson.fromJson(getIntent().getStringExtra("model"), type);
        Session_Manager session_manager = new Session_Manager(this);
        userData = session_manager.getAgronomistData();
        getSupportActionBar().setTitle("Accept Request");
        // The Up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpViews();
    }

    private void setUpViews() {
        startDate = findViewById(R.id.start_date);
        // A calendar icon is drawn at the right edge of each date field, because a tap opens a
        // date picker rather than taking typed text.
        startDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.event), null);
        endDate = findViewById(R.id.end_date);
        endDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.event), null);
        cost = findViewById(R.id.total_cost);
        acceptRequest = findViewById(R.id.accept_request);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        // Here the spinner only signals that the accept call is in flight; it is toggled in code
        // around the request.
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        acceptRequest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the three listeners registered in setUpViews.
        if (v == startDate) {
            setDateTimeFields(startDate);
        } else if (v == endDate) {
            setDateTimeFields(endDate);
        } else if (v == acceptRequest) {
            validateInput();
        }
    }

    private void validateInput() {
        // Clearing the old error first means a value that is now filled in no longer shows a stale
        // message.
        cost.setError(null);
        String costS = cost.getText().toString().trim();
        String startS = startDate.getText().toString().trim();
        String endS = endDate.getText().toString().trim();

        View focusView = null;

        boolean cancel = false;
        // The checks stop at the first empty field in the order cost, start, end, so only one
        // error shows at a time and focus moves to that field.
        if (TextUtils.isEmpty(costS)) {
            cancel = true;
            cost.setError("Required!");
            focusView = cost;
        } else if (TextUtils.isEmpty(startS)) {
            cancel = true;
            startDate.setError("Required!");
            focusView = startDate;
        } else if (TextUtils.isEmpty(endS)) {
            cancel = true;
            endDate.setError("Required!");
            focusView = endDate;
        }
        if (cancel) {
            // focusView is set in every branch that sets cancel, so it is non-null here.
            focusView.requestFocus();
        } else {
            // The current time is formatted as yyyy-MM-dd HH:mm:ss with the US locale so the
            // digits stay ASCII whatever the device locale; it goes out as the acceptance
            // timestamp.
            String date = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Timestamp(System.currentTimeMillis())));
            attemptAcceptRequest(costS, startS, endS, date);
        }
    }

    private void attemptAcceptRequest(String costS, String startS, String endS, String date) {
        Is_Online online = new Is_Online(this);
        if (online.Is_Connected()) {
            API_Service service = new REST_Client().getClientLogEwayo().create(API_Service.class);
            // The arguments are positional and must follow the parameter order of
            // agroRequestResponse.
            Call<ResponseBody> call = service.agroRequestResponse("API_KEY_PLACEHOLDER", model.getId(), model.getFarmerId(), startS, endS, costS, userData.getCoreId(), userData.getId(), date);
            // The spinner is started before enqueueing and stopped in both callbacks, so it always
            // clears.
            swipeRefreshLayout.setRefreshing(true);
            // The callback receives the outcome of the call enqueued through APIHelper with 2 as
            // its retry argument.
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            String message = "";
                            // The body is read once as a string: exactly "1" means success, and
                            // any other reply gets the failure message. Either way the indefinite
                            // Snackbar stays until Okay is tapped, which closes the screen.
                            if (response.body().string().equals("1")) {
                                message = "Completed successfully";
                            } else {
                                message = "Could not be completed";
                            }
                            Snackbar.make(acceptRequest, message, Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Okay", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    })
                                    .show();
                        } catch (IOException e) {
                            // Reading the response body can throw, in which case a generic error
                            // toast is shown instead.
                            e.printStackTrace();
                            Toast.makeText(Accept_Request.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // For a non-2xx reply the HTTP code is prefixed, for example "500:
                        // Something went wrong", and the screen stays open so the user can retry.
                        Toast.makeText(Accept_Request.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Accept_Request.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Without a connection no call is built and the spinner is never started.
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }


    private void setDateTimeFields(final TextView view) {
        final Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on today's date.
        final Calendar newDate = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        DatePickerDialog datePickerDialog = new DatePickerDialog(Accept_Request.this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed straight to set,
                // and the formatter writes it back as a one-based MM.
                newDate.set(year, monthOfYear, dayOfMonth);
                newCalendar.set(year, monthOfYear, dayOfMonth);
                // This yyyy-MM-dd text is exactly what validateInput reads and sends as the start
                // or end date.
                view.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the action bar's Up arrow enabled in onCreate.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
