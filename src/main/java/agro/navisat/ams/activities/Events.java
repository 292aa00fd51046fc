/*
 * Lists a user's events in a recycler view and marks event days on a calendar. The integer
 * "caller" extra picks the query: 1 all events, 2 one date, 3 one season, 4 the season query run
 * with the "farmer_id" and "activity_id" extras. setUpRecycler starts the matching getEvents call.
 * Its callback appends parsed EventsProfile items to eventsProfiles, which backs the adapter, and
 * then decorates the calendar. Picking a day clears the list and switches to a date query. The
 * public deleteEvent removes an event on the server and then from the list. A refresh, or any
 * result from the scheduling screen, recreates the activity.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.EventsAdapter;
import agro.navisat.ams.calender.EventDecorator;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Events extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, OnDateSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static reference to the latest instance, assigned in onCreate. It keeps pointing at that
     * instance until another onCreate replaces it.
     */
    public static Events instance;
    FloatingActionButton fab;
    Button profile, home;
    Button loadMore;
    RecyclerView recyclerView;
    EventsAdapter adapter;
    RelativeLayout chat, alerts;
    /**
     * Passed to EventsAdapter when the adapter is built. The network callbacks add to it, remove
     * from it or clear it, and then call the adapter's notify methods.
     */
    List<EventsProfile> eventsProfiles = new ArrayList<>();
    MaterialCalendarView widget;
    /**
     * Query mode taken from the "caller" extra. If the extra is absent it is 0, and no load is
     * started. Mode 1 also hides the add button, mode 3 lets the button return on upward scrolls,
     * and onDateSelected overwrites the mode with 2.
     */
    int caller;
    Session_Manager sessionManager;
    ProgressBar pbar;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        instance = this;
        sessionManager = new Session_Manager(this);
        caller = getIntent().getIntExtra("caller", 0);
        Log.e("caller", caller + "");
        setUpViews();
    }

    private void setUpViews(){
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        pbar = findViewById(R.id.pbar);
        fab = findViewById(R.id.add_event);
        fab.setOnClickListener(this);
        if (caller == 1){
            fab.setVisibility(View.GONE);
        }
        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);
        alerts = findViewById(R.id.notification);
        alerts.setOnClickListener(this);
        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);

        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);
        home = findViewById(R.id.home);
        home.setOnClickListener(this);
        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        setUpViewWithDrawable(home, R.drawable.home);
        recyclerView = findViewById(R.id.events_recycler);
        setUpRecycler();
        widget = findViewById(R.id.calendarView);
        setUpCalender(widget);
    }

    public void setUpViewWithDrawable(View view, int drawable){
        if (view instanceof TextView){
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        }
        // Button is a subclass of TextView, so for a Button both checks pass and the same top
        // drawable is set twice.
        if (view instanceof Button){
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
        }
    }

    private void setUpCalender(MaterialCalendarView widget){
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // Today is formatted as yyyy-MM-dd and split on "-" into year, month and day tokens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateTime = sdf.format(new Date());
        StringTokenizer tk = new StringTokenizer(currentDateTime, "-");
        // The month token is one-based as formatted, so it is lowered by one. For example, the
        // token "03" becomes 2, the zero-based month numbering that java.util.Calendar uses.
        CalendarDay date = CalendarDay.from(Integer.parseInt(tk.nextToken()), Integer.parseInt(tk.nextToken()) -1,Integer.parseInt(tk.nextToken()));
        widget.setCurrentDate(date);
        widget.setSelectedDate(date);
        List<CalendarDay> list = new ArrayList<>();
        list.add(date);
        // Today gets its own decorator in the chatBackground colour. Event days are added later as
        // a separate decorator.
        EventDecorator decorator = new EventDecorator(getResources().getColor(R.color.chatBackground), list);
        widget.addDecorator(decorator);
        // The listener is registered last, so the setSelectedDate call above cannot reach
        // onDateSelected.
        widget.setOnDateChangedListener(this);
    }

    private void setUpRecycler(){
        adapter = new EventsAdapter(eventsProfiles, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down always hides the add button. Scrolling up shows it again only in
                // mode 3, so in other modes it stays hidden after the first downward scroll.
                if (dy > 0)
                    fab.hide();
                else if (dy < 0) {
                    if (caller == 3) {
                        fab.show();
                    }
                }
            }
        });
        // The argument depends on the mode: an empty string for 1, the "date" extra for 2,
        // "season_id" for 3 and "activity_id" for 4. Any other value starts no request.
        switch (caller){
            case 1: getEvents(""); break;
            case 2: getEvents(getIntent().getStringExtra("date")); break;
            case 3:
                getEvents(getIntent().getStringExtra("season_id"));
                break;
            case 4: getEvents(getIntent().getStringExtra("activity_id")); break;
        }
    }

    /**
     * Despite its name, the parameter carries whatever selector the mode needs: a date, a season
     * id or an activity id. The caller field picks the endpoint. Without a connection, only a
     * toast is shown.
     */
    private void getEvents(String date){
        Is_Online is_online = new Is_Online(this);
        if (is_online.Is_Connected()) {
            REST_Client rest_client = new REST_Client();
            API_Service service = rest_client.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = null;
            switch (caller) {
                // Modes 1 to 3 send the logged-in user's id from Session_Manager. Mode 4 sends the
                // "farmer_id" extra instead.
                case 1: call = service.getAllEvents(sessionManager.getUserData().getId(), getString(R.string.security_token)); break;
                case 2: call = service.getDateEvents(sessionManager.getUserData().getId(), getString(R.string.security_token), date); break;
                case 3:
                    call = service.getSeasonEvents(sessionManager.getUserData().getId(), getString(R.string.security_token), date);
                    break;
                case 4: call = service.getSeasonEvents(getIntent().getStringExtra("farmer_id"), getString(R.string.security_token), date); break;
            }
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2,  new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    // A non-2xx response toasts its status code, so 500 shows "500: Something went
                    // wrong". A success whose "type" is not "success", or whose JSON cannot be
                    // read, gives the user no message.
                    if (response.isSuccessful()){
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String status = jsonObject.optString("type");
                            Type eventsType = new TypeToken<EventsProfile>(){}.getType();
                            Gson g = new Gson();
                            if (status.equals("success")) {
                                // getJSONArray throws a JSONException when "message" is missing or
                                // is not an array, and that lands in the catch below. Each element
                                // is read as a string and parsed by Gson. The adapter is notified
                                // after every add.
                                JSONArray jsonArray = jsonObject.getJSONArray("message");
                                for (int i = 0; i < jsonArray.length(); i++){
                                    String object = jsonArray.getString(i);
                                    EventsProfile data = g.fromJson(object, eventsType);
                                    eventsProfiles.add(data);
                                    adapter.notifyDataSetChanged();
                                }
                                // Results are appended, never replaced, so the calendar pass below
                                // also covers rows loaded earlier. Only onDateSelected clears the
                                // list.
                                if (eventsProfiles.size() > 0) {
                                    setUpCalenderWithSelectors();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(Events.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Events.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(Events.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects every day from each event's start date through its end date, each day once, and
     * adds them as one more decorator in colorPrimaryDark. Decorators from earlier calls stay. In
     * the season mode only, it also moves the calendar to the middle day of the list.
     */
    private void setUpCalenderWithSelectors(){
        List<CalendarDay> calendarDayList = new ArrayList<>();
        for (int i = 0; i < eventsProfiles.size(); i++){
            EventsProfile data = eventsProfiles.get(i);
            List<Date> dates = new ArrayList<>(getDates(data.getStartDate(), data.getEndDate()));
            for (int a = 0; a < dates.size(); a++){
                CalendarDay day = CalendarDay.from(dates.get(a));
                // Overlapping events share days. The contains check keeps each day once, in the
                // order it first appears.
                if (!calendarDayList.contains(day))
                    calendarDayList.add(day);
            }
        }
        EventDecorator decorator = new EventDecorator(getResources().getColor(R.color.colorPrimaryDark), calendarDayList);
        widget.addDecorator(decorator);
        if (caller == 3) {
            // Worked example for the middle index. Four days give 4 / 2.0 = 2.0, minus 1, so index
            // 1. Five days give (5 + 1) / 2.0 = 3.0, minus 1, so index 2, the exact middle. A
            // single day takes index 0.
            if (calendarDayList.size() > 1) {
                if (isEven(calendarDayList.size())) {
                    widget.setCurrentDate(calendarDayList.get((int) (calendarDayList.size() / 2.0) - 1));
                } else {
                    widget.setCurrentDate(calendarDayList.get((int) ((calendarDayList.size() + 1) / 2.0) - 1));
                }
            } else {
                widget.setCurrentDate(calendarDayList.get(0));
            }
        }
    }

    /**
     * The int list size is widened to double here; for example, 4 % 2 == 0 gives true.
     */
    private boolean isEven(double number) {
        if (number % 2 == 0)
            return true;
        else return false;
    }

    /**
     * Returns one Date per day from start through end, both given as yyyy-MM-dd. Start and end
     * three days apart yield four dates, equal strings yield one, and a start after the end yields
     * an empty list.
     */
    private static List<Date> getDates(String start, String end){
        ArrayList<Date> dates = new ArrayList<>();
        DateFormat formatter ;
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = formatter.parse(start);
            endDate = formatter.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        // The loop runs while startCal is not after endCal, so the end day itself is included
        // before the loop stops.
        while (!startCal.after(endCal)) {
            Date newDate = startCal.getTime();
            dates.add(newDate);
            startCal.add(Calendar.DATE, 1);
        }
        return dates;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == profile){
            startActivity(new Intent(Events.this, Profile.class));
        }else if (v == chat){
            startActivity(new Intent(Events.this, Chat.class));
        }else if (v == loadMore){
            showPopUpMenu(loadMore);
        }else if (v == home) {
            startActivity(new Intent(this, Launcher.class));
        } else if (v == fab){
            // The scheduling screen receives this screen's "season_id" and "field_id" extras.
            // onActivityResult recreates this activity whatever request or result code comes back.
            Intent intent = new Intent(this, Schedule_Event.class);
            intent.putExtra("season_id", getIntent().getStringExtra("season_id"));
            intent.putExtra("field_id", getIntent().getStringExtra("field_id"));
            startActivityForResult(intent, 10000);
        }else if (v == alerts){
            startActivity(new Intent(this, Notifications.class));
        }
    }

    private void showPopUpMenu(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        // Force the popup menu to show item icons via its internal helper
        try {
            // Looks through PopupMenu's declared fields for one named "mPopup" and calls
            // setForceShowIcon(true) on it by reflection. If the field or method is missing, the
            // exception is printed and the menu still opens normally.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the click as handled. Unknown item ids return false.
        switch (item.getItemId()) {
            case R.id.log_out:
                logOut();
                return true;
            case R.id.about:
                startActivity(new Intent(Events.this, About.class));
                return true;
            case R.id.share:
                shareApplication();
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
        startActivity(sendIntent);
    }

    private void logOut(){
        // Session_Manager.logOut runs only on "Yes". Because the dialog is cancelable, back or an
        // outside tap dismisses it like "No".
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        builder.setCancelable(true);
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
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The list is cleared and the adapter notified before the new request, so only the picked
        // day's events are shown. Setting caller to 2 also stops the add button from returning on
        // upward scrolls. It lasts only until recreate, which rereads the "caller" extra.
        eventsProfiles.clear();
        adapter.notifyDataSetChanged();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateTime = sdf.format(date.getDate());
        caller = 2;
        getEvents(currentDateTime);
    }

    /**
     * position must still be the row's index in eventsProfiles when the response arrives, because
     * that index is removed on success. A non-2xx response shows nothing.
     */
    public void deleteEvent(String event_id, final int position){
        Is_Online is_online = new Is_Online(this);
        if (is_online.Is_Connected()) {
            REST_Client rest_client = new REST_Client();
            API_Service service = rest_client.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = service.deleteEvent(event_id, getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2,  new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // The server's "message" is toasted whatever the "type" is. The row is
                            // removed only when the type is "success".
                            Toast.makeText(Events.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.optString("type").equals("success")) {
                                eventsProfiles.remove(position);
                                adapter.notifyItemRemoved(position);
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
                    Toast.makeText(Events.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(Events.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // recreate reruns onCreate, which rebuilds the list and calendar from the original intent
        // extras and loads again.
        recreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        recreate();
    }
}
