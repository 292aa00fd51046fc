/*
 * Shows the signed-in user's farms in a paged RecyclerView, under a bar of profile, chat, alerts,
 * home, overflow and add-farm buttons. Pages come from getFarms(offset, 10): the first from
 * setUpRecycler, later ones from EndlessRecyclerViewScrollListener as the user scrolls, each
 * appending to farmProfiles. A pull to refresh or a saved result recreates the whole activity.
 * onRestart instead clears the list and fetches from offset 0 in place. deleteFarm removes an
 * entry only after the server confirms.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.FarmAdapter;
import agro.navisat.ams.models.FarmProfile;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EndlessRecyclerViewScrollListener;
import agro.navisat.ams.utils.Session_Manager;
import agro.navisat.ams.utils.listItemDecoration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's farms ten at a time as the user scrolls. Request codes used here: 1000 for
 * adding a farm (Add_Farm answers 1000 when saved), 10000 for a farm's geofence (started by
 * FarmAdapter; Create_Geofence answers 10000 when saved).
 */
public class Farms extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    RelativeLayout alerts, chat;
    FloatingActionButton fab;
    FarmAdapter adapter;
    Button profile, loadMore, home;
    ProgressBar pbar;
    EndlessRecyclerViewScrollListener scrollListener;
    /**
     * getFarms appends to this list, deleteFarm removes from it and onRestart clears it. Every
     * change is followed by adapter.notifyDataSetChanged().
     */
    List<FarmProfile> farmProfiles = new ArrayList<>();
    Session_Manager sessionManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onCreate to the most recently created Farms; FarmAdapter's delete dialog calls
     * deleteFarm on it.
     */
    public static Farms instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farms);
        // Overwritten by every new Farms, including the one built by recreate(), so it always
        // points at the newest.
        instance = this;

        // The up arrow is handled in onOptionsItemSelected, which finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new Session_Manager(this);
        setUpViews();
    }

    private void setUpViews() {
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE,
                Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);

        pbar = findViewById(R.id.pbar);
        alerts = findViewById(R.id.notification);
        alerts.setOnClickListener(this);
        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);
        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);
        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);
        home = findViewById(R.id.home);
        home.setOnClickListener(this);
        fab = findViewById(R.id.add_farm);
        fab.setOnClickListener(this);

        recyclerView = findViewById(R.id.farm_recycler);

        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        setUpViewWithDrawable(home, R.drawable.home);

        setUpRecycler();
    }

    /**
     * Places drawable above the text of v.
     */
    public void setUpViewWithDrawable(View v, int drawable) {
        // Views that are not TextViews are left unchanged. Button is a TextView, so all three
        // calls apply.
        if (v instanceof TextView) {
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        }
    }

    private void setUpRecycler() {
        // The adapter is built over farmProfiles before the scroll listener, so each page appended
        // later shows in the same adapter.
        adapter = new FarmAdapter(farmProfiles, this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        int spacing = getResources().getDimensionPixelSize(R.dimen.divider_smallest);
        recyclerView.addItemDecoration(new listItemDecoration(spacing));
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The item count becomes the next offset, with a page size of 10.
        scrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // For example, once the first 10 farms are loaded, totalItemsCount is 10, so this
                // requests offset 10 and count 10, which is items 10 to 19.
                getFarms(totalItemsCount, 10);
                // The page number is only logged.
                Log.e("page", String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // The first page starts at offset 0. Later pages load only once the user scrolls.
        getFarms(0, 10);
    }

    /**
     * Fetches up to count farms of the user from offset floor and appends them to farmProfiles.
     * The reply is {"type":"success","message":[farm, ...]}.
     */
    private void getFarms(int floor, int count) {
        if (new Is_Online(this).Is_Connected()) {
            // Arguments in order: the security token, the offset, the count, an empty string and
            // the session user's id.
            Call<ResponseBody> fetch = new REST_Client().getClientLog().create(API_Service.class).getFarms(
                    getString(R.string.security_token),
                    floor,
                    count,
                    "",
                    sessionManager.getUserData().getId());
            // The progress bar covers the fetch. Both callbacks also stop the swipe spinner.
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(fetch, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            // Any type other than "success" is ignored silently: nothing is added
                            // and no message is shown.
                            if (jsonObj.optString("type").equals("success")) {
                                JSONArray jsonArray = jsonObj.getJSONArray("message");
                                // A type token for a single FarmProfile, since each element is
                                // mapped on its own.
                                Type type = new TypeToken<FarmProfile>() {}.getType();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString(i) returns the element as JSON text, which Gson
                                    // maps onto FarmProfile's fields.
                                    FarmProfile farmProfile = gson.fromJson(jsonArray.getString(i), type);
                                    farmProfiles.add(farmProfile);
                                    // The adapter is notified after every appended farm, so the
                                    // list grows one row at a time.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx status shows its code, for example "500: Something went
                        // wrong".
                        Toast.makeText(Farms.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Farms.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // When offline, nothing is requested and the current list is kept.
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == profile) {
            // Profile, Chat and Notifications are started here without a "caller" extra.
            startActivity(new Intent(this, Profile.class));
        } else if (v == chat) {
            startActivity(new Intent(this, Chat.class));
        } else if (v == loadMore) {
            showPopUpMenu(loadMore);
        } else if (v == home) {
            startActivity(new Intent(this, Launcher.class));
        } else if (v == fab) {
            Intent openAdd = new Intent(this, Add_Farm.class);
            // Add_Farm gets caller 1. Request code 1000 is matched in onActivityResult.
            openAdd.putExtra("caller", 1);
            startActivityForResult(openAdd, 1000);
        } else if (v == alerts) {
            startActivity(new Intent(this, Notifications.class));
        }
    }

    private void showPopUpMenu(View buttonTobeClicked) {
        PopupMenu popup = new PopupMenu(Farms.this, buttonTobeClicked);

        // Shows the menu icons through PopupMenu's private "mPopup" helper, as the other screens do.
        try {
            // The same reflection as on the other screens: if "mPopup" or setForceShowIcon is
            // missing, the error is logged and the menu shows without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popup_menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for about, share and log_out. Other ids return false so the default
        // handling applies.
        switch (item.getItemId()) {
            case R.id.about:
                startActivity(new Intent(this, About.class));
                return true;
            case R.id.share:
                shareApplication();
                return true;
            case R.id.log_out:
                logOut();
                return true;
            default:
                return false;
        }
    }

    private void shareApplication() {
        // An implicit ACTION_SEND carrying plain text, so Android offers the user the apps that
        // accept it.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App: AMS on App Store");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        builder.setCancelable(true);
        // Only "Yes" acts, by clearing the session through Session_Manager. "No", a back press or
        // a tap outside only dismisses the dialog.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sessionManager.logOut();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes farmProfile from the list only when the server answers with "type" "success", and
     * shows the server message either way.
     */
    public void deleteFarm(final FarmProfile farmProfile) {
        // When offline, nothing is sent and the farm stays listed.
        if (new Is_Online(this).Is_Connected()) {
            // The farm is identified by its own id together with the session user's id and the
            // security token.
            Call<ResponseBody> deleteTask = new REST_Client().getClientLog().create(API_Service.class).deleteFarm(
                    farmProfile.getId(),
                    sessionManager.getUserData().getId(),
                    getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(deleteTask, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            // The server's message is toasted before the type is checked, so a
                            // refusal is shown too.
                            Toast.makeText(Farms.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObj.optString("type").equals("success")) {
                                // List.remove(Object) drops the first element equal to
                                // farmProfile.
                                farmProfiles.remove(farmProfile);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Farms.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Farms.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // recreate() builds a new activity: onCreate resets instance, and setUpRecycler makes a
        // new scroll listener and fetches from offset 0.
        recreate();
    }

    @Override
    protected void onRestart() {
        // onRestart runs whenever a stopped Farms returns to the front, for example coming back
        // from Edit, Profile or Chat.
        super.onRestart();
        // FarmAdapter opens Edit without asking for a result, so the list is loaded again from
        // offset 0 whenever the user comes back to this screen.
        farmProfiles.clear();
        adapter.notifyDataSetChanged();
        // The first page is fetched again into the emptied list.
        getFarms(0, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other code pair, including RESULT_CANCELED, leave the list untouched.
        super.onActivityResult(requestCode, resultCode, data);
        // A saved farm (1000 from Add_Farm) or a saved geofence (10000 from Create_Geofence)
        // rebuilds the screen, so the list reloads.
        if ((requestCode == 1000 && resultCode == 1000) || (requestCode == 10000 && resultCode == 10000)) {
            recreate();
        }
    }
}
