/*
 * Lists crop seasons in a paged RecyclerView and lets the user add, search, delete and refresh
 * them. It shows either all of the signed-in user's seasons (caller 1) or those of one field
 * (caller 2). setUpRecycler binds SeasonsAdapter to the shared seasons list and requests the first
 * ten entries through getSeasons. The endless scroll listener then asks for more pages, using the
 * item count as the offset, and each response is parsed with Gson and appended to that list.
 * Adding and pull-to-refresh recreate the activity, while a search result clears the list, stops
 * paging and loads the filtered first page.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.SeasonsAdapter;
import agro.navisat.ams.models.SeasonsProfile;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EndlessRecyclerViewScrollListener;
import agro.navisat.ams.utils.Session_Manager;
import agro.navisat.ams.utils.listItemDecoration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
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

public class Seasons extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The same list object is handed to SeasonsAdapter. getSeasons appends to it, deleteSeason
     * removes from it and a search result clears it, each followed by notifyDataSetChanged.
     */
    List<SeasonsProfile> seasons = new ArrayList<>();
    Session_Manager sessionManager;
    RecyclerView recyclerView;
    SeasonsAdapter adapter;
    EndlessRecyclerViewScrollListener scrollListener;
    ProgressBar pbar;
    FloatingActionButton fab;
    RelativeLayout chat,alerts;
    SwipeRefreshLayout swipeRefreshLayout;

    Button profile, loadMore,home;

    /**
     * Holds the last Seasons activity created. It is set in onCreate and cleared when that activity is destroyed.
     */
    public static Seasons instance = null;
    /**
     * Decides which endpoint getSeasons calls, how the response is unwrapped and whether the add
     * button may appear. A missing extra yields 0, which matches neither endpoint branch.
     */
    int caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seasons);

        instance = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new Session_Manager(this);

        // 1: all seasons of the user, 2: seasons of one field
        caller = getIntent().getIntExtra("caller",0);

        setUpViews();
    }

    private void setUpViews() {
        pbar = findViewById(R.id.pbar);

        alerts = findViewById(R.id.notification);
        alerts.setOnClickListener(this);

        fab = findViewById(R.id.add_season);
        fab.setOnClickListener(this);

        // The all-seasons view has no single field to attach a new season to, so the add button
        // starts hidden and the scroll handlers never show it again.
        if(caller == 1) {
            fab.setVisibility(View.GONE);
        }

        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);

        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);

        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);

        home = findViewById(R.id.home);
        home.setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY,Color.GREEN,Color.BLUE,Color.RED,Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);

        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        setUpViewWithDrawable(home, R.drawable.home);

        recyclerView = findViewById(R.id.seasons_recycler);

        setUpRecycler();
    }

    /**
     * The drawable goes in the top slot, above the text. A Button is itself a TextView, so for a
     * Button both branches run and set the same drawable twice, with the same result.
     */
    public void setUpViewWithDrawable(View view, int drawable_id){
        if(view instanceof TextView){
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                    null, getResources().getDrawable(drawable_id), null, null);
        }

        if(view instanceof Button){
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(
                    null, getResources().getDrawable(drawable_id), null, null);
        }
    }

    private void setUpRecycler() {

        // The adapter keeps a reference to the seasons list rather than its own copy, which is why
        // later changes to the list show up after notifyDataSetChanged.
        adapter = new SeasonsAdapter(seasons, this,getIntent().getStringExtra("field_name"));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        int horizontalDecorationPx = getResources()
                .getDimensionPixelSize(R.dimen.divider_smallest);

        recyclerView.addItemDecoration(new listItemDecoration(horizontalDecorationPx));

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (positive dy) hides the add button and scrolling up shows it
                // again, except in the all-seasons view, where it stays hidden.
                if (dy > 0) {
                    fab.hide();
                } else if (dy < 0 && caller != 1) {
                    fab.show();
                }
            }
        });
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // totalItemsCount serves as the offset. For example, after a first page of 10 rows
                // the next request asks for offset 10 and limit 10. The query is empty, so these
                // pages are unfiltered; the listener is removed once a search result arrives.
                getSeasons(getIntent().getStringExtra("field_id"),totalItemsCount,10,"");
                Log.e("page", String.valueOf(page));
            }

            @Override
            public void onScrolled (RecyclerView recyclerView,
                                    int dx, int dy){
                if (dy > 0) {
                    fab.hide();
                } else if (dy < 0 && caller != 1) {
                    fab.show();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Loads the first page, offset 0 and limit 10, with no search text.
        getSeasons(getIntent().getStringExtra("field_id"), 0, 10,"");
    }

    /**
     * Runs only when Is_Online reports a connection; otherwise it just shows a toast. It picks the
     * request from caller, shows the progress bar and hands the call to
     * APIHelper.enqueueWithRetry. On success every returned season is appended to the shared list.
     */
    private void getSeasons(String field_id, int current_size, int limit, String query){

        if(new Is_Online(this).Is_Connected()) {

            REST_Client restClient = new REST_Client();

            API_Service api_service = restClient.getClientLog().create(API_Service.class);

            // Only caller values 1 and 2 assign a request here.
            Call<ResponseBody> call = null;

            if(caller == 1) {
                call = api_service.getAllSeasons(sessionManager.getUserData().getId(), current_size, limit, query,
                        getString(R.string.security_token));
            }else if(caller == 2){
                call = api_service.getFieldSeasons(field_id,current_size
                        ,limit,query,getString(R.string.security_token));
            }

            pbar.setVisibility(View.VISIBLE);

            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The progress bar is hidden in both callbacks, so every outcome clears the
                    // indicator shown before enqueueing.
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONArray seasonJsonArray = null;
                            // The two endpoints answer in different shapes. The all-seasons
                            // endpoint wraps the array as {"message":{"seasons":[...]}}, while the
                            // field endpoint returns a bare JSON array.
                            if (caller == 1) {

                                JSONObject jsonObject = new JSONObject(response.body().string());

                                seasonJsonArray = jsonObject.getJSONObject("message")
                                        .getJSONArray("seasons");

                            }else{
                                seasonJsonArray = new JSONArray(response.body().string());
                            }

                            Type type = new TypeToken<SeasonsProfile>() {
                            }.getType();
                            Gson gson = new Gson();
                            for (int i = 0; i < seasonJsonArray.length(); i++) {
                                // Each array element is read back as a string and parsed by Gson
                                // into a SeasonsProfile. An empty array adds nothing, and the
                                // adapter is notified after every single append.
                                SeasonsProfile seasonsProfile = gson.fromJson(seasonJsonArray.getString(i), type);

                                seasons.add(seasonsProfile);

                                adapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            // A malformed body or a failed read shows a generic message. Seasons
                            // already appended before the error stay in the list.
                            e.printStackTrace();
                            Toast.makeText(Seasons.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Seasons.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Non-2xx responses show the HTTP status, for example "500: Something went
                        // wrong".
                        Toast.makeText(Seasons.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Seasons.this, R.string.something_went_wrong,Toast.LENGTH_LONG).show();
                }
            });
        }else{
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View view) {
        // Dispatches on view identity, since all the bottom buttons, the chat and alert layouts
        // and the add button share this one listener.
        if(view ==  profile){

            startActivity(new Intent(this, Profile.class));

        }else if(view == chat){

            startActivity(new Intent(this, Chat.class));

        }else if(view == loadMore){

            showPopUpMenu(loadMore);

        }else if(view == home){
            startActivity(new Intent(this, Launcher.class));

        }else if(view == fab){
            // Opens Add_Season for the current field with request code 10000. onActivityResult
            // answers that code by recreating this screen, whatever the result code.
            Intent intent = new Intent(this, Add_Season.class);
            intent.putExtra("field_id",getIntent().getStringExtra("field_id"));
            intent.putExtra("caller", 1);
            startActivityForResult(intent, 10000);
        } else if (view == alerts) {

            startActivity(new Intent(this, Notifications.class));
        }
    }


    /**
     * Builds the overflow menu from R.menu.popup_menu and routes its clicks to onMenuItemClick.
     */
    private void showPopUpMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        try {
            // Reflection apis to enforce show icon
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Resolves the helper's runtime class by name. getMethod only finds public
                    // methods, so setForceShowIcon must be public on that class or one it
                    // inherits.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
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
        // Returns true for the three handled items and false for any other id, so unknown items
        // fall through to default handling.
        int id = item.getItemId();

        switch (id) {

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

        // Sends a fixed plain-text message through ACTION_SEND, so the system lets the user pick
        // any app that accepts text.
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App: AMS on App Store");

        sendIntent.setType("text/plain");

        startActivity(sendIntent);
    }


    private void logOut() {
        // Asks for confirmation first. Only "Yes" calls sessionManager.logOut; "No", back or
        // tapping outside (the dialog is cancelable) just dismiss it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                sessionManager.logOut();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });


        android.support.v7.app.AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The action-bar up arrow, enabled in onCreate, simply finishes this activity.
            case android.R.id.home:

                finish();

                break;
            case R.id.search:

                // Opens Search with caller 1 and request code 19000. The returned "query" extra is
                // handled in onActivityResult.
                Intent intent = new Intent(this, Search.class);
                intent.putExtra("caller",1);
                startActivityForResult(intent, 19000);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Asks the server to delete the season by its crop season id, using the same connectivity
     * check, progress bar and retry helper as getSeasons. The row is removed locally only after
     * the server confirms.
     */
    public void deleteSeason(SeasonsProfile seasonsProfile){

        if(new Is_Online(this).Is_Connected()) {
            REST_Client restClient = new REST_Client();

            API_Service api_service = restClient.getClientLog().create(API_Service.class);

            Call<ResponseBody> call =
                    api_service.deleteSeason(seasonsProfile.getCropSeasonId(),getString(R.string.security_token));

            pbar.setVisibility(View.VISIBLE);

            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    // An unsuccessful HTTP status only hides the progress bar and shows nothing to
                    // the user.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());

                            // The server's "message" text is shown whether or not the deletion
                            // worked.
                            Toast.makeText(Seasons.this,jsonObject.optString("message"),
                                    Toast.LENGTH_SHORT).show();

                            // optString returns an empty string when "type" is absent, so a
                            // missing or different type leaves the list untouched. List.remove
                            // matches by SeasonsProfile equality.
                            if(jsonObject.optString("type").equals("success")) {
                                seasons.remove(seasonsProfile);

                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Seasons.this, R.string.something_went_wrong,Toast.LENGTH_LONG).show();
                }
            });
        }else{
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh rebuilds the whole activity, so the list starts empty and the first page
        // is fetched again from offset 0.
        recreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000 is the Add_Season request, and recreating reloads the list so the new season
        // appears.
        if (requestCode == 10000) {

            recreate();

        }else if(requestCode == 19000){
            // A search return always empties the list and stops endless paging, so later scrolling
            // cannot mix unfiltered pages into the results.
            seasons.clear();

            adapter.notifyDataSetChanged();

            recyclerView.removeOnScrollListener(scrollListener);
            // Only RESULT_OK with data loads the first 10 matches for the returned query. A
            // cancelled search leaves the list empty until refresh.
            if (resultCode == Activity.RESULT_OK){
                if(data != null){
                    getSeasons(getIntent().getStringExtra("field_id"),0,10,data.getStringExtra("query"));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this activity, so a newer Seasons
        // activity that has already registered is left in place.
        if (instance == this) instance = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Supplies the R.id.search item that onOptionsItemSelected handles.
        return true;
    }
}
