/*
 * Runs the agronomist's home screen: a top bar of chat, notification, search, profile and overflow
 * buttons sits above a two-tab pager holding Farmers_Frag and Requests_Frag. Farmers_Frag passes
 * its inflated view back to setUpFarmersPage, which binds the list and the add button and calls
 * getFarmers. That fetch also runs on pull to refresh and after Sign_Up returns RESULT_OK, and
 * each time it replaces the contents of farmersList. The application socket is taken in onCreate
 * after the views are bound. Its listeners increment the counts kept in Session_Manager and update
 * the badge texts, and onDestroy detaches them.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.FarmersAdapter;
import agro.navisat.ams.frags.Requests_Frag;
import agro.navisat.ams.models.FarmerProfile;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.network.Socket_Manager;
import agro.navisat.ams.utils.Session_Manager;
import agro.navisat.ams.utils.listItemDecoration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
 * The agronomist's home screen, in the style of Launcher: a bar (chat, notifications, search,
 * profile, more) over two pages, the agronomist's farmers and the service requests addressed to
 * the agronomist. The counters are fed by socket events, as in Launcher.
 */
public class Agro_Dashboard extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the Sign_Up launch in setUpFarmersPage. onActivityResult reloads the
     * farmers only when this code arrives together with RESULT_OK.
     */
    static final int ADD_FARMER = 100;
    RelativeLayout chat, alerts;
    Button profile, search, loadMore;
    TextView messageCount, notificationCount;
    TabLayout tabs;
    ViewPager viewPager;
    RecyclerView farmersRecycler;
    SwipeRefreshLayout swipeRefreshLayout;
    FarmersAdapter farmersAdapter;
    /**
     * getFarmers clears and refills this same list instance instead of assigning a new one, then
     * notifies farmersAdapter, which was built from it.
     */
    List<FarmerProfile> farmersList = new ArrayList<>();
    Session_Manager sessionManager;
    /**
     * The socket obtained in setUpSocketConnection. onDestroy and the logOut dialog use it again,
     * so both rely on onCreate having run to the end.
     */
    private Socket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agro__dashboard);
        sessionManager = new Session_Manager(this);
        // The socket listeners write to the counters, so the views are bound first.
        setUpViews();
        setUpSocketConnection();
    }

    private void setUpViews() {
        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);
        alerts = findViewById(R.id.notification);
        alerts.setOnClickListener(this);
        search = findViewById(R.id.search);
        search.setOnClickListener(this);
        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);
        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);
        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        messageCount = findViewById(R.id.count_chat);
        // Badges start from the counts stored in Session_Manager, so counts gathered before this
        // screen opened still show.
        messageCount.setText(String.valueOf(sessionManager.getMessageCount()));
        notificationCount = findViewById(R.id.count_alert);
        notificationCount.setText(String.valueOf(sessionManager.getNotificationCount()));
        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        // Tabs take their titles from the adapter's getPageTitle. Page order follows the addFrag
        // calls, so farmers is index 0 and requests is index 1.
        tabs.setupWithViewPager(viewPager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Farmers_Frag calls setUpFarmersPage from onViewCreated. Until that page's view exists,
        // farmersRecycler, swipeRefreshLayout and farmersAdapter are null.
        adapter.addFrag(new Farmers_Frag(), getString(R.string.tab_farmers));
        adapter.addFrag(new Requests_Frag(), getString(R.string.tab_requests));
        viewPager.setAdapter(adapter);
    }

    /**
     * The cast requires v to be a TextView or a subclass such as Button. The drawable is placed
     * above the text at its intrinsic size.
     */
    public void setUpViewWithDrawable(View v, int resource_id) {
        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resource_id), null, null);
    }

    /**
     * Binds the farmers page (agro_farmer_frag_layout) once its view exists and loads the list.
     */
    void setUpFarmersPage(View view) {
        farmersRecycler = view.findViewById(R.id.farmer_recycler);
        FloatingActionButton addFarmer = view.findViewById(R.id.add_farmer);
        addFarmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign_Up with caller 1 registers the farmer under this agronomist and returns
                // RESULT_OK.
                Intent intent = new Intent(Agro_Dashboard.this, Sign_Up.class);
                intent.putExtra("caller", 1);
                startActivityForResult(intent, ADD_FARMER);
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.scrollView);
        // Colors the refresh spinner cycles through while a load is running.
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        farmersAdapter = new FarmersAdapter(farmersList, this);
        farmersRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Adds spacing between rows, sized by the divider_smallest dimension.
        farmersRecycler.addItemDecoration(new listItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider_smallest)));
        farmersRecycler.setAdapter(farmersAdapter);
        farmersRecycler.setItemAnimator(new DefaultItemAnimator());
        // Each call builds a new adapter over the same farmersList and starts a fresh fetch.
        getFarmers();
    }

    /**
     * Loads the farmers the agronomist follows and replaces the list with them.
     */
    private void getFarmers() {
        // When offline, no request is sent: the spinner is stopped and a toast is shown.
        if (new Is_Online(this).Is_Connected()) {
            API_Service apiService = new REST_Client().getClientLog().create(API_Service.class);
            // The followers are requested by the agronomist id from the session, along with the
            // security_token string resource.
            Call<ResponseBody> call = apiService.getAllFollowers(sessionManager.getAgronomistData().getId(), getString(R.string.security_token));
            // The spinner also shows for loads that are not pull gestures. Both callbacks turn it
            // off as their first step.
            swipeRefreshLayout.setRefreshing(true);
            // The call goes through APIHelper.enqueueWithRetry with 2 as its count argument, and
            // the callback below receives the final outcome.
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // The expected reply is {"type":"success","message":[farmer, ...]}.
                            // Any other type shows its "message" as a toast and leaves the list
                            // unchanged.
                            if (jsonObject.optString("type").equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("message");
                                // The list is cleared only after a success reply has been parsed,
                                // so a rejected or failed refresh keeps what was shown. For
                                // example, five farmers shown and a reply holding three leaves
                                // exactly three.
                                farmersList.clear();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++)
                                    farmersList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), FarmerProfile.class));
                                farmersAdapter.notifyDataSetChanged();
                            } else
                                Toast.makeText(Agro_Dashboard.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException | IOException e) {
                            // A read or parse error is only logged, and no toast is shown.
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(Agro_Dashboard.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Agro_Dashboard.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);   // a pull to refresh ends here
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture runs the same full fetch, which replaces the list.
        getFarmers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press or any other result leaves the list as it is.
        if (requestCode == ADD_FARMER && resultCode == RESULT_OK)
            getFarmers();
    }

    private void setUpSocketConnection() {
        // The cast requires the application class to be Socket_Manager. Listeners are attached
        // before connect() so the connect event reaches onConnect.
        mSocket = ((Socket_Manager) getApplication()).getSocket();
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        // "message_pong" drives the chat badge, and "notification" drives the alerts badge.
        mSocket.on("message_pong", newMessage);
        mSocket.on("notification", newNotification);
        mSocket.connect();
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Socket.IO delivers events on its own thread, so the emit and the logging are posted
            // to the main thread.
            Agro_Dashboard.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The agronomist's room, named as Launcher names the user's.
                    mSocket.emit("room", "Navisat_Agro_Sys" + sessionManager.getAgronomistData().getId());
                    Log.e("Socket", "Socket Connected!");
                }
            });
        }
    };

    private Emitter.Listener newMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Agro_Dashboard.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The stored count is read, incremented and written back together with the
                    // unchanged notification count. The stored value, not the TextView, is
                    // authoritative: a stored 4 becomes 5, and the badge then shows "5".
                    sessionManager.setCounts(sessionManager.getMessageCount() + 1, sessionManager.getNotificationCount());
                    messageCount.setText(String.valueOf(sessionManager.getMessageCount()));
                    alertUser();
                }
            });
        }
    };

    private Emitter.Listener newNotification = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Agro_Dashboard.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same as newMessage but for the alerts badge. Here the message count is
                    // written back unchanged.
                    sessionManager.setCounts(sessionManager.getMessageCount(), sessionManager.getNotificationCount() + 1);
                    notificationCount.setText(String.valueOf(sessionManager.getNotificationCount()));
                    alertUser();
                }
            });
        }
    };

    /**
     * A short buzz and the notification sound, as Launcher does for each socket event.
     */
    private void alertUser() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        // The vibration has already run, so a failure to get or play the notification sound is
        // only logged.
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == chat) {
            // Opening chat resets the stored message count and the badge to zero before leaving.
            // The notification count is kept.
            sessionManager.setCounts(0, sessionManager.getNotificationCount());
            messageCount.setText("0");
            Intent intent = new Intent(this, Chat.class);
            // Caller 1: Chat runs with the agronomist's identity.
            intent.putExtra("caller", 1);
            startActivity(intent);
        } else if (view == alerts) {
            // Opening notifications zeroes only the notification count and its badge.
            sessionManager.setCounts(sessionManager.getMessageCount(), 0);
            notificationCount.setText("0");
            Intent intent = new Intent(this, Notifications.class);
            intent.putExtra("caller", 1);
            startActivity(intent);
        } else if (view == search) {
            // Without caller 1, Search lists the users matching what is typed.
            startActivity(new Intent(this, Search.class));
        } else if (view == profile) {
            Intent intent = new Intent(this, Profile.class);
            intent.putExtra("caller", 1);
            startActivity(intent);
        } else if (view == loadMore) {
            // The popup is anchored to the more button.
            showPopUpMenu(loadMore);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket is shared: this screen's listeners go with it, and the socket is closed as
        // Launcher closes it.
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        // Removal matches the listener objects held in the fields, which is why each listener is
        // kept as a field instead of being created inline.
        mSocket.off("message_pong", newMessage);
        mSocket.off("notification", newNotification);
        mSocket.close();
    }

    /**
     * The farmers page: agro_farmer_frag_layout, bound by the dashboard.
     */
    public static class Farmers_Frag extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the page view itself.
            return inflater.inflate(R.layout.agro_farmer_frag_layout, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((Agro_Dashboard) getActivity()).setUpFarmersPage(view);
        }
    }

    /**
     * Pager adapter as in Launcher: a page and its title share an index.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two parallel lists: addFrag appends to both at once, so index i of each describes the
         * same page. getItem and getPageTitle rely on that.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            // The page count equals the number of addFrag calls, which is two on this screen.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Shows the overflow menu for the "more" button, with icons forced on as in Launcher.
     */
    private void showPopUpMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(Agro_Dashboard.this, view);
        try {
            // Reflection reaches PopupMenu's private "mPopup" field and calls
            // setForceShowIcon(true) on its object so that menu icons are drawn. If the field or
            // the method is missing, or access fails, the exception is logged and the menu shows
            // without icons.
            Field[] field = popupMenu.getClass().getDeclaredFields();
            for (Field f : field) {
                if ("mPopup".equals(f.getName())) {
                    f.setAccessible(true);
                    Object menuPopupHelper = f.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceShowIcon = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceShowIcon.invoke(menuPopupHelper, true);
                    // Only the first field named "mPopup" is used.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(this);
        // Items come from popup_menu. The click listener is set before the menu is shown.
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for about, share and log_out. Any other id returns false so the default
        // handling applies.
        switch (menuItem.getItemId()) {
            case R.id.about:
                startActivity(new Intent(Agro_Dashboard.this, About.class));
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
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Check out this App: AMS on App Store");
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Asks for confirmation first. Only "Yes" disconnects the socket, clears the session and
     * finishes this screen.
     */
    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Agro_Dashboard.this, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        // A back press or a tap outside dismisses the dialog in the same way as "No".
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The socket is disconnected and closed before the session is cleared, and then
                // this screen finishes.
                mSocket.disconnect();
                mSocket.close();
                sessionManager.logOut();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismisses the dialog and changes nothing.
                dialogInterface.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
