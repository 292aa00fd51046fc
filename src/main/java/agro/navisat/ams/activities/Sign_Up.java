/*
 * Runs a sign-up form that validates the user's entries in a fixed order and sends them to the
 * server through a Retrofit call handed to APIHelper.enqueueWithRetry. Tapping the location field
 * opens the Places autocomplete overlay, and the chosen address comes back through
 * onActivityResult into that field. The integer "caller" extra, read once in onCreate, controls
 * two things: which signUp call is built (an empty id or the agronomist id from Session_Manager)
 * and what happens after a successful reply (open Log_In, or return RESULT_OK to the activity that
 * started this one). The SwipeRefreshLayout serves only as a busy spinner while the request runs.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLngBounds;
import com.hbb20.CountryCodePicker;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Sign_Up extends AppCompatActivity implements View.OnClickListener {
    CoordinatorLayout container;
    CountryCodePicker ccp;
    String selectedLocation;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText location, userName, phoneNumber, emailAddress, passWord, retypePassword;
    CheckBox userAgreement;
    Button signUp, terms;
    /**
     * locationCode (9000) is the request code passed to startActivityForResult and matched again
     * in onActivityResult. caller holds the "caller" extra from the starting intent.
     */
    int locationCode = 9000,caller;
    Session_Manager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign__up);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        sessionManager=new Session_Manager(this);
        // Defaults to -1 when the starting intent has no "caller" extra. The values 0 and 1 pick
        // the two branches in postDataToServer and in its success handler.
        caller=getIntent().getIntExtra("caller",-1);
        setUpViews();
    }

    private void setUpViews() {
        container = findViewById(R.id.container);
        ccp = findViewById(R.id.ccp);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        // No refresh listener is attached here. The layout is only switched on and off through
        // setRefreshing around the network call.
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);

        //initialise edit texts
        location = findViewById(R.id.location);
        // Puts the location icon in the left slot, because the drawable arguments are ordered
        // left, top, right, bottom. Clicks on this field go to onClick, which opens the place
        // picker.
        location.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.location), null, null, null);
        location.setOnClickListener(this);

        userName = findViewById(R.id.name);
        phoneNumber = findViewById(R.id.phone_number);
        emailAddress = findViewById(R.id.user_email);
        passWord = findViewById(R.id.user_password);
        retypePassword = findViewById(R.id.user_password_retype);

        userAgreement = findViewById(R.id.user_agreement);
        signUp = findViewById(R.id.sign_up);
        signUp.setOnClickListener(this);
        terms = findViewById(R.id.terms);
        terms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the stored fields. The location field opens the
        // picker with locationCode, and the sign-up button starts validation.
        if (v == location) {
            getLocationData(locationCode);
        } else if (v == signUp) {
            validateDetails();
        }
    }

    private void validateDetails() {
        //reset edit text details
        location.setError(null);
        userName.setError(null);
        phoneNumber.setError(null);
        emailAddress.setError(null);
        passWord.setError(null);
        retypePassword.setError(null);

        //store data
        String locationText = location.getText().toString().trim();
        String nameText = userName.getText().toString().trim();
        String phoneNumberText = phoneNumber.getText().toString().trim();
        String emailAddressText = emailAddress.getText().toString().trim();
        String passWordText = passWord.getText().toString().trim();
        String retypePasswordText = retypePassword.getText().toString().trim();
        // countryCode is the picked country's code with its plus; every check below runs whatever
        // the country.
        String countryCode = ccp.getSelectedCountryCodeWithPlus();

        View focusView = null;
        boolean cancel = false;

        // The checks run one at a time in form order and stop at the first failure. Only that
        // field gets an error and focus. For example, an empty name together with a short password
        // flags only the name.
        if (TextUtils.isEmpty(locationText)) {
            location.setError("Location Required");
            focusView = location;
            cancel = true;
        } else if (TextUtils.isEmpty(nameText)) {
            userName.setError("User Name Required");
            focusView = userName;
            cancel = true;
        } else if (TextUtils.isEmpty(phoneNumberText)) {
            phoneNumber.setError("Phone Number Required");
            focusView = phoneNumber;
            cancel = true;
        } else if (TextUtils.isEmpty(emailAddressText)) {
            emailAddress.setError("Email Required");
            focusView = emailAddress;
            cancel = true;
        } else if (TextUtils.isEmpty(passWordText)) {
            passWord.setError("Password Required");
            focusView = passWord;
            cancel = true;
        } else if (passWordText.length() < 6) {
            passWord.setError("Password should be at least 8");
            focusView = passWord;
            cancel = true;
        } else if (!passWordText.equals(retypePasswordText)) {
            passWord.setError("Passwords do not match");
            focusView = passWord;
            cancel = true;
            retypePassword.setError("Passwords do not match");
        } else if (!userAgreement.isChecked()) {
            // A CheckBox shows no inline error here, so the user is told through a toast and focus
            // is moved to the box.
            Toast.makeText(this, "Please accept the user agreement", Toast.LENGTH_SHORT).show();
            focusView = userAgreement;
            cancel = true;
        } else if (ccp.getSelectedCountryCode() == null) {
            Toast.makeText(this, "Please select a default country", Toast.LENGTH_SHORT).show();
            focusView = ccp;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so focusView is non-null whenever it
        // is used. The user group is always sent as 2.
        if (!cancel) {
            postDataToServer(nameText, phoneNumberText, countryCode, emailAddressText, passWordText, locationText, 2);
        } else {
            focusView.requestFocus();
        }
    }

    /**
     * countryCode receives the country code worked out in validateDetails, including its leading
     * plus.
     */
    private void postDataToServer(String nameText, String phoneNumberText, String countryCode, String emailAddressText, String passWordText, String locationText, int userGroup) {
        Is_Online isOnline = new Is_Online(this);
        // When the device is offline, no request is built and only a toast is shown.
        if (isOnline.Is_Connected()) {
            REST_Client restClient = new REST_Client();
            API_Service service = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = null;
            // With caller 0 an empty string goes in the id parameter. With caller 1 it carries the
            // id of the agronomist stored in the session. The country code sent is the value with
            // its plus sign.
            if(caller==0){
                call = service.signUp(getString(R.string.security_token), nameText, phoneNumberText, countryCode, emailAddressText, passWordText, locationText, "", userGroup);
            }else if(caller==1){
                call = service.signUp(getString(R.string.security_token), nameText, phoneNumberText, countryCode, emailAddressText, passWordText, locationText, sessionManager.getAgronomistData().getId(), userGroup);
            }
            // Starts the spinner before enqueueing. Both callbacks stop it first, whatever the
            // outcome.
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            Intent intent;
                            // The body stream is read once into a string and parsed. optString
                            // returns an empty string for a missing "type", so such a reply falls
                            // into the Snackbar branch.
                            JSONObject object = new JSONObject(response.body().string());
                            if (object.optString("type").equals("success")) {
                                // With caller 0 the Log_In screen is opened and this screen
                                // finishes, so Back does not return to the form. With caller 1 an
                                // empty RESULT_OK intent goes back to the starting activity.
                                if(caller==0){
                                    intent = new Intent(Sign_Up.this, Log_In.class);
                                    startActivity(intent);
                                    finish();
                                }else if(caller==1){
                                    intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                // Shows the server's "message" value after the fixed prefix. If
                                // that key is missing, it shows an empty string.
                                Snackbar.make(container, "Oops...This went wrong : " + object.optString("message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Sign_Up.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Sign_Up.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-2xx reply shows its HTTP status, for example "500: Something went
                        // wrong".
                        Toast.makeText(Sign_Up.this, response.code() + ": " + "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Reached when no usable HTTP response arrived, such as a network error.
                    Toast.makeText(Sign_Up.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onActivityResult can only recognise the result if requestCode equals locationCode.
     */
    private void getLocationData(int requestCode) {
        try {
            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
            // Builds the autocomplete intent in overlay mode. If Google Play services is missing
            // or needs repair, this throws one of the two exceptions caught below.
            Intent mIntent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(Sign_Up.this);
            startActivityForResult(mIntent, requestCode);
        } catch (GooglePlayServicesRepairableException e) {
            Toast.makeText(Sign_Up.this, "Called", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(Sign_Up.this, "Please install Google Play Services to proceed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are passed to the superclass unchanged.
        if (requestCode == locationCode) {
            if (resultCode == RESULT_OK) {
                // The address is stored in selectedLocation and also written into the field.
                // Validation reads the field text, not selectedLocation.
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e("Address", String.valueOf(place.getAddress()));
                setSelectedLocation(place.getAddress().toString());
                location.setText(place.getAddress().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                // Shows the numeric status code of the failed lookup as text.
                Toast.makeText(this, status.getStatusCode() + "", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Operation Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null until a place has been picked in onActivityResult.
     */
    public String getSelectedLocation() {
        return selectedLocation;
    }

    public void setSelectedLocation(String selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

}
