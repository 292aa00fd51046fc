/*
 * Runs the app's home screen. On create it zeroes the stored message and alert counts, starts a
 * location client and asks for location and vibrate permissions. It then binds the views and, when
 * a user string is stored, joins the socket shared through the Application. A known position leads
 * to getWeather, which fills the seven temperature views, while getSeasons resets both badge
 * counts from the server and adds one pager page per season. Socket events then raise those
 * counts, opening chat or alerts zeroes them, and onDestroy detaches the socket listeners and the
 * location client.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.frags.Current_Crops_Frag;
import agro.navisat.ams.frags.No_Data_Frag;
import agro.navisat.ams.models.SeasonsProfile;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.network.Socket_Manager;
import agro.navisat.ams.utils.Session_Manager;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own click, popup menu, client connection and location listener, so each of those
 * callbacks lands in the methods below and shares the fields declared here.
 */
public class Launcher extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener{
    RelativeLayout chat,alerts;
    ProgressBar pbar;
    Button profile,loadMore,home;
    CardView seasons,farms,events,milestones;
    TextView messageCount,notificationCount,greetingsTextView,todayTemp,firstDayTemp,secondDayTemp,
            thirdDayTemp,fourthDayTemp,fifthDayTemp,sixthDayTemp,locationName;
    ImageView todayImage,firstDayImage,secondDayImage,thirdDayImage,fourthDayImage,fifthDayImage,
            sixthDayImage;
    /**
     * Last fix read from the location client in onConnected; it is only copied into
     * currentLocation there.
     */
    Location mLastLocation;
    LocationManager locationManager;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Position used by getWeather; written by the last-location callbacks, onConnected and
     * onLocationChanged. It stays null until one of them gets a non-null fix, and getWeather is
     * only called right after one is set.
     */
    LatLng currentLocation;
    TabLayout tabs;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Stays null unless setUpSocketConnection ran, which onDestroy checks before detaching
     * listeners.
     */
    private Socket mSocket;
    private GoogleApiClient mGoogleApiClient;
    Session_Manager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use vectors at non-supported versions
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_launcher);

        sessionManager=new Session_Manager(Launcher.this);
        // Zeroes both badge counts on every create, including the recreate from the home button;
        // getSeasons later overwrites them with the server totals.
        sessionManager.setCounts(0,0);
        buildGoogleApiClient();

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only warns; the rest of setup still runs when GPS is off.
        if( ! manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            Toast.makeText(Launcher.this, "Please enable Location to be able to use this App",Toast.LENGTH_SHORT).show();
        }
        // Without fine location the request goes out with code 1000 and onRequestPermissionsResult
        // repeats the last-location lookup if it is granted; with it, the lookup runs now.
        if (ContextCompat.checkSelfPermission( this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1000);
        }
        else {
            mFusedLocationClient= LocationServices.getFusedLocationProviderClient(Launcher.this);
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(Launcher.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                currentLocation =new LatLng(location.getLatitude(),location.getLongitude());
                                Log.e("currentLocation",currentLocation.latitude+" "+currentLocation.longitude);
                                getWeather();
                                setUpLocationListener();
                            }
                        }
                    });
        }
        // Code 2000 keeps this result apart from the location one in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission( this,
                Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.VIBRATE},2000);
        }

        // Views must be bound before the socket connects, because the message and notification
        // listeners write to messageCount and notificationCount.
        setUpViews();
        // An empty user string means no user is stored, so no socket is opened and mSocket stays
        // null.
        if (!TextUtils.isEmpty(sessionManager.getUserStringData())){
            setUpSocketConnection();
        }
    }



    private void setUpSocketConnection() {
        // Every listener is registered before connect() so that no early connect or error event is
        // missed. EVENT_CONNECT gets two listeners, onConnect and connect, and both run on each
        // connect.
        mSocket=((Socket_Manager)getApplication()).getSocket();
        mSocket.on("connect_error",onConnectError);
        mSocket.on("connect_timeout",onConnectError);
        mSocket.on(Socket.EVENT_CONNECT,onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT,onDisconnect);
        mSocket.on("message_pong", newMessage);
        mSocket.on("notification",newNotification);
        mSocket.on(Socket.EVENT_CONNECT, connect);
        mSocket.connect();


    }

    /**
     * Each time the socket reports a connect, emits a room event made of a fixed prefix joined to
     * the stored user's id. It checks the stored user string again in case the session was cleared
     * since onCreate.
     */
    public Emitter.Listener onConnect=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks arrive off the main thread, so each listener posts its work through
            // runOnUiThread before touching views.
            Launcher.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(sessionManager.getUserStringData())){
                        mSocket.emit("room","Navisat_Agro_Sys"+sessionManager.getUserData().getId());}
                    Log.e("Socket","Socket Connected!");
                }
            });
        }
    };
    /**
     * Second EVENT_CONNECT listener; it only logs.
     */
    public Emitter.Listener connect=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Launcher.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("SocketConnection","Socket Connected to the Server");

                }
            });
        }
    };
    /**
     * Registered for both connect_error and connect_timeout; it only logs, so a failed connection
     * leaves the badges at their last values.
     */
    private Emitter.Listener onConnectError=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Launcher.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("SocketError","Connection Error");
                }
            });
        }
    };
    private Emitter.Listener onDisconnect=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Launcher.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("SocketDisconnected","Connection Disconnected");

                }
            });
        }
    };
    /**
     * Handles a message_pong event: adds one to the stored message count and shows it on the chat
     * badge, then vibrates for 30 ms and plays the default notification sound. The payload is only
     * logged. For example, a stored count of 4 becomes 5 and the badge reads 5.
     */
    public Emitter.Listener newMessage=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Launcher.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("Message",Arrays.toString(args));
                    sessionManager.setCounts(sessionManager.getMessageCount()+1,sessionManager.getNotificationCount());
                    messageCount.setText(String.valueOf(sessionManager.getMessageCount()));
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                    v.vibrate(30);

                    // A ringtone that reports playing is stopped before being played again; any
                    // exception is printed, and the count update above stands.
                    try {
                        if (ringtone.isPlaying()){
                            ringtone.stop();
                        }
                        ringtone.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };
    /**
     * Same steps as newMessage but for notification events: the alert count goes up by one and the
     * message count is written back unchanged.
     */
    public Emitter.Listener newNotification=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Launcher.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sessionManager.setCounts(sessionManager.getMessageCount(),sessionManager.getNotificationCount()+1);
                    notificationCount.setText(String.valueOf(sessionManager.getNotificationCount()));
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                    v.vibrate(30);

                    try {
                        if (ringtone.isPlaying()){
                            ringtone.stop();
                        }
                        ringtone.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Binds every view, makes this activity the click listener, sets the top drawables and builds
     * the pager before calling getSeasons, whose callback fills the adapter and the badge views
     * bound here.
     */
    private void setUpViews() {
        farms =findViewById(R.id.farm_card);
        farms.setOnClickListener(Launcher.this);
        ((TextView)findViewById(R.id.farm_text)).setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.farm),null,null);
        milestones =findViewById(R.id.milestone_card);
        milestones.setOnClickListener(Launcher.this);
        ((TextView)findViewById(R.id.milestones_text)).setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.milestone),null,null);
        pbar=findViewById(R.id.pbar);
        profile=findViewById(R.id.profile);
        profile.setOnClickListener(Launcher.this);
        home=findViewById(R.id.home);
        home.setOnClickListener(Launcher.this);
        events=findViewById(R.id.event_card);
        events.setOnClickListener(Launcher.this);
        ((TextView)findViewById(R.id.events_text)).setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.event),null,null);

        chat=findViewById(R.id.chat);
        chat.setOnClickListener(Launcher.this);
        loadMore=findViewById(R.id.load_more);
        loadMore.setOnClickListener(Launcher.this);
        alerts=findViewById(R.id.notification);
        alerts.setOnClickListener(Launcher.this);
        seasons=findViewById(R.id.seasons_card);
        seasons.setOnClickListener(Launcher.this);
        ((TextView)findViewById(R.id.seasons_text)).setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.seasons),null,null);
        greetingsTextView=findViewById(R.id.greetings_textview);
        // The greeting puts the stored user's full name on a second line.
        String greetings="Hello, \n"+sessionManager.getUserData().getFullNames();
        greetingsTextView.setText(greetings);
        messageCount=findViewById(R.id.count_chat);
        notificationCount=findViewById(R.id.count_alert);   
        todayImage=findViewById(R.id.today_image);
        todayTemp=findViewById(R.id.temp_today);
        locationName=findViewById(R.id.location_name);
        firstDayTemp=findViewById(R.id.first_day_temp);
        secondDayTemp=findViewById(R.id.second_day_temp);
        thirdDayTemp=findViewById(R.id.third_day_temp);
        fourthDayTemp=findViewById(R.id.fourth_day_temp);
        fifthDayTemp=findViewById(R.id.fifth_day_temp);
        sixthDayTemp=findViewById(R.id.sixth_day_temp);
        firstDayImage=findViewById(R.id.first_day_image);
        secondDayImage=findViewById(R.id.second_day_image);
        thirdDayImage=findViewById(R.id.third_day_image);
        fourthDayImage=findViewById(R.id.fourth_day_image);
        fifthDayImage=findViewById(R.id.fifth_day_image);
        sixthDayImage=findViewById(R.id.sixth_day_image);
        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        // Tabs take their titles from the adapter's getPageTitle, so each tab shows the title
        // added with its page.
        tabs.setupWithViewPager(viewPager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        setUpViewWithDrawable(profile,R.drawable.user);
        setUpViewWithDrawable(loadMore,R.drawable.more);
        setUpViewWithDrawable(home,R.drawable.home);

        getSeasons();

    }

    /**
     * Puts the drawable above the view's text. Views that are neither TextView nor Button are left
     * as they are.
     */
    public void setUpViewWithDrawable(View v, int resource_id){
        if (v instanceof TextView){
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(resource_id),null,null);

        }
        if (v instanceof Button){
            ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(resource_id),null,null);
        }
    }



    /**
     * Builds the client with this activity as connection and failure callbacks and connects it.
     * onConnected() only runs once the client is connected. It is disconnected in onDestroy.
     */
    synchronized void buildGoogleApiClient(){
        mGoogleApiClient = new GoogleApiClient.Builder(Launcher.this).addConnectionCallbacks(Launcher.this)
                .addOnConnectionFailedListener(Launcher.this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }
    /**
     * Only stores the system location manager; no updates are requested through it here.
     */
    private void setUpLocationListener() {
        locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode==1000){
            if (permissions.length>0 && grantResults.length>0){
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0]==PackageManager.PERMISSION_GRANTED){

                    // Checked again through ActivityCompat before the lookup; it returns early if
                    // the permission is still missing.
                    if (ActivityCompat.checkSelfPermission(Launcher.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mFusedLocationClient=LocationServices.getFusedLocationProviderClient(Launcher.this);
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(Launcher.this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // This path fetches the weather but, unlike the one in
                                    // onCreate, does not call setUpLocationListener.
                                    if (location != null) {
                                        currentLocation=new LatLng(location.getLatitude(),location.getLongitude());
                                        getWeather();
                                    }
                                }
                            });
                }else {
                    Toast.makeText(Launcher.this, "Permission Denied",Toast.LENGTH_SHORT).show();
                }
            }
        }else if (requestCode==2000){
            if (permissions.length>0 && grantResults.length>0){
                if (permissions[0].equals(Manifest.permission.VIBRATE) && grantResults[0]==PackageManager.PERMISSION_GRANTED){

                    if (ActivityCompat.checkSelfPermission(Launcher.this, Manifest.permission.VIBRATE)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Launcher.this,
                            Manifest.permission.VIBRATE)!= PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }else {
                    Toast.makeText(Launcher.this, "Permission Denied",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Without a connection only a toast is shown and nothing is fetched. Otherwise it asks the
     * weather client for metric readings at currentLocation with a count of 7, shows pbar, and
     * hands the call to APIHelper.enqueueWithRetry with 2 as its retry argument.
     */
    private void getWeather() {
        Is_Online online =new Is_Online(this);
        if (!online.Is_Connected()){
            Toast.makeText(this, "Check your Connection",Toast.LENGTH_SHORT).show();
        }else {
            REST_Client client = new REST_Client();
            API_Service apiService = client.getClientLogWeather().create(API_Service.class);
            // currentLocation must be non-null here; each caller sets it just before calling.
            Call<ResponseBody> call = apiService.getWeatherToday(getString(R.string.weather_api_key), currentLocation.latitude,currentLocation.longitude, "metric",7);

            // pbar is shared with getSeasons, so whichever call returns first hides it while the
            // other may still be running.
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call,2,new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    // A non-successful response only hides pbar and leaves the weather views as
                    // they were; a body that fails to read or parse is printed and likewise leaves
                    // them.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject object = new JSONObject(response.body().string());
                            setUpWeatherView(object);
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
                    Toast.makeText(Launcher.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Shows the city name and country joined by a comma and a space. Each temperature string is
     * cut at its first dot and given a Celsius sign, so 23.56 becomes 23 ℃ and -3.2 becomes -3 ℃.
     * Values are truncated, not rounded, and a value with no dot is kept whole.
     */
    private void setUpWeatherView(JSONObject object) {
        // optJSONObject gives null when city is absent, so the response must carry a city object.
        JSONObject city=object.optJSONObject("city");
        String name = city.optString("name");
        String country = city.optString("country");
        name+=", "+country;

        locationName.setText(name);
        try {
            // "list" must hold at least 7 entries (cnt 7). If there are fewer, a JSONException
            // stops the updates partway, and only the views set before it show new values.
            JSONArray list = object.getJSONArray("list");
            // Entry 0 fills the today view, and entries 1 to 6 fill the six following views in
            // order.
            String today = list.getJSONObject(0).getJSONObject("main").optString("temp");
            today=today.split("\\.")[0]+" \u2103";
            todayTemp.setText(today);
            String first =list.getJSONObject(1).getJSONObject("main").optString("temp");
            first=first.split("\\.")[0]+" \u2103";
            firstDayTemp.setText(first);

            String second =list.getJSONObject(2).getJSONObject("main").optString("temp");
            second=second.split("\\.")[0]+" \u2103";
            secondDayTemp.setText(second);

            String third =list.getJSONObject(3).getJSONObject("main").optString("temp");
            third=third.split("\\.")[0]+" \u2103";
            thirdDayTemp.setText(third);

            String fourth =list.getJSONObject(4).getJSONObject("main").optString("temp");
            fourth=fourth.split("\\.")[0]+" \u2103";
            fourthDayTemp.setText(fourth);

            String fifth =list.getJSONObject(5).getJSONObject("main").optString("temp");
            fifth=fifth.split("\\.")[0]+" \u2103";
            fifthDayTemp.setText(fifth);

            String sixth =list.getJSONObject(6).getJSONObject("main").optString("temp");
            sixth=sixth.split("\\.")[0]+" \u2103";
            sixthDayTemp.setText(sixth);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        if (view==farms){
            startActivity(new Intent(this,Farms.class));
        }else if (view==profile){
            startActivity(new Intent(this,Profile.class));
        }else if (view==events){
            Intent intent=new Intent(this,Events.class);
            intent.putExtra("caller",1);
            startActivity(intent);
        }else if (view==chat){
            // Opening chat zeroes only the message count, keeping the alert count, before starting
            // Chat with caller 0.
            sessionManager.setCounts(0,sessionManager.getNotificationCount());
            messageCount.setText("0");
            Intent intent =new Intent(this,Chat.class);
            intent.putExtra("caller",0);
            startActivity(intent);
        }else if (view==loadMore){
            showPopUpMenu(loadMore);
        }else if (view==seasons){
            Intent intent=new Intent(this,Seasons.class);
            intent.putExtra("caller",1);
            startActivity(intent);
        }else if (view==milestones){
            startActivity(new Intent(this,Milestones.class));
        }else if (view==alerts){
            // Opening notifications zeroes only the alert count, keeping the message count.
            sessionManager.setCounts(sessionManager.getMessageCount(),0);
            notificationCount.setText("0");
            startActivity(new Intent(this,Notifications.class));
        }else if (view==home){
            // Destroys and rebuilds the activity: onDestroy closes the socket, and onCreate zeroes
            // the counts, builds a new adapter and fetches seasons and location again.
            recreate();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is built in every onCreate, so it is set by the time this runs.
        mGoogleApiClient.disconnect();
        // Takes this screen's listeners off the socket shared through the Application and closes
        // it when this screen goes away. There is none when no user string was stored.
        if (mSocket != null) {
            mSocket.off("connect_error", onConnectError).off("connect_timeout", onConnectError);
            mSocket.off(Socket.EVENT_CONNECT, onConnect).off(Socket.EVENT_CONNECT, connect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect).off("message_pong", newMessage).off("notification", newNotification);
            mSocket.close();
        }
    }


    /**
     * Pages are kept in two parallel lists, so index i gives both the fragment and its tab title,
     * and addFrag adds to both to keep them aligned. getCount is the list size, so the pager shows
     * exactly the pages added.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * Callers must call notifyDataSetChanged afterwards so the pager and tabs pick up the new
         * page, as getSeasons does.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);


        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Looks up the popup's private mPopup field by reflection and calls its
     * setForceShowIcon(true), stopping at the first match. If the field or method is not found, or
     * any call throws, the error is printed and the menu shows without icons.
     */
    private void showPopUpMenu(View view){
        PopupMenu popupMenu=new PopupMenu(Launcher.this,view);
        // Force the popup menu to show item icons
        try {
            Field[] field=popupMenu.getClass().getDeclaredFields();
            for (Field f:field){

                if ("mPopup".equals(f.getName())) {
                    f.setAccessible(true);
                    Object menuPopupHelper = f.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceShowIcon = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceShowIcon.invoke(menuPopupHelper, true);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The listener is this activity, so item clicks arrive at onMenuItemClick.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for the three handled items so the menu treats them as consumed; any other
        // id returns false.
        switch (menuItem.getItemId()){
            case R.id.about:
                startActivity(new Intent(Launcher.this,About.class));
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

    /**
     * Sends plain text through ACTION_SEND with no chooser set, so the system resolves which app
     * receives it.
     */
    private void shareApplication() {
        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,"Check out this App: AMS on App Store");
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; cancelling or choosing No closes the dialog and changes
     * nothing.
     */
    private void logOut(){
        AlertDialog.Builder builder=new AlertDialog.Builder(Launcher.this,R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // On Yes the socket is disconnected and closed, the session is cleared and the
                // activity finishes, which leads to onDestroy.
                mSocket.disconnect();
                mSocket.close();
                sessionManager.logOut();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationRequest request =LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(3*60*60*1000);

        if (ActivityCompat.checkSelfPermission(Launcher.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Launcher.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1000);

        }else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, (LocationListener) this);
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

        }
        // Copies the fix into currentLocation but does not fetch the weather; only the
        // last-location callbacks do that.
        if (mLastLocation!=null){
            currentLocation=new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude());
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location!=null){
            currentLocation =new LatLng(location.getLatitude(),location.getLongitude());
        }
    }

    /**
     * Without a connection only a toast is shown. Otherwise it requests the seasons for the stored
     * user id with 0, 10, an empty string and the security token as arguments, shows pbar, and
     * retries through APIHelper as getWeather does.
     */
    private void getSeasons() {
        Is_Online online =new Is_Online(this);
        if (!online.Is_Connected()){
            Toast.makeText(this, "Check your Connection",Toast.LENGTH_SHORT).show();
        }else {
            REST_Client client = new REST_Client();
            API_Service apiService = client.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = apiService.getAllSeasons(sessionManager.getUserData().getId(),0,10,"",getString(R.string.security_token));

            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call,2,new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject object=new JSONObject(response.body().string());
                            // All data sits under message: the seasons, notification counts under
                            // following and activities, and the message count. Any missing key
                            // throws JSONException, which is printed and stops the page building.
                            object=object.getJSONObject("message");
                            JSONArray seasons=object.getJSONArray("seasons");
                            JSONObject notificationCounts=object.getJSONObject("notifications");
                            JSONObject notifications=notificationCounts.getJSONObject("following");
                            JSONObject activities=notificationCounts.getJSONObject("activities");

                            // The alert badge shows the two counts added, so following 2 and
                            // activities 3 give 5. Both totals are then saved, replacing whatever
                            // the socket listeners had counted.
                            int totalAlerts=notifications.getInt("count")+activities.getInt("count");
                            notificationCount.setText(String.valueOf(totalAlerts));
                            int totalMessages=object.getJSONObject("messages").getInt("count");
                            messageCount.setText(String.valueOf(totalMessages));
                            sessionManager.setCounts(totalMessages,totalAlerts);

                            Type seasonType = new TypeToken<SeasonsProfile>() {
                            }.getType();
                            Gson gson=new Gson();

                            // An empty seasons array gets one No_Data_Frag page with an empty
                            // title and hides the tabs, so the pager still shows a page.
                            if (seasons.length()==0){
                                No_Data_Frag fragment= new No_Data_Frag();
                                adapter.addFrag(fragment,"");
                                adapter.notifyDataSetChanged();
                                tabs.setVisibility(View.GONE);

                            }else {
                                for (int i = 0; i < seasons.length(); i++) {
                                    // Each entry is parsed into SeasonsProfile and serialized
                                    // again, so the fragment receives, under the season_profile
                                    // key, only the fields that class maps. The tab title is the
                                    // crop name.
                                    SeasonsProfile profile= gson.fromJson(seasons.getString(i),seasonType);
                                    Bundle additionalData= new Bundle();
                                    additionalData.putString("season_profile",gson.toJson(profile));

                                    Current_Crops_Frag fragment = new Current_Crops_Frag();
                                    fragment.setArguments(additionalData);
                                    adapter.addFrag(fragment,profile.getCropName());
                                    // Notifying after each add keeps the pager in step as pages
                                    // are added one at a time.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Non-successful responses show the HTTP status code, for example "500:
                        // Something went wrong"; pbar was already hidden above.
                        Toast.makeText(Launcher.this, response.code()+": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Launcher.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }
    }


}
