/*
 * Shows another user's contact card and lets the acting user send them a follow request. onCreate
 * picks the acting user by the caller extra and binds the views with Follow disabled. It then
 * fills the card either at once from the user_model JSON or after searchUser replies.
 * setUpViewsWithData is the one place that enables Follow, so followUser runs only once
 * searchModel holds a user, and a successful follow disables the button again.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.SearchModel;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows another user's details with a Follow button. The user comes as JSON under "user_model"
 * (Search_Adapter), or as a full name under "query" with caller 1 (AgroRequestAdapter), which is
 * looked up with searchUsers. Caller 1 acts as the agronomist, any other caller as the active user.
 */
public class UserProfile extends AppCompatActivity implements View.OnClickListener {
    CircleImageView photo;
    TextView name, email, phone;
    Button follow;
    ProgressBar pbar;
    /**
     * The user on show: null until set from the extra or the search reply, and read by followUser
     * for the target id.
     */
    SearchModel searchModel;
    UserData userData;
    /**
     * Taken from the intent, 0 by default; it decides both the acting user and whether the shown
     * user comes from a search.
     */
    int caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Session_Manager sessionManager = new Session_Manager(this);
        caller = getIntent().getIntExtra("caller", 0);
        if (caller == 1)
            userData = sessionManager.getAgronomistData();
        else
            userData = sessionManager.getUserData();
        setUpViews();
        // With caller 1, the card stays empty and Follow stays disabled until searchUser fills
        // them in.
        if (caller == 1)
            searchUser(getIntent().getStringExtra("query"));
        else {
            // Parsed straight into SearchModel, so the card is filled without a network call.
            searchModel = new Gson().fromJson(getIntent().getStringExtra("user_model"), SearchModel.class);
            setUpViewsWithData();
        }
    }

    private void setUpViews() {
        photo = findViewById(R.id.profile_image);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        // The search results carry no country or organisation.
        findViewById(R.id.country_label).setVisibility(View.GONE);
        findViewById(R.id.country).setVisibility(View.GONE);
        findViewById(R.id.organisation_label).setVisibility(View.GONE);
        findViewById(R.id.organisation).setVisibility(View.GONE);
        pbar = findViewById(R.id.pbar);
        follow = findViewById(R.id.follow);
        follow.setOnClickListener(this);
        // Enabled once a user is shown.
        follow.setEnabled(false);
    }

    private void setUpViewsWithData() {
        // The action-bar title is the shown user's name, since onCreate sets no fixed title.
        getSupportActionBar().setTitle(searchModel.getFullNames());
        name.setText(searchModel.getFullNames());
        email.setText(searchModel.getEmail());
        phone.setText(searchModel.getTelephone());
        // Same URL and sizing scheme as Profile: the files_url resource plus the photo value,
        // fitted into 300 by 300.
        Picasso.with(this).load(getString(R.string.files_url) + searchModel.getUserPhoto())
                .placeholder(getResources().getDrawable(R.drawable.prof_pic_)).centerInside()
                .resize(300, 300).into(photo);
        follow.setEnabled(true);
    }

    /**
     * Looks the user up by name and shows the first match.
     */
    private void searchUser(String query) {
        if (new Is_Online(this).Is_Connected()) {
            API_Service service = new REST_Client().getClientLog().create(API_Service.class);
            // The third argument is passed as an empty string; the query is the full name from the
            // extra.
            Call<ResponseBody> call = service.searchUsers(userData.getId(), query, "", getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            // This reply is a bare JSON array, unlike the type and message object
                            // the follow call returns.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            // With several matches the first is taken, so two users with the same
                            // name show whichever the server lists first; with none, Follow stays
                            // disabled.
                            if (jsonArray.length() > 0) {
                                searchModel = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), SearchModel.class);
                                setUpViewsWithData();
                            } else
                                Toast.makeText(UserProfile.this, "User not found", Toast.LENGTH_SHORT).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(UserProfile.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(UserProfile.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a follow request (flag "0") from the acting user to the shown user.
     */
    private void followUser() {
        if (new Is_Online(this).Is_Connected()) {
            API_Service service = new REST_Client().getClientLog().create(API_Service.class);
            // The target is the id of searchModel, with flag "0" and an empty notification id,
            // whereas Notifications.acceptRejectRequest sends 1 or -1 together with the
            // notification id.
            Call<ResponseBody> call = service.followRequest(userData.getId(), "0", searchModel.getId(), "", getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // The server message is shown whatever the type; the button is
                            // disabled only on "success", so a request is sent once.
                            Toast.makeText(UserProfile.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.optString("type").equals("success"))
                                follow.setEnabled(false);
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(UserProfile.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(UserProfile.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The only click listener set here belongs to Follow, and this identity check routes that
        // button alone.
        if (v == follow)
            followUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
