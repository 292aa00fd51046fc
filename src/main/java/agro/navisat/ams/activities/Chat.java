/*
 * Lists the conversations of the user stored in the session, fetched page by page from the REST
 * API and drawn through ChatAdapter, and hosts the bottom navigation bar and an overflow menu. The
 * "caller" extra picks the viewpoint: 0 uses the user record and the two-argument adapter, and 1
 * uses the agronomist record and the adapter built with 1. onCreate reads caller before
 * setUpViews, which builds the recycler, which in turn fires the first fetch. Later fetches come
 * from the endless scroll listener, and each one appends to the list the adapter was built over.
 * Pull to refresh recreates the activity, so loading starts again from an empty list at offset 0.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.ChatAdapter;
import agro.navisat.ams.models.ChatModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EndlessRecyclerViewScrollListener;
import agro.navisat.ams.utils.Session_Manager;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Socket;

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
 * Acts as its own click, popup-menu and refresh listener, so onClick tells views apart by
 * comparing references with the fields below.
 */
public class Chat extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    TextView notificationCount, messageCount;
    RecyclerView recyclerView;
    public static Chat instance;
    Session_Manager sessionManager;
    Button loadMore, profile, home;
    RelativeLayout chat, alerts;
    ChatAdapter adapter;
    EndlessRecyclerViewScrollListener scrollListener;
    /**
     * The adapter is built over this list, and getChats appends to it in place before notifying
     * the adapter, so the list must be changed in place rather than replaced.
     */
    List<ChatModel> chatList = new ArrayList<>();
    /**
     * caller is 0 or 1 and decides whose id is sent to the server, which adapter is built and
     * where the home button leads.
     */
    int previousPage = 0, caller;
    Socket mSocket;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton startChat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new Session_Manager(this);
        // Defaults to 0 (the farmer) when the extra is absent, as the farmer's screens open Chat
        // without it.
        caller = getIntent().getIntExtra("caller", 0);
        // Must run after caller is set, because setUpRecycler chooses the adapter from it.
        setUpViews();//setting up Views
    }

    private void setUpViews() {
        startChat = findViewById(R.id.start_chat);
        startChat.setOnClickListener(this);
        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);
        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);
        notificationCount = findViewById(R.id.count_alert);
        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);
        alerts = findViewById(R.id.notification);
        alerts.setOnClickListener(this);
        home = findViewById(R.id.home);
        home.setOnClickListener(this);
        setUpViewWithDrawable(home, R.drawable.home);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        recyclerView = findViewById(R.id.chat_recycler);
        // Runs last because setUpRecycler starts the first fetch, and getChats calls
        // swipeRefreshLayout, which must already be found.
        setUpRecycler();
    }

    private void setUpRecycler() {
        // For caller 0 the two-argument adapter is built, and for 1 the variant that takes 1.
        if (caller == 0)
            adapter = new ChatAdapter(chatList, this);
        else if (caller == 1)
            adapter = new ChatAdapter(chatList, this, 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Uses the number of items already loaded as the next start offset. For example, after a
        // first page of 10 rows the listener calls getChats(10, 10) and asks for rows 10 to 19;
        // the page argument is not used.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getChats(totalItemsCount, 10);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // First page, rows 0 to 9.
        getChats(0, 10);
    }

    private void getChats(int start, int limit) {
        // When offline, no request is made and only a toast is shown.
        if (new Is_Online(this).Is_Connected()) {
            // Filled from the session record that matches caller; for any other caller value it
            // stays empty.
            String user = "";
            if (caller == 0)
                user = sessionManager.getUserData().getId();
            else if (caller == 1)
                user = sessionManager.getAgronomistData().getId();
            API_Service apiService = new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody> getChatsCall = apiService.getChats(getResources().getString(R.string.security_token), start, limit, "", user);
            // Stays on until the callback, and both the success and failure branches turn it off.
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(getChatsCall, 2, (new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            // Expects a top-level "message" array. Each element is turned back
                            // into a string and parsed by Gson into a ChatModel, then appended
                            // after the rows already shown.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObject.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String model = String.valueOf(jsonArray.getJSONObject(i));
                                Type type = new TypeToken<ChatModel>() {
                                }.getType();
                                ChatModel chatModel = new Gson().fromJson(model, type);
                                chatList.add(chatModel);
                                // Called once per appended element, so the list redraws as it
                                // grows.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Chat.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Chat.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(Chat.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Chat.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }));
        } else
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the drawable above the text, with no left, right or bottom drawable. A Button is a
     * TextView, so a Button passes both checks and gets the same drawable set twice, which gives
     * the same result.
     */
    public void setUpViewWithDrawable(View view, int res) {
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(res), null, null);
        }
        if (view instanceof Button) {
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(res), null, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == profile)
            startActivity(new Intent(Chat.this, Profile.class));
        else if (v == alerts) {
            // Clears the alert count to 0 while keeping the stored message count, and shows 0 on
            // the badge before opening Notifications.
            sessionManager.setCounts(sessionManager.getMessageCount(), 0);
            notificationCount.setText("0");
            startActivity(new Intent(Chat.this, Notifications.class));
        } else if (v == chat)
            startActivity(new Intent(Chat.this, Chat.class).putExtra("caller", caller));
        else if (v == loadMore) {
            showPopUpMenu(loadMore);
        } else if (v == home) {
            // caller 1 goes to Agro_Dashboard and caller 0 goes to Launcher.
            Intent intent = null;
            if (caller == 1)
                intent = new Intent(Chat.this, Agro_Dashboard.class);
            else if (caller == 0)
                intent = new Intent(Chat.this, Launcher.class);
            startActivity(intent);
        } else if (v == startChat) {
            Intent intent = new Intent(Chat.this, NewChat.class);
            // Forwards the raw extra with -1 as its default, so when the extra is absent NewChat
            // receives -1 while this screen works with 0.
            intent.putExtra("caller", getIntent().getIntExtra("caller", -1));
            startActivity(intent);
        }
    }

    /**
     * Looks up PopupMenu's private "mPopup" field by reflection and calls setForceShowIcon(true)
     * on the object it holds, before inflating and showing the menu.
     */
    private void showPopUpMenu(View loadMore) {
        PopupMenu popup;
        popup = new PopupMenu(this, loadMore);
        try {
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
        // Each handled item returns true; any other item returns false so the click is not treated
        // as consumed.
        switch (item.getItemId()) {
            case R.id.log_out:
                logOut();
                return true;
            case R.id.about:
                startActivity(new Intent(Chat.this, About.class));
                return true;
            case R.id.share:
                shareApplication();
                return true;
            default:
                return false;
        }
    }

    private void shareApplication() {
        // Shared as plain text through ACTION_SEND, so the system lets the user pick a receiving
        // app.
        String shareBody = "Check out this App: " + "AMS on App Store";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out?" + " All your data will be wiped.");
        // The dialog can be dismissed with back or an outside tap, which does the same as No.
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only Yes hands off to Session_Manager.logOut; this activity does nothing
                        // else afterwards.
                        sessionManager.logOut();
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onRefresh() {
        // Recreating reruns onCreate, which rebuilds the list and fetches again from offset 0.
        recreate();
    }
}
