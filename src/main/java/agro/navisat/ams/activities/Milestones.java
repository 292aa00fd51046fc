/*
 * Shows the signed-in user's milestone feed as a paged list, with a bottom bar that leads to other
 * screens. setUpViews binds the bar, the year and month header and the refresh layout, then
 * setUpRecycler attaches the adapter over the shared milestones list. It also attaches an endless
 * scroll listener that asks getMilestones for the next page. Each reply is appended to that same
 * list, and the first page also sets the header. A refresh, or a successful return from adding a
 * milestone, recreates the activity, so a fresh, empty list is loaded again from offset 0. The
 * overflow popup leads to about, share and log out.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.MilestonesAdapter;
import agro.navisat.ams.models.MilestoneModel;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's milestone feed, ten rows at a time as the user scrolls, under a header with the year
 * and month of the rows in view. Request code 10000 is adding a milestone.
 */
public class Milestones extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    RelativeLayout alerts, chat;
    FloatingActionButton fab;
    MilestonesAdapter adapter;
    Button profile, loadMore, home;
    TextView year, month;
    /**
     * Visible while a page request is running; both callbacks hide it.
     */
    ProgressBar pbar;
    /**
     * Calls onLoadMore as the user scrolls toward the end of the list.
     */
    EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Passed to MilestonesAdapter; getMilestones only appends to it and notifies the adapter after
     * each append.
     */
    List<MilestoneModel> milestones = new ArrayList<>();
    /**
     * Supplies the user id for every feed request and performs the log out.
     */
    Session_Manager sessionManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onCreate to the most recently created Milestones; MilestonesAdapter calls
     * setYearMonth on it while binding rows.
     */
    public static Milestones instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestones);
        instance = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before setUpViews, because the first request reads the user id from it.
        sessionManager = new Session_Manager(this);
        setUpViews();
    }

    private void setUpViews() {
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE,
                Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);

        pbar = findViewById(R.id.pbar);
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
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
        fab = findViewById(R.id.add_milestone);
        fab.setOnClickListener(this);

        recyclerView = findViewById(R.id.milestone_recycler);

        // Placed after the lookups, because setUpViewWithDrawable needs the bound buttons.
        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        setUpViewWithDrawable(home, R.drawable.home);

        setUpRecycler();
    }

    /**
     * Places drawable drawableId above the text of v.
     */
    public void setUpViewWithDrawable(View v, int drawableId) {
        // Views that are not TextViews are left unchanged; Button extends TextView, so all three
        // calls here take effect.
        if (v instanceof TextView) {
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableId), null, null);
        }
    }

    private void setUpRecycler() {
        adapter = new MilestonesAdapter(milestones, this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Pixel gap between rows, from the divider_smallest dimension.
        int spacing = getResources().getDimensionPixelSize(R.dimen.divider_smallest);
        recyclerView.addItemDecoration(new listItemDecoration(spacing));
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The item count becomes the next offset, with a page size of 10.
        scrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // For example, once the first page of 10 rows is shown, totalItemsCount is 10 and
                // the request asks for rows 10 to 19.
                getMilestones(totalItemsCount, 10);
                Log.e("page", String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // The first page starts at offset 0; later pages come only from the scroll listener.
        getMilestones(0, 10);
    }

    /**
     * Fetches up to count feed rows from offset floor and appends them to milestones. The reply is
     * {"type":"success","message":[row, ...]}, newest first.
     */
    private void getMilestones(final int floor, int count) {
        // When offline nothing is loaded, and only the toast shows.
        if (new Is_Online(this).Is_Connected()) {
            Call<ResponseBody> fetch = new REST_Client().getClientLog().create(API_Service.class).getMilestones(
                    getString(R.string.security_token),
                    sessionManager.getUserData().getId(),
                    floor,
                    count);
            // Shown before enqueueing, so it covers retries until one callback hides it.
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(fetch, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            // A reply whose "type" is not "success" adds no rows and shows no
                            // message.
                            if (jsonObj.optString("type").equals("success")) {
                                // getJSONArray throws when "message" is not an array; that throw
                                // lands in the JSONException catch below.
                                JSONArray jsonArray = jsonObj.getJSONArray("message");
                                Type type = new TypeToken<MilestoneModel>() {}.getType();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element's JSON text is mapped on its own onto
                                    // MilestoneModel.
                                    MilestoneModel model = gson.fromJson(jsonArray.getString(i), type);
                                    milestones.add(model);
                                    // The adapter is notified inside the loop, once for each row
                                    // added.
                                    adapter.notifyDataSetChanged();
                                }
                                // The header starts at the first row; MilestonesAdapter moves it
                                // as the user scrolls.
                                if (floor == 0 && milestones.size() > 0) {
                                    // Only the first page sets the header here, so later pages do
                                    // not move it.
                                    setYearMonthFromDate(milestones.get(0).getDATECREATED());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx status, for example "500: Something went wrong".
                        Toast.makeText(Milestones.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Milestones.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the year and month of the rows in view, e.g. "2019" and "March".
     */
    public void setYearMonth(String year, String month) {
        // Called both from setYearMonthFromDate and from MilestonesAdapter while it binds rows.
        this.year.setText(year);
        this.month.setText(month);
    }

    private void setYearMonthFromDate(String dateCreated) {
        try {
            // For example, "2019-03-14 10:20:00" gives "2019" and, in an English default locale,
            // "March". A string that does not match the pattern is logged, and the header keeps
            // its old text.
            Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).parse(dateCreated);
            setYearMonth(new SimpleDateFormat("yyyy", Locale.getDefault()).format(date),
                    new SimpleDateFormat("MMMM", Locale.getDefault()).format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the views bound in setUpViews.
        if (v == profile) {
            startActivity(new Intent(this, Profile.class));
        } else if (v == chat) {
            startActivity(new Intent(this, Chat.class));
        } else if (v == loadMore) {
            showPopUpMenu(loadMore);
        } else if (v == home) {
            startActivity(new Intent(this, Launcher.class));
        } else if (v == fab) {
            // 10000 is matched again, against both the request and the result code, in
            // onActivityResult.
            startActivityForResult(new Intent(this, Add_Milestone.class), 10000);
        } else if (v == alerts) {
            startActivity(new Intent(this, Notifications.class));
        }
    }

    private void showPopUpMenu(View buttonTobeClicked) {
        PopupMenu popup = new PopupMenu(Milestones.this, buttonTobeClicked);

        // Shows the menu icons through PopupMenu's private "mPopup" helper, as the other screens do.
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                // If no field has this name, the loop ends with no icons forced and no error
                // raised.
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Looks up the helper's own runtime class and its public setForceShowIcon. Any
                    // failure on this path is caught below, and the menu still opens without
                    // icons.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Menu choices come back to this activity's onMenuItemClick.
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popup_menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false for other ids leaves them unhandled here.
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
        Intent sendIntent = new Intent();
        // A plain-text ACTION_SEND; the system decides which apps can receive it.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App: AMS on App Store");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        // Back or a tap outside the dialog dismisses it without logging out.
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // What gets cleared is up to Session_Manager.logOut; this screen does not finish
                // itself here.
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

    @Override
    public void onRefresh() {
        // Recreating builds a new activity with an empty milestones list, points the static
        // instance at it, and loads from offset 0 again.
        recreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add_Milestone answers 10000 once the milestone is uploaded.
        if (requestCode == 10000 && resultCode == 10000) {
            // Reloads from the top so that the new milestone appears in the list.
            recreate();
        }
    }
}
