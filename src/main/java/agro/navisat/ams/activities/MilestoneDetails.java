/*
 * Shows one milestone fetched by the string extra "id": onCreate stores the id and calls
 * setUpViews, which binds every view, sets top drawables and only then starts getMilestoneData.
 * The request goes through REST_Client and APIHelper.enqueueWithRetry with the security_token
 * resource; the reply's "message" object is mapped by Gson to MilestoneDetailsModel and copied
 * into the text views. Pull to refresh recreates the activity, so the whole path runs again. The
 * profile, chat, alerts and home views open other screens, and a popup menu offers sharing, About
 * and log out through Session_Manager.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.MilestoneDetailsModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MilestoneDetails extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    SwipeRefreshLayout swipeRefreshLayout;
    TextView fieldName;
    TextView location;
    TextView duration;
    TextView start;
    TextView lastMilestone;
    TextView observation;
    TextView milestone_details;
    TextView status;
    TextView no_data;
    Button loadMore;
    Button profile;
    Button home;
    RelativeLayout alerts;
    RelativeLayout chat;
    Session_Manager sessionManager;
    /**
     * Read once in onCreate and passed to getMilestoneDetails as is; it is null when the extra is
     * absent.
     */
    String milestoneID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestone_details);
        sessionManager = new Session_Manager(this);
        // The up arrow shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        milestoneID = getIntent().getStringExtra("id");
        setUpViews();
    }

    private void setUpViews() {
        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);
        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);
        alerts = findViewById(R.id.notification);
        alerts.setOnClickListener(this);
        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);
        home = findViewById(R.id.home);
        home.setOnClickListener(this);
        status  = findViewById(R.id.status);
        fieldName = findViewById(R.id.field_name);
        location = findViewById(R.id.location);
        duration = findViewById(R.id.duration);
        start = findViewById(R.id.start);
        lastMilestone = findViewById(R.id.last_milestone);
        observation = findViewById(R.id.observation);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        milestone_details = findViewById(R.id.recent_milestones);
        no_data = findViewById(R.id.no_data);
        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        setUpViewWithDrawable(home, R.drawable.home);
        setUpViewWithDrawable(milestone_details, R.drawable.wifi);
        setUpViewWithDrawable(no_data, R.drawable.no_data);
        // Called last so swipeRefreshLayout and the text views are bound before the request sets
        // the spinner and its reply fills them.
        getMilestoneData();
    }

    /**
     * Places the drawable above the text. Button is a subclass of TextView, so for a Button both
     * checks pass and the same drawable is set twice with the same result; any other kind of view
     * is left unchanged.
     */
    public void setUpViewWithDrawable(View view, int drawableId) {
        if (view instanceof TextView) {
            TextView v = ((TextView) view);
            v.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(drawableId),
                    null,
                    null);
        }
        if (view instanceof Button) {
            Button v = ((Button) view);
            v.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(drawableId),
                    null,
                    null);
        }
    }

    private void getMilestoneData() {
        if (new Is_Online(MilestoneDetails.this).Is_Connected()) {
            API_Service client = new REST_Client().getClientLog().create(API_Service.class);
            String token = getResources().getString(R.string.security_token);
            Call<ResponseBody> reply = client.getMilestoneDetails(milestoneID,token);
            // The spinner starts here and is stopped first in every callback, failures included.
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(reply, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject payload = new JSONObject(response.body().string());
                            // getJSONObject throws if "message" is missing or is not an object,
                            // for example a plain error string. The catch below then shows a
                            // message, and the views keep their layout text.
                            JSONObject message = payload.getJSONObject("message");
                            Type type = new TypeToken<MilestoneDetailsModel>() {
                            }.getType();
                            // The nested object is serialised back to a string so Gson can parse
                            // it into the model.
                            MilestoneDetailsModel model = new Gson().fromJson(message.toString(), type);
                            setUpViewsWithData(model);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MilestoneDetails.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(MilestoneDetails.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-2xx reply only shows the code, for example "404: Something went
                        // wrong"; the views keep their previous text.
                        Toast.makeText(MilestoneDetails.this, response.code() + ": " + "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(MilestoneDetails.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // No request is made and the spinner is never started on this path.
            Toast.makeText(MilestoneDetails.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each value is set as plain text. lastMilestone reuses getDuration with a suffix, so a
     * duration of "5" shows "5" in duration and "5 hours ago" in lastMilestone.
     */
    private void setUpViewsWithData(MilestoneDetailsModel model) {
        status.setText(model.getStatus());
        fieldName.setText(model.getField());
        location.setText(model.getLocation());
        duration.setText(model.getDuration());
        start.setText(model.getStart());
        lastMilestone.setText(model.getDuration() + " hours ago");
        observation.setText(model.getObservation());
    }

    @Override
    public void onRefresh() {
        // recreate destroys and rebuilds the activity, so onCreate runs again with the same
        // intent, the data is fetched anew and the refresh indicator comes back with the new
        // layout.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the bound fields; a click on any other view does
        // nothing.
        if (view == profile) {
            startActivity(new Intent(this, Profile.class));
        } else if (view == chat) {
            startActivity(new Intent(this, Chat.class));
        } else if (view == loadMore) {
            showPopUpMenu(loadMore);
        } else if (view == home) {
            startActivity(new Intent(this, Launcher.class));
        } else if (view == alerts) {
            startActivity(new Intent(this, Notifications.class));
        }
    }

    private void showPopUpMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        // Force the popup to show menu icons via the hidden helper
        try {
            // Looks for a field named "mPopup" declared on the popup's own class and calls
            // setForceShowIcon(true) on its value by reflection. Any failure, such as a missing
            // field or method, is printed and the menu is still built and shown.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Loading by the object's own class name yields the same class as getClass,
                    // which getMethod then searches.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Item clicks come back through onMenuItemClick below.
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the three handled items so the event is consumed; false leaves any
        // other item unhandled here.
        switch (item.getItemId()) {
            case R.id.share:
                shareApplication();
                return true;
            case R.id.about:
                startActivity(new Intent(this, About.class));
                return true;
            case R.id.log_out:
                logOut();
                return true;
            default:
                return false;
        }
    }

    private void shareApplication() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App: " + "AMS on App Store");
        // ACTION_SEND with text/plain lets the system offer any app that accepts shared text.
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    private void logOut() {
        // The dialog is cancelable, so back dismisses it without logging out; only the Yes button
        // calls sessionManager.logOut.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sessionManager.logOut();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
