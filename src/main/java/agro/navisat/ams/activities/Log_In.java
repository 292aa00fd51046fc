/*
 * Signs a user in either from a typed user name and password or, when started with an int extra
 * "caller" equal to 1, straight from a string extra "id" without showing any layout. Both paths
 * build an API_Service from REST_Client, pass the string resource security_token, and hand the
 * call to APIHelper.enqueueWithRetry with a count of 2. A reply whose JSON "type" is "success"
 * carries the user in "message", which Gson turns into UserData; Session_Manager stores it and
 * marks the session saved before the next screen starts and this one finishes. Other replies and
 * failures end in a Snackbar or Toast, some with a retry action that reruns the same path.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EditText_Utils;
import agro.navisat.ams.utils.Session_Manager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Log_In extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound only in setUpViews, so it stays null on the caller 1 path; the robot login messages
     * attach to android.R.id.content for that reason.
     */
    CoordinatorLayout coordinatorLayout;
    EditText userName;
    EditText password;
    Button logIn;
    Button signUp;
    Button forgotPassword;
    ProgressBar pbar;
    /**
     * Value of the "caller" extra, -1 when absent; only 1 changes what onCreate does.
     */
    int caller;
    Session_Manager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        sessionManager = new Session_Manager(this);
        caller = getIntent().getIntExtra("caller", -1);
        // With caller 1 no content view is set and setUpViews is skipped, so no view field is
        // bound; attemptRobotLogIn therefore uses a ProgressDialog and android.R.id.content
        // instead of pbar and coordinatorLayout.
        if(caller==1) {
            attemptRobotLogIn();
        }else {
            setContentView(R.layout.activity_log__in);
            setUpViews();
        }
    }

    /**
     * Binds the form and sets the user and key drawables on the left edge of the two fields. All
     * three buttons share this activity as listener, and onClick tells them apart by reference.
     */
    private void setUpViews() {
        userName = findViewById(R.id.user_name);
        password = findViewById(R.id.user_password);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        pbar = findViewById(R.id.pbar);
        userName.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.user),null,null,null);
        password.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.key),null,null,null);
        logIn = findViewById(R.id.log_in_btn);
        logIn.setOnClickListener(this);
        signUp = findViewById(R.id.sign_up);
        signUp.setOnClickListener(this);
        forgotPassword = findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view==logIn){
            validateDetails();
        }else if(view==signUp){
            Intent signUpActivity = new Intent(this,Sign_Up.class);
            // Sign_Up is told it was opened from here with caller 0.
            signUpActivity.putExtra("caller",0);
            startActivity(signUpActivity);
        }else if(view==forgotPassword) {
            startActivity(new Intent(this,Forgot_Password.class));
        }
    }

    private void validateDetails() {
        // Earlier errors are cleared first, so a field fixed since the last attempt loses its
        // mark.
        userName.setError(null);
        password.setError(null);
        // All whitespace is removed from the user name, not just the ends: " jo hn " becomes
        // "john". The password is only trimmed, so spaces inside it are kept.
        String uName = userName.getText().toString().trim().replaceAll("\\s", "");
        String pWord = password.getText().toString().trim();
        View focusView = null;
        boolean cancel = false;

        // Emptiness is judged by EditText_Utils on the field itself, not on uName or pWord.
        EditText_Utils fieldUtils = new EditText_Utils(userName);
        if (fieldUtils.isEmpty()) {
            userName.setError(getString(R.string.required));
            focusView = userName;
            cancel = true;
        }

        // Checked after the user name, so when both are empty focusView ends up as password and
        // the cursor goes there while both fields show the required error.
        fieldUtils = new EditText_Utils(password);
        if (fieldUtils.isEmpty()) {
            password.setError(getString(R.string.required));
            focusView = password;
            cancel = true;
        }

        // cancel and focusView are set together, so this holds exactly when a field was empty;
        // otherwise the request goes out.
        if ((cancel) && (focusView != null)) {
            focusView.requestFocus();
        } else {
            attemptLogIn(uName, pWord);
        }

    }

    private void attemptLogIn(String uName, String pWord) {
        // Without a connection only a short Toast is shown and no request is made.
        if (new Is_Online(Log_In.this).Is_Connected()) {
            API_Service client = new REST_Client().getClientLog().create(API_Service.class);
            String token = getString(R.string.security_token);
            Call<ResponseBody> reply = client.log_in(uName, pWord, token);
            // The bar is shown before enqueueing and hidden first in both callbacks, so it is
            // cleared on every outcome.
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(reply, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        JSONObject payload;
                        String result;
                        try {
                            // The whole body is read once as a string and parsed as one JSON
                            // object; a malformed body or a read error lands in the catch below.
                            payload = new JSONObject(response.body().string());

                            // optString gives an empty string when "type" is missing, which falls
                            // to the default branch.
                            switch (payload.optString("type")) {
                                case "success":
                                    Type type = new TypeToken<UserData>(){}.getType();
                                    // optString returns the "message" value as text, so an
                                    // embedded JSON object is turned back into a string for Gson
                                    // to parse.
                                    UserData userData = new Gson().fromJson(payload.optString("message"),type);

                                    // Role id "2" opens Launcher with caller 0 after
                                    // createLoginSession; "4" or "1" use
                                    // createAgronomistLoginSession and open Agro_Dashboard. Any
                                    // other role id writes no session, opens nothing and shows no
                                    // message, leaving the form on screen.
                                    if(userData.getUserRoleId().equals("2")) {
                                        sessionManager.createLoginSession(userData);
                                        sessionManager.saveSession(true);
                                        Intent intent = new Intent(Log_In.this, Launcher.class);
                                        intent.putExtra("caller",0);
                                        startActivity(intent);
                                        // finish removes the login screen so back does not return
                                        // to it.
                                        finish();
                                    }else if (userData.getUserRoleId().equals("4") ||
                                            userData.getUserRoleId().equals("1")){
                                        sessionManager.createAgronomistLoginSession(userData);
                                        sessionManager.saveSession(true);
                                        Intent intent = new Intent(Log_In.this, Agro_Dashboard.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                    break;
                                default:
                                    // The server's "message" text is shown as is after a fixed
                                    // prefix.
                                    result = "Oops...This went wrong : " + payload.optString("message");
                                    Snackbar.make(coordinatorLayout, result, Snackbar.LENGTH_LONG).show();
                                    break;
                            }

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Log_In.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Retry goes back through validateDetails, so the fields are read and
                        // checked again instead of reusing the old uName and pWord.
                        View.OnClickListener snackbarListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                validateDetails();
                            }
                        };
                        // Shows the status code and reason, for example "Oops...This went wrong :
                        // 500 : Internal Server Error".
                        Snackbar.make(coordinatorLayout, "Oops...This went wrong : "
                                + String.valueOf(response.code()) + " : " + response.message(), Snackbar.LENGTH_LONG).
                                setAction(R.string.retry, snackbarListener).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    View.OnClickListener snackbarListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            validateDetails();
                        }
                    };
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, (t.getLocalizedMessage() + ", please try again."), Snackbar.LENGTH_LONG)
                            .setAction(R.string.retry, snackbarListener);
                    snackbar.show();
                }
            });
        } else {
            Toast.makeText(Log_In.this, "No connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs in as the account given by the "id" intent extra through agroLogInAs, with no typed
     * credentials.
     */
    private void attemptRobotLogIn() {
        if (new Is_Online(Log_In.this).Is_Connected()) {
            API_Service client = new REST_Client().getClientLog().create(API_Service.class);
            String token = getString(R.string.security_token);
            Call<ResponseBody> reply = client.agroLogInAs(getIntent().getStringExtra("id"), token);
            // A dialog is used because no layout, and so no pbar, exists on this path; it is final
            // so both callbacks can dismiss it.
            final ProgressDialog pdialog = new ProgressDialog(this);
            pdialog.setMessage("Logging In...");
            pdialog.show();
            APIHelper.enqueueWithRetry(reply, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pdialog.dismiss();

                    if (response.isSuccessful()) {
                        JSONObject payload;
                        String result;
                        try {
                            payload = new JSONObject(response.body().string());
                            switch (payload.optString("type")) {
                                case "success":
                                    Type type = new TypeToken<UserData>(){}.getType();
                                    UserData userData = new Gson().fromJson(payload.optString("message"),type);
                                    // Uses createLoginSession with no role check, unlike
                                    // attemptLogIn.
                                    sessionManager.createLoginSession(userData);
                                    sessionManager.saveSession(true);
                                    Intent intent = new Intent(Log_In.this, Launcher.class);
                                    // CLEAR_TASK with NEW_TASK empties the task before Launcher
                                    // starts, so nothing earlier stays behind it; Launcher gets
                                    // caller 1.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("caller",1);
                                    startActivity(intent);
                                    finish();
                                    break;
                                default:
                                    result = "Oops...This went wrong : " + payload.optString("message");
                                    // android.R.id.content is used because coordinatorLayout is
                                    // not bound on this path.
                                    Snackbar.make(findViewById(android.R.id.content), result, Snackbar.LENGTH_LONG).show();
                                    break;
                            }

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Log_In.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Retry calls attemptRobotLogIn again, which rereads "id" and opens a new
                        // dialog.
                        View.OnClickListener snackbarListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                attemptRobotLogIn();
                            }
                        };
                        Snackbar.make(findViewById(android.R.id.content), "Oops...This went wrong : "
                                + String.valueOf(response.code()) + " : " + response.message(), Snackbar.LENGTH_LONG).
                                setAction(R.string.retry, snackbarListener).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pdialog.dismiss();
                    View.OnClickListener snackbarListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attemptRobotLogIn();
                        }
                    };
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), (t.getLocalizedMessage() + ", please try again."), Snackbar.LENGTH_LONG)
                            .setAction(R.string.retry, snackbarListener);

                    snackbar.show();
                }
            });
        } else {
            Toast.makeText(Log_In.this, "No connection", Toast.LENGTH_SHORT).show();
        }
    }
}
