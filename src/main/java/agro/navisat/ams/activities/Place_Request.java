/*
 * Runs a screen where the user places a service request for one farm event passed in through the
 * launching intent. Three spinners cascade: loading categories on start, then a category pick
 * fetches its specific services, and a service pick fetches its providers, each list arriving
 * through a network callback that refills a model list, a label list and the adapter over those
 * labels. The chosen models are held in three fields that the validation step and the final send
 * read. After all three are picked and three dates are filled in through date pickers, the request
 * is posted and a server message is shown. The footer buttons, overflow menu and pull-to-refresh
 * are navigation and housekeeping around that flow.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.models.ServiceCategoryModel;
import agro.navisat.ams.models.ServiceProviderModel;
import agro.navisat.ams.models.SpecificServiceModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity listens for its own clicks, swipe-to-refresh and popup menu choices, so onClick,
 * onRefresh and onMenuItemClick each dispatch on which view or item fired.
 */
public class Place_Request extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {


    /**
     * Parsed from the intent in onCreate; only its id and description go into the placed request.
     */
    EventsProfile eventsProfile;

    /**
     * Each selection stays null until a non-header spinner row is picked, and goes back to null
     * when the header row is picked; validateDetails treats null as not yet chosen.
     */
    ServiceCategoryModel selectedServiceCategory;
    SpecificServiceModel selectedSpecificService;
    ServiceProviderModel selectedServiceProvider;

    /**
     * The service and provider spinners are revealed by their fetch callbacks once a reply fills
     * them, and hidden again when the pick above them changes.
     */
    Spinner serviceCategorySpinner, specificServiceSpinner, selectedUserSpinner;


    /**
     * Filled only by setDateTimeFields in yyyy-MM-dd form, and read back as text when the request
     * is sent.
     */
    TextView startDate, endDate, expiryDate;

    Button placeRequest;

    /**
     * Each spinner uses three parallel members: the models, the labels shown (a header row then
     * one label per model), and the adapter over the labels. Spinner position N maps to model
     * index N-1.
     */
    List<ServiceProviderModel> serviceProviderList;
    List<String> serviceProviderString;
    ArrayAdapter<String> serviceProviderAdapter;

    List<SpecificServiceModel> specificServiceList;
    List<String> specificServiceString;
    ArrayAdapter<String> specificServiceAdapter;

    List<ServiceCategoryModel> serviceCategoryList;
    List<String> serviceCategoryString;
    ArrayAdapter<String> serviceCategoryAdapter;

    /**
     * Shows the busy indicator during each fetch and the send; a pull on it rebuilds the whole
     * screen through onRefresh.
     */
    SwipeRefreshLayout swipeRefreshLayout;


    //footer buttons
    Button profile, home, loadMore;
    RelativeLayout chat;
    Session_Manager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place__request);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Place Request");
        sessionManager=new Session_Manager(this);
        Gson gson = new Gson();

        Type type = new TypeToken<EventsProfile>() {
        }.getType();

        // The caller must put a JSON form of EventsProfile under "event_model". Its id and
        // description are sent when the request is placed.
        String request_string = getIntent().getStringExtra("event_model");
        eventsProfile = gson.fromJson(request_string, type);
        // Views and spinners are set up only after eventsProfile is parsed, though eventsProfile
        // is first read when the request is sent.
        setUpViews();
    }

    private void setUpViews() {

        serviceCategorySpinner = findViewById(R.id.service_category_spinner);

        specificServiceSpinner = findViewById(R.id.specific_service_spinner);

        selectedUserSpinner = findViewById(R.id.selected_user_spinner);


        startDate = findViewById(R.id.start_date);

        endDate = findViewById(R.id.end_date);

        expiryDate = findViewById(R.id.expiry_date);


        // Puts a calendar icon at the right end of each date field so it reads as tappable.
        startDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.event), null);
        endDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.event), null);
        expiryDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.event), null);

        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        expiryDate.setOnClickListener(this);


        placeRequest = findViewById(R.id.place_request);
        placeRequest.setOnClickListener(this);


        //footer buttons
        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);

        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);

        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);

        home = findViewById(R.id.home);
        home.setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Puts each footer icon above its label.
        setUpViewWithDrawable(profile, R.drawable.user);
        setUpViewWithDrawable(loadMore, R.drawable.more);
        setUpViewWithDrawable(home, R.drawable.home);

        // Builds the three cascading spinners and starts the category fetch.
        setUpSpinners();
    }

    /**
     * Button is a subclass of TextView, so a Button passes both checks; either way the drawable is
     * placed above the text.
     */
    public void setUpViewWithDrawable(View view, int res) {
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(res), null, null);
        }
        if (view instanceof Button) {
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(res), null, null);
        }
    }

    /**
     * The category fetch is started before the service and provider lists exist, yet the category
     * listener clears those lists, so all three sets of lists and adapters must be created before
     * any category can be picked.
     */
    private void setUpSpinners() {

        serviceCategoryString = new ArrayList<>();
        serviceCategoryList = new ArrayList<>();
        serviceCategoryAdapter = new ArrayAdapter<>(Place_Request.this, R.layout.spinner_layout, serviceCategoryString);
        serviceCategoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        serviceCategorySpinner.setAdapter(serviceCategoryAdapter);

        serviceCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header label, so real rows start at 1. With categories [A, B],
                // the labels are [header, A, B] and position 2 gives list index 1, which is B.
                if (position != 0) {

                    setSelectedServiceCategory(serviceCategoryList.get(position - 1));

                    // A new category invalidates the services below it, and the service and
                    // provider picked under the old one. The old list, labels and adapter are
                    // cleared together so positions stay aligned with the list. The spinner stays
                    // hidden until the new fetch fills it.
                    setSelectedSpecificService(null);
                    setSelectedServiceProvider(null);
                    specificServiceList.clear();
                    specificServiceString.clear();
                    specificServiceAdapter.notifyDataSetChanged();
                    if (specificServiceSpinner.getVisibility() == View.VISIBLE) {
                        specificServiceSpinner.setVisibility(View.GONE);
                    }
                    // The service lookup uses the category's id.
                    getSpecificServices(getSelectedServiceCategory().getServiceCategoryId());

                } else {
                    Toast.makeText(Place_Request.this, "Pick Service Category", Toast.LENGTH_SHORT).show();
                    setSelectedServiceCategory(null);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        getServiceCategories();


        specificServiceString = new ArrayList<>();
        specificServiceList = new ArrayList<>();
        specificServiceAdapter = new ArrayAdapter<>(Place_Request.this, R.layout.spinner_layout, specificServiceString);
        specificServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        specificServiceSpinner.setAdapter(specificServiceAdapter);

        specificServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {

                    // Same header offset as the category spinner: position N picks
                    // specificServiceList index N-1.
                    setSelectedSpecificService(specificServiceList.get(position - 1));

                    // Old providers are dropped and their spinner hidden until the new provider
                    // fetch fills it.
                    serviceProviderList.clear();
                    serviceProviderString.clear();
                    serviceProviderAdapter.notifyDataSetChanged();
                    if (selectedUserSpinner.getVisibility() == View.VISIBLE) {
                        selectedUserSpinner.setVisibility(View.GONE);
                    }
                    // Providers are looked up by the service's sub-category name, not its id.
                    getServiceProviders(getSelectedSpecificService().getSubCatName());

                } else {
                    Toast.makeText(Place_Request.this, "Pick Service Category", Toast.LENGTH_SHORT).show();
                    setSelectedSpecificService(null);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        serviceProviderString = new ArrayList<>();
        serviceProviderList = new ArrayList<>();
        serviceProviderAdapter = new ArrayAdapter<>(Place_Request.this, R.layout.spinner_layout, serviceProviderString);
        serviceProviderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        selectedUserSpinner.setAdapter(serviceProviderAdapter);

        selectedUserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // Picking the header row resets the provider to null, which makes validation
                    // reopen this spinner.
                    setSelectedServiceProvider(serviceProviderList.get(position - 1));
                } else {
                    Toast.makeText(Place_Request.this, "Pick Service Provider", Toast.LENGTH_SHORT).show();
                    setSelectedServiceProvider(null);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Queries the providers offering one service and refills the provider spinner; when the device
     * is offline only a toast is shown and the spinner stays hidden.
     */
    private void getServiceProviders(String nameOfSpecificService) {
        Is_Online is_online = new Is_Online(this);

        if (is_online.Is_Connected()) {

            REST_Client restClient = new REST_Client();

            // Lookups go through getClientLogEwayo, while the request itself is sent through
            // getClientLog.
            Call<List<ServiceProviderModel>> getServiceProvider = restClient.getClientLogEwayo().create(API_Service.class).getServiceProviders(nameOfSpecificService);
            // The indicator is turned off in both onResponse and onFailure, so it stops however
            // the call ends.
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(getServiceProvider, 2, new Callback<List<ServiceProviderModel>>() {
                @Override
                public void onResponse(Call<List<ServiceProviderModel>> call, Response<List<ServiceProviderModel>> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        List<ServiceProviderModel> codeResponseList = response.body();
                        // The header is added only after the list has been filled. The loop then
                        // adds one label per provider, so label index i+1 always matches list
                        // index i. Both lists are cleared first, so a reply to an earlier pick
                        // leaves no rows mixed in.
                        serviceProviderList.clear();
                        serviceProviderString.clear();
                        serviceProviderList.addAll(codeResponseList);

                        serviceProviderString.add("Select Service Provider");
                        serviceProviderAdapter.notifyDataSetChanged();

                        for (int i = 0; i < serviceProviderList.size(); i++) {
                            serviceProviderString.add(serviceProviderList.get(i).getPlayerUserUsername());
                            serviceProviderAdapter.notifyDataSetChanged();
                        }

                        // The spinner is shown only after a successful reply; after an error reply
                        // or a failure it stays hidden, as the pick above left it.
                        selectedUserSpinner.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(Place_Request.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<List<ServiceProviderModel>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Place_Request.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        } else {

            Toast.makeText(Place_Request.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Queries the specific services under one category and refills the service spinner, following
     * the same steps and offline handling as getServiceProviders.
     */
    private void getSpecificServices(String serviceCategoryId) {
        Is_Online is_online = new Is_Online(this);

        if (is_online.Is_Connected()) {

            REST_Client restClient = new REST_Client();

            Call<List<SpecificServiceModel>> getSpecificService = restClient.getClientLogEwayo().create(API_Service.class).getSpecificService(serviceCategoryId);
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(getSpecificService, 2, new Callback<List<SpecificServiceModel>>() {
                @Override
                public void onResponse(Call<List<SpecificServiceModel>> call, Response<List<SpecificServiceModel>> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        List<SpecificServiceModel> codeResponseList = response.body();
                        // Same header-then-labels order as the provider fetch, which keeps spinner
                        // position N on list index N-1. A reply to an earlier pick is replaced, not
                        // added to.
                        specificServiceList.clear();
                        specificServiceString.clear();
                        specificServiceList.addAll(codeResponseList);

                        specificServiceString.add("Select Specific Service");
                        specificServiceAdapter.notifyDataSetChanged();

                        for (int i = 0; i < specificServiceList.size(); i++) {
                            specificServiceString.add(specificServiceList.get(i).getSubCatName());
                            specificServiceAdapter.notifyDataSetChanged();
                        }
                        // Shown only on success, so a failed lookup leaves no service to pick and
                        // validation stops at this spinner.
                        specificServiceSpinner.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(Place_Request.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<List<SpecificServiceModel>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Place_Request.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        } else {

            Toast.makeText(Place_Request.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches all categories once per activity instance; a refresh recreates the activity, so the
     * lists start empty each time this runs.
     */
    private void getServiceCategories() {
        Is_Online is_online = new Is_Online(this);

        if (is_online.Is_Connected()) {

            REST_Client restClient = new REST_Client();

            Call<List<ServiceCategoryModel>> getServiceCategories = restClient.getClientLogEwayo().create(API_Service.class).getServiceCategories();
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(getServiceCategories, 2, new Callback<List<ServiceCategoryModel>>() {
                @Override
                public void onResponse(Call<List<ServiceCategoryModel>> call, Response<List<ServiceCategoryModel>> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        List<ServiceCategoryModel> codeResponseList = response.body();
                        // The list is filled before the header and labels are added, so label
                        // index i+1 matches list index i, as in the other two fetches.
                        serviceCategoryList.addAll(codeResponseList);

                        serviceCategoryString.add("Select Service Category");
                        serviceCategoryAdapter.notifyDataSetChanged();

                        for (int i = 0; i < serviceCategoryList.size(); i++) {
                            serviceCategoryString.add(serviceCategoryList.get(i).getServiceCategoryName());
                            serviceCategoryAdapter.notifyDataSetChanged();
                        }


                    } else {
                        Toast.makeText(Place_Request.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<List<ServiceCategoryModel>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Place_Request.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        } else {

            Toast.makeText(Place_Request.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen and returns to the one beneath
            // it.
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in setUpViews; a click from any
        // other view does nothing.
        if (v == profile) {
            startActivity(new Intent(Place_Request.this, Profile.class));
        } else if (v == chat) {
            startActivity(new Intent(Place_Request.this, Chat.class));
        } else if (v == loadMore) {
            showPopUpMenu(loadMore);
        } else if (v == home) {
            startActivity(new Intent(Place_Request.this, Launcher.class));
        } else if (v == startDate) {
            // The three date fields share one picker routine, which writes straight into the
            // tapped field.
            setDateTimeFields((TextView) v);
        }else if (v == endDate) {
            setDateTimeFields((TextView) v);
        }else if (v == expiryDate) {
            setDateTimeFields((TextView) v);
        }else if (v == placeRequest) {
            validateDetails();
        }
    }

    /**
     * Checks the inputs in a fixed order and stops at the first one missing: category, service,
     * provider, then end, start and expiry dates. Only when all are present is the request sent.
     */
    private void validateDetails() {

        // Errors from an earlier attempt are cleared first so only the current missing field is
        // marked.
        startDate.setError(null);
        endDate.setError(null);
        expiryDate.setError(null);

        boolean status = false;
        View focusView = null;

        String startDateText = startDate.getText().toString().trim();
        String endDateText = endDate.getText().toString().trim();
        String expiryDateText = expiryDate.getText().toString().trim();


         if (getSelectedServiceCategory() == null) {
            Log.e("service category", "is null");
            focusView = serviceCategorySpinner;
            // performClick on a spinner opens its dropdown, so the user is taken straight to the
            // missing choice.
            focusView.performClick();
        }else if (getSelectedSpecificService() == null) {
             focusView = specificServiceSpinner;
             focusView.performClick();
         }else if (getSelectedServiceProvider() == null) {
             focusView = selectedUserSpinner;
             focusView.performClick();
         }else if(TextUtils.isEmpty(endDateText)){
             focusView = endDate;
             endDate.setError("Required !!");
         }else if (TextUtils.isEmpty(startDateText)) {
             focusView = startDate;
             startDate.setError("Required !!");
         }
          else if (TextUtils.isEmpty(expiryDateText)) {
             focusView = expiryDate;
             expiryDate.setError("Required !!");
         } else
            status = true;

        if (status) {
            placeThisRequest(startDateText,endDateText,expiryDateText);
        } else {
            // Each failing branch assigns focusView, so it is set whenever status is false.
            focusView.requestFocus();
        }

    }

    /**
     * Sends the request with the three chosen models, the event, the logged-in user and the three
     * dates. validateDetails has already made sure none of the selections is null.
     */
    private void placeThisRequest(String startDate, String endDate, String expiryDate) {

        Is_Online is_online = new Is_Online(this);

        if (is_online.Is_Connected()) {

            REST_Client restClient = new REST_Client();

            // The security token comes from a string resource. The arguments follow the order of
            // API_Service.placeRequest: event description, start date, event id, user id, category
            // id, sub-category id, provider core id, expiry date, end date.
            Call<ResponseBody> placeRequestCall = restClient.getClientLog().create(API_Service.class)
                    .placeRequest(
                            getResources().getString(R.string.security_token),
                            eventsProfile.getFarmActivityTypeDescription(),
                            startDate,
                            eventsProfile.getId(),
                            sessionManager.getUserData().getId(),
                            getSelectedServiceCategory().getServiceCategoryId(),
                            getSelectedSpecificService().getSubCatId(),
                            getSelectedServiceProvider().getCoreId(),
                            expiryDate,
                            endDate);

            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(placeRequestCall, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            // The body is expected to be a JSON object with "type" and "message".
                            // If either key is missing or the body can't be read, the exception is
                            // only printed and nothing is shown to the user.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            final String type = jsonObject.getString("type");
                            String message = jsonObject.getString("message");

                            // The snackbar stays until the user taps Okay, so the server message
                            // can't be missed.
                            Snackbar.make(placeRequest, message, Snackbar.LENGTH_INDEFINITE).setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The match is exact and case-sensitive; for any other type,
                                    // tapping Okay only dismisses the snackbar and the user stays
                                    // on the form to change it.
                                    if (type.equals("success")) {
                                        Log.e("Result", "called");
                                        // Result code 1000 tells the calling screen that a request
                                        // was placed before this one closes.
                                        setResult(1000);
                                        finish();
                                    }
                                }
                            }).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(Place_Request.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Place_Request.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(Place_Request.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRefresh() {
        // Rebuilding the activity reruns onCreate with the same intent, which drops every
        // selection and date and fetches the categories again.
        recreate();
    }

    /**
     * Shows the overflow menu anchored to the More button, asking it to show item icons.
     */
    private void showPopUpMenu(View view) {

        PopupMenu popup = new PopupMenu(this, view);
        try {
            // PopupMenu has no public switch for icons, so the code looks up its private mPopup
            // helper by reflection and calls setForceShowIcon(true) on it.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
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
        // Returning true marks the item as handled; unknown ids return false so the menu can pass
        // them on.
        switch (item.getItemId()) {
            case R.id.about:
                startActivity(new Intent(Place_Request.this, About.class));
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
     * Hands a plain-text line to any app that accepts ACTION_SEND; the user picks the target.
     */
    private void shareApplication() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App: AMS on App Store");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Asks for confirmation first, since the message warns that data will be wiped; only Yes calls
     * Session_Manager.logOut.
     */
    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sessionManager.logOut();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens a date picker that starts on today each time, whatever the field already holds, and
     * writes the chosen day into the given field.
     */
    private void setDateTimeFields(final TextView textView) {

        final Calendar start = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker d, int year, int month, int day) {
                Calendar chosenDate = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so the month is passed through
                // unchanged and the format turns month 0 into "01". The time of day is kept from
                // getInstance but dropped by the format.
                chosenDate.set(year, month, day);
                start.set(year, month, day);
                textView.setText(dateFormat.format(chosenDate.getTime()));


            }
        }, today.get(Calendar.YEAR), today
                .get(Calendar.MONTH), today .get(Calendar.DAY_OF_MONTH));


        fromDatePickerDialog.show();
    }

    /**
     * Plain accessors over the three selection fields; the spinner listeners write them, and
     * validateDetails and placeThisRequest read them instead of the spinner positions.
     */
    public ServiceCategoryModel getSelectedServiceCategory() {
        return selectedServiceCategory;
    }

    public void setSelectedServiceCategory(ServiceCategoryModel selectedServiceCategory) {
        this.selectedServiceCategory = selectedServiceCategory;
    }

    public SpecificServiceModel getSelectedSpecificService() {
        return selectedSpecificService;
    }

    public void setSelectedSpecificService(SpecificServiceModel selectedSpecificService) {
        this.selectedSpecificService = selectedSpecificService;
    }

    public ServiceProviderModel getSelectedServiceProvider() {
        return selectedServiceProvider;
    }

    public void setSelectedServiceProvider(ServiceProviderModel selectedServiceProvider) {
        this.selectedServiceProvider = selectedServiceProvider;
    }
}
