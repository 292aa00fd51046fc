/*
 * Shows a list of farm fields for the farm id passed in the launching intent. Rows are fetched
 * page by page from a REST endpoint and appended to fieldProfiles, which backs a FieldsAdapter.
 * onCreate wires the views, and setUpRecycler starts the first fetch. onCreate also starts
 * location tracking through a fused location client and a GoogleApiClient, and each source writes
 * into currentLocation. deleteField removes one field on the server and from the list;
 * setFieldLocation sends currentLocation as a field's coordinates, so a location must have arrived
 * before it is called. Swipe-to-refresh and a return from the add screen recreate the activity,
 * while a returned search replaces the list and turns paging off.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.FieldsAdapter;
import agro.navisat.ams.models.Field_Profile;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EndlessRecyclerViewScrollListener;
import agro.navisat.ams.utils.Session_Manager;
import agro.navisat.ams.utils.listItemDecoration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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

public class Fields extends AppCompatActivity implements View.OnClickListener,PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    RecyclerView recyclerView;
    RelativeLayout alerts,chat;
    FloatingActionButton fab;
    FieldsAdapter adapter;
    Button profile,loadMore,home;
    ProgressBar pbar;
    /**
     * The same listener drives both endless paging and hiding or showing the fab. Removing it
     * after a search stops both.
     */
    EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Backing list handed to the adapter by reference. getFields appends to it, deleteField
     * removes from it and onActivityResult clears it, and each of these notifies the adapter
     * afterwards.
     */
    List<Field_Profile> fieldProfiles= new ArrayList<>();
    int currentPage=0;
    Session_Manager sessionManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled in onConnected from the API client's last known fix. Until then it is null, and
     * onConnected then skips setting currentLocation.
     */
    Location mLastLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest known position. It is written by the fused client's last location (from onCreate or
     * the permission result), by onConnected and by onLocationChanged. It stays null until one of
     * them delivers a non-null location, and setFieldLocation reads it.
     */
    LatLng currentLocation;
    LocationManager locationManager;
    /**
     * Set in onCreate to the most recently created Fields, so after recreate() it points to the
     * new instance. Cleared when that activity is destroyed.
     */
    public static Fields instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fields);
        // Assigned before any view or network setup, so the static reference points at this
        // activity for its whole life.
        instance=this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager=new Session_Manager(this);
        // setUpViews also starts the first page fetch through setUpRecycler, so the list request
        // goes out before location tracking is set up.
        setUpViews();
        buildGoogleApiClient();

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked. The toast is a warning only, and the screen carries on
        // whether or not GPS is on.
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(Fields.this,  "Please enable Location to be able to use this App",  Toast.LENGTH_SHORT).show();
        }

        // Request code 1000 is matched in onRequestPermissionsResult, which fetches the last
        // location there once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, 1000);
        } else {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // Binding the listener to this activity scopes it to the activity's lifecycle. A null
            // location, such as no fix yet, leaves currentLocation unchanged.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        setCurrentLocation(currentLocation);
                        Log.e("currentLocation", currentLocation.latitude + " " + currentLocation.longitude);
                        setUpLocationListener();
                    }
                }
            });
        }
    }

    /**
     * Builds the Google API client for location services and connects it; onConnected then asks
     * for location updates. It is disconnected when the screen is destroyed.
     * */
    synchronized void buildGoogleApiClient() {
        // connect() returns at once. onConnected or onConnectionFailed is called back later with
        // the outcome.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Obtains the location manager
     * */
    private void setUpLocationListener() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    private void setUpViews() {
        // All views are looked up before setUpRecycler runs, because the scroll listener uses fab
        // and the first fetch shows pbar.
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY,Color.GREEN, Color.BLUE,
                Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);

        pbar=findViewById(R.id.pbar);
        alerts=findViewById(R.id.notification);
        alerts.setOnClickListener(this);
        profile=findViewById(R.id.profile);
        profile.setOnClickListener(this);
        chat=findViewById(R.id.chat);
        chat.setOnClickListener(this);
        loadMore =findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);
        home=findViewById(R.id.home);
        home.setOnClickListener(this);
        fab=findViewById(R.id.add_field);
        fab.setOnClickListener(this);

        recyclerView=findViewById(R.id.field_recycler);

        // profile, loadMore and home are Buttons, so each gets its icon placed above its text.
        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        setUpViewWithDrawable(home, R.drawable.home);

        setUpRecycler();
    }

    /**
     * Places drawable above the text of v. Button extends TextView, so a Button passes both
     * checks and gets the same drawable twice; any other view is left untouched.
     */
    public void setUpViewWithDrawable(View v, int drawable) {
        if (v instanceof TextView) {
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        }

        if (v instanceof Button) {
            ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        }
    }

    private void setUpRecycler() {
        // Every change to fieldProfiles below is followed by notifyDataSetChanged on this adapter.
        adapter =new FieldsAdapter(fieldProfiles,this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // The divider_smallest dimension is converted to pixels and used as the gap between list
        // items.
        int spacing = getResources().getDimensionPixelSize(R.dimen.divider_smallest);
        RecyclerView.ItemDecoration itemDecoration = new listItemDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list does not pass nested scroll events to the layouts
        // around it.
        recyclerView.setNestedScrollingEnabled(false);

        // The offset for each further page comes from the item count the listener reports, with a
        // page size of 10. For example, after a first page of 10 rows the next request asks for
        // rows 10 to 19.
        scrollListener =new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                getFields(getIntent().getStringExtra("org_farm_id"), totalItemsCount,10, "");
                Log.e("page",String.valueOf(page));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (dy > 0) hides the add button and scrolling up shows it again. A
                // dy of 0 leaves it as it is.
                if (dy > 0) {
                    fab.hide();
                } else if (dy < 0) {
                    fab.show();
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // First page: offset 0, 10 rows and an empty query.
        getFields(getIntent().getStringExtra("org_farm_id"), 0,10,"");
    }

    /**
     * Fetches up to lengthCount rows from offset startCount for farm org_farm_id, filtered by
     * query, and appends them to fieldProfiles. When offline it only shows a warning.
     */
    private void getFields(String org_farm_id, int startCount,int lengthCount, String query) {
        // When offline no request is made, and the list and progress bar are left untouched.
        if (new Is_Online(this).Is_Connected()){
            REST_Client fieldFetch = new REST_Client();
            // A fixed run of argument strings is sent with every call. Only startCount,
            // lengthCount, query and org_farm_id vary between calls.
            Call<ResponseBody> fetch = fieldFetch.getClientLog().create(API_Service.class).getFields(
                    "FarmFields",
                    "1",
                    "0",
                    "",
                    "true",
                    "true",
                    "",
                    "false",
                    "1",
                    "",
                    "true",
                    "true",
                    "",
                    "false",
                    "2",
                    "",
                    "true",
                    "true",
                    "",
                    "false",
                    "3",
                    "",
                    "true",
                    "true",
                    "",
                    "false",
                    "4",
                    "",
                    "true",
                    "true",
                    "",
                    "false",
                    "5",
                    "",
                    "true",
                    "true",
                    "",
                    "false",
                    "6",
                    "",
                    "true",
                    "true",
                    "",
                    "false",
                    "6",
                    "desc",
                    startCount,
                    lengthCount,
                    query,
                    "false",
                    "1500100934775",
                    org_farm_id);
            // Shown here and hidden in both callbacks, so every finished request clears it.
            pbar.setVisibility(View.VISIBLE);
            // The call is handed to APIHelper with a count of 2. The callback below is the only
            // place the response is handled.
            APIHelper.enqueueWithRetry(fetch, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            // The body stream can be read only once, so the whole text is read
                            // here and parsed into a JSONObject that must contain a "data" array.
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObj.getJSONArray("data");

                            // Each entry of "data" is itself an array whose element 6 is the JSON
                            // string of one Field_Profile. A malformed row throws and ends the
                            // loop, but rows added before it remain. Results are appended, so a
                            // fresh query has to clear fieldProfiles first, as onActivityResult
                            // does.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray jsonField = jsonArray.getJSONArray(i);
                                // For a non-generic class this token resolves to Field_Profile
                                // itself.
                                Type type = new TypeToken<Field_Profile>() {}.getType();
                                Field_Profile field_profile = new Gson().fromJson(jsonField.getString(6), type);
                                fieldProfiles.add(field_profile);
                                // The adapter is refreshed after every row rather than once per
                                // page.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A non-2xx status shows its code, for example "500: Something went
                        // wrong", and the list is left unchanged.
                        Toast.makeText(Fields.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    // Network or conversion failures leave the list as it was and show only the
                    // generic message.
                    Toast.makeText(Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references. A view that matches none of
        // them does nothing.
        if (v == profile){
            Intent open = new Intent(this,Profile.class);
            startActivity(open);
        }else if (v == chat){
            Intent open = new Intent(this,Chat.class);
            startActivity(open);
        }else if (v == loadMore){
            showPopUpMenu(loadMore);
        }else if (v == home){
            Intent open = new Intent(this,Launcher.class);
            startActivity(open);
        }else if (v == fab){
            Intent openAdd = new Intent(this, Add_Fields.class);
            // caller 1 and the farm id are passed on to the add screen. Request code 10000 is
            // handled in onActivityResult, which recreates this screen whatever the result code.
            openAdd.putExtra("caller", 1);
            openAdd.putExtra("org_farm_id", getIntent().getStringExtra("org_farm_id"));
            startActivityForResult(openAdd, 10000);
        }else if (v == alerts){
            Intent open = new Intent( this,Notifications.class);
            startActivity(open);
        }
    }

    private void showPopUpMenu(View buttonTobeClicked) {
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(Fields.this, buttonTobeClicked);

        //using reflection here to display menu options icons
        try {
            // If no field named mPopup exists the loop finds nothing and icons are not forced. Any
            // reflection error is printed, and the menu is still shown without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Looking up the helper's class by its own name gives the same class, on which
                    // setForceShowIcon(boolean) is looked up.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Inflating the Popup using xml file
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popup_menu);

        //displaying the popup
        popup.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the item as handled. Unknown ids return false so other handlers can
        // take them.
        switch (item.getItemId()){
            case R.id.about:
                Intent open_about = new Intent(this, About.class);
                startActivity(open_about);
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
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App: AMS on App Store");
        sendIntent.setType("text/plain");
        // A plain-text ACTION_SEND is started directly, without a chooser.
        startActivity(sendIntent);
    }

    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        // Cancelable, so tapping outside the dialog or pressing back dismisses it like "No".
        builder.setCancelable(true);


        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This screen does nothing itself here; whatever happens next is left to
                        // Session_Manager.logOut.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.search:
                // Request code 19000 is matched in onActivityResult, which reads the "query" extra
                // from the result.
                Intent openSearch = new Intent(this, Search.class);
                openSearch.putExtra("caller", 1);
                startActivityForResult(openSearch, 19000);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The request carries the field id and the security token string resource.
     */
    public void deleteField(final Field_Profile field_profile) {
        if (new Is_Online(this).Is_Connected()){
            REST_Client delete = new REST_Client();
            Call<ResponseBody> deleteTask = delete.getClientLog().create(API_Service.class).deleteField(
                    field_profile.getFieldId(),
                    getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(deleteTask, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            Toast.makeText(Fields.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                            // The server's "message" is shown for any parsed reply, but the row is
                            // removed only when "type" equals "success". List.remove(Object) drops
                            // the first element equal to field_profile.
                            if (jsonObj.optString("type").equals("success")){
                                fieldProfiles.remove(field_profile);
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
                    // A failed delete leaves the row in the list.
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // The new instance runs onCreate again, so the list is rebuilt from offset 0 and paging
        // starts over.
        recreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the add screen, including a cancel, reloads the whole screen.
        if (requestCode == 10000) {
            recreate();
        }else if (requestCode == 19000){
            // A search result replaces the list and switches paging off. A cancelled search
            // leaves the list as it was.
            if (resultCode == RESULT_OK && data != null){
                fieldProfiles.clear();
                adapter.notifyDataSetChanged();
                // Removing this listener also ends the fab hiding and showing on scroll.
                recyclerView.removeOnScrollListener(scrollListener);
                // Search results are one request of up to 100 rows starting at offset 0.
                getFields(getIntent().getStringExtra("org_farm_id"), 0,100, data.getStringExtra("query"));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first permission and grant entries are examined.
        if (requestCode == 1000) {
            if (permissions.length > 0 && grantResults.length > 0) {
                if (permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Here, we have the necessary permission so we can get the location
                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                    // On this path a null location also leaves currentLocation unchanged.
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                                setCurrentLocation(currentLocation);
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationRequest mLocationRequest;

        mLocationRequest = LocationRequest.create();
        // High-accuracy updates at the three-hour interval are delivered to onLocationChanged.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10800000);// 3 hours ( 1000 = 1 second)

        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission it is asked for again with code 1000, and no updates are
            // requested.
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, 1000);
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

        // When the permission was missing, mLastLocation keeps its earlier value (null on a first
        // connection), and then nothing is set.
        if (mLastLocation != null) {

            currentLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            setCurrentLocation(currentLocation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnecting releases the client built in buildGoogleApiClient along with its location
        // updates.
        mGoogleApiClient.disconnect();
        // The check keeps a newer instance's reference when an older instance is destroyed after
        // it.
        if (instance == this) instance = null;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces currentLocation; a null update is ignored.
        if (location != null) {
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            setCurrentLocation(currentLocation);
        }
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * Sends currentLocation as JSON such as {"lat":12.5,"lng":-3.25}, together with the session
     * user's id, the farm id, the field id and the security token. Only failures are reported to
     * the user.
     */
    public void setFieldLocation(String farmId, String fieldId) {
        if (new Is_Online(this).Is_Connected()){
            // Both keys are read from getCurrentLocation(), so a location must already be known
            // when this runs.
            JSONObject geoDataJson = new JSONObject();
            try {
                geoDataJson.put("lat", getCurrentLocation().latitude);
                geoDataJson.put("lng", getCurrentLocation().longitude);
                Log.e("geoData", geoDataJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            REST_Client restClient = new REST_Client();
            Call<ResponseBody> coordinatesCall = restClient.getClientLog().create(API_Service.class).createFieldCoordinates(
                    sessionManager.getUserData().getId(),
                    farmId,
                    fieldId,
                    geoDataJson.toString(),
                    getResources().getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(coordinatesCall, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);

                    // A successful reply is not parsed; only a non-2xx status produces a message.
                    if (!response.isSuccessful()) {
                        Toast.makeText(Fields.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
