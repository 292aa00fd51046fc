/*
 * Password-reset screen. It takes an email address, checks locally that it is present and well
 * formed, and posts it to the forgot_password endpoint. A click on the send button goes through
 * validateEmail to retrieveEmail. When the server answers with type "success", the screen opens
 * the login screen and closes itself; any other answer keeps the user here with a message.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EditText_Utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forgot_Password extends AppCompatActivity implements View.OnClickListener {

    /**
     * Input field holding the address. Validation errors are shown on it, and it is re-read on
     * every attempt.
     */
    EditText emailAddress;
    Button sendEmail;
    FloatingActionButton back;
    ProgressBar pbar;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot__password);
        setUpViews();
    }

    private void setUpViews() {
        emailAddress=findViewById(R.id.user_email);
        sendEmail=findViewById(R.id.retrieve_btn);
        back=findViewById(R.id.back);
        pbar=findViewById(R.id.pbar);
        coordinatorLayout=findViewById(R.id.coordinator_layout);

        sendEmail.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == sendEmail){
            validateEmail();
        }else if (v == back){
            finish();
        }
    }

    private void validateEmail() {
        // The previous error is cleared first, so only the outcome of this check is shown.
        emailAddress.setError(null);

        // The trimmed text is what gets sent. The emptiness and format checks are done by
        // EditText_Utils on the field itself.
        String email = emailAddress.getText().toString().trim();

        // Emptiness is checked before format, so a blank field shows "required" rather than "not
        // valid".
        if (new EditText_Utils(emailAddress).isEmpty()){
            emailAddress.requestFocus();
            emailAddress.setError(getString(R.string.required));
        }else if (!new EditText_Utils(emailAddress).isEmailValid()){
            emailAddress.requestFocus();
            emailAddress.setError(getString(R.string.not_valid));
        }else {
            retrieveEmail(email);
        }
    }

    private void retrieveEmail(String email) {
        if (new Is_Online(this).Is_Connected()){
            REST_Client emailFetch = new REST_Client();
            // The request carries only the email address.
            Call<ResponseBody> fetch = emailFetch.getClientLog().create(API_Service.class).forgot_password(email);
            pbar.setVisibility(View.VISIBLE);
            // The call is handed to APIHelper with a count of 5.
            APIHelper.enqueueWithRetry(fetch, 5, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            // A successful HTTP status alone is not enough: the JSON "type" must
                            // be "success" before the screen moves on.
                            if (jsonObj.optString("type").equals("success")){
                                Intent open = new Intent(Forgot_Password.this, Log_In.class);
                                startActivity(open);
                                // Finishing here keeps back from returning to the reset form after
                                // the login screen opens.
                                finish();
                            }else {
                                // The server's own "message" is shown when "type" is anything
                                // else.
                                Snackbar.make(coordinatorLayout, "Oops...This went wrong : " + jsonObj.optString("message"),
                                        Snackbar.LENGTH_SHORT)
                                        .show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Forgot_Password.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Forgot_Password.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {

                        // The Retry action runs validateEmail again, so any edit made to the field
                        // since the last attempt is used.
                        View.OnClickListener myClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                validateEmail();
                            }
                        };

                        // A non-2xx status is shown with its code and reason phrase, for example
                        // "Oops...This went wrong : 404 : Not Found".
                        Snackbar.make(coordinatorLayout, "Oops...This went wrong : " + String.valueOf(response.code()) + " : " + response.message(),
                                Snackbar.LENGTH_SHORT)
                                .setAction("Retry", myClickListener)
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    // Network failures get a toast with no retry action.
                    Toast.makeText(Forgot_Password.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
