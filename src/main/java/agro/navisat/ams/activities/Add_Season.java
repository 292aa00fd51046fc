/*
 * Lets the user add a crop season to a field or edit an existing one, with the intent extra
 * "caller" choosing the mode. onCreate reads that mode and, in edit mode, the season JSON, then
 * builds the views. It also starts four server fetches that fill the crop type, soil technology,
 * brand and yield unit spinners, each behind a placeholder at position 0. Each spinner listener
 * stores the chosen model in a field, or null for the placeholder, and validateDetails checks
 * those fields plus the text inputs. When all checks pass, addNewSeason posts them as an add or an
 * edit, and a successful reply closes the screen with result code 10000.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.CropTechModel;
import agro.navisat.ams.models.CropTypeModel;
import agro.navisat.ams.models.OrgModel;
import agro.navisat.ams.models.SeasonsProfile;
import agro.navisat.ams.models.YieldUnits;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
 * Serves as the click listener for the submit button and both date views, and as the
 * pull-to-refresh listener for the swipe layout.
 */
public class Add_Season extends AppCompatActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    Session_Manager sessionManager;
    /**
     * Mode read from the "caller" intent extra. 2 means edit (title, button text, prefilled
     * fields, preselected spinners), 1 means add in addNewSeason, and 0 is the default when the
     * extra is absent.
     */
    int caller;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar pbar;
    Spinner cropType,brandType,techSpinner,yieldUnit,seasonStatus;
    LinearLayout selectedTechsLayout;
    TextView techsSelectedTextView;
    ImageButton removeTech;
    EditText cropVariety,expectedYieldValue;
    TextView startDate,endDate;
    Button addSeason;
    List<CropTypeModel> cropTypeModelList;
    /**
     * Display lists backing the spinner adapters. Each fetched list holds a placeholder at index 0
     * followed by one label per model, so a label at index p belongs to the model at index p-1 of
     * the matching model list.
     */
    List<String>cropTypeString,cropTechStrings,orgStrings,yieldStrings,selectedTechsStrings,status;
    CropTypeModel cropTypeModel;
    CropTechModel cropTechModel;
    OrgModel orgModel;
    YieldUnits yieldUnits;
    /**
     * Position of the chosen status entry, or -1 when the placeholder is chosen; this number is
     * sent to the server as the status as it stands.
     */
    int selectedStatus;
    ArrayAdapter<String>cropTypeAdapter,cropTechAdapter,orgAdapter,yieldAdapter,statusAdapter;
    List<CropTechModel>cropTechModelList,selectedCropsTechList;
    List<YieldUnits>yieldUnitsList;
    List<OrgModel>orgModelList;
    SeasonsProfile seasonsProfile;
    String selectedTechs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_add__season);
        sessionManager=new Session_Manager(this);
        // In edit mode the season arrives as a JSON string and is decoded before setUpViews,
        // because setUpViews and the fetch callbacks read seasonsProfile to prefill and preselect.
        caller=getIntent().getIntExtra("caller",0);
        if(caller==2){
            getSupportActionBar().setTitle("Edit Season");
            Gson gson=new Gson();
            Type singleObjectType = new TypeToken<SeasonsProfile>() {}.getType();
            seasonsProfile=gson.fromJson(getIntent().getStringExtra("season_profile"), singleObjectType);
        }
       // The status list must exist before setUpViews, since setUpSpinners binds statusAdapter
       // directly to it; unlike the other spinners, its placeholder comes from the array resource,
       // not from a fetch.
       status= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.statusArray)));
        setUpViews();
    }
    /**
     * Places the drawable at the end (right) edge of the view using its intrinsic size; views of
     * other types are left unchanged.
     */
    public void setUpViewWithDrawable(View view,int drawable){
        if(view instanceof TextView){
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(drawable),null);
        }
        if(view instanceof Button){
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(drawable),null);
        }
    }
    /**
     * Looks up the views, wires the listeners and, in edit mode, copies the stored variety, dates
     * and expected yield into the inputs so the user starts from the saved values.
     */
    private void setUpViews(){
        swipeRefreshLayout=findViewById(R.id.scrollView);
        this.swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE,Color.RED , Color.CYAN);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        pbar=findViewById(R.id.pbar);
        cropType=findViewById(R.id.crop_type);
        brandType=findViewById(R.id.brand);
        techSpinner=findViewById(R.id.tech_spinner);
        yieldUnit=findViewById(R.id.yield_unit);
        seasonStatus=findViewById(R.id.status);
        // Spinners are wired and their fetches started here, before the remaining views are found;
        // the fetch results arrive later on callbacks, so this order does not affect them.
        setUpSpinners();
        selectedTechsLayout=findViewById(R.id.selected_techs_layout);
        techsSelectedTextView=findViewById(R.id.technology);
        removeTech=findViewById(R.id.remove_tech);
        removeTech.setOnClickListener(this);
        cropVariety=findViewById(R.id.crop_variety);
        expectedYieldValue=findViewById(R.id.yield_value);
        startDate=findViewById(R.id.start_date);
        setUpViewWithDrawable(startDate,R.drawable.event);
        endDate=findViewById(R.id.end_date);
        setUpViewWithDrawable(endDate,R.drawable.event);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        addSeason=findViewById(R.id.add_season);
        addSeason.setOnClickListener(this);
        // Only the text inputs are prefilled here; the spinners are preselected inside each fetch
        // callback, once their entries exist.
        if(caller==2){
            addSeason.setText("Edit Season");
            cropVariety.setText(seasonsProfile.getCropVariety());
            startDate.setText(seasonsProfile.getCropSeasonStartDate());
            endDate.setText(seasonsProfile.getCropSeasonEndDate());
            expectedYieldValue.setText(seasonsProfile.getCropSeasonExpectedYieldQty());
        }
    }
    /**
     * Gives each spinner an adapter over an empty list, which the matching fetch fills later, plus
     * a listener that maps the chosen position back to a model. For example, position 3 selects
     * index 2 of the model list, and position 0 clears the field to null so validation can detect
     * a missing choice.
     */
    private void setUpSpinners(){
        //fetch crop type from server
        cropTypeModelList=new ArrayList<>();
        cropTypeString=new ArrayList<>();
        // The adapter holds the cropTypeString list itself, so adding to that list and calling
        // notifyDataSetChanged is what makes new entries appear.
        cropTypeAdapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,cropTypeString);
        cropTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        cropType.setAdapter(cropTypeAdapter);
        cropType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Crop Type" placeholder added first by getCropTypes, so
                // real entries are shifted by one.
                if(position!=0) {
                    setCropTypeModel(cropTypeModelList.get(position - 1));
                }
                else{
                    setCropTypeModel(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Started only after the adapter and listener are attached, so the callback has an adapter
        // to notify and a spinner to preselect.
        getCropTypes();
        //fetch crop Tech from server
        cropTechModelList=new ArrayList<>();
        cropTechStrings=new ArrayList<>();
        cropTechAdapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,cropTechStrings);
        cropTechAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        techSpinner.setAdapter(cropTechAdapter);
        techSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same offset as the crop type spinner: position 0 is "Select Soil Technology" and
                // clears the chosen technology.
                if(position!=0) {
                    setCropTechModel(cropTechModelList.get(position - 1));
                }
                else{
                    setCropTechModel(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getCropTech();
        //fetch brands from server
        orgModelList=new ArrayList<>();
        orgStrings=new ArrayList<>();
        orgAdapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,orgStrings);
        orgAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        brandType.setAdapter(orgAdapter);
        brandType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Select Brand"; any other position p stores orgModelList entry
                // p-1.
                if(position!=0){
                    setOrgModel(orgModelList.get(position-1));
                }
                else{
                    setOrgModel(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getCropBrand();
        //fetch yield units from server
        yieldUnitsList=new ArrayList<>();
        yieldStrings=new ArrayList<>();
        yieldAdapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,yieldStrings);
        yieldAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        yieldUnit.setAdapter(yieldAdapter);
        yieldUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Select Yield Unit"; any other position p stores yieldUnitsList
                // entry p-1.
                if(position!=0){
                    setYieldUnits(yieldUnitsList.get(position-1));
                }
                else{
                    setYieldUnits(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getNewYieldUnits();
        // The status list needs no fetch, so the adapter is bound to it here directly.
        statusAdapter=new ArrayAdapter<String>(this,R.layout.spinner_layout,status);
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        seasonStatus.setAdapter(statusAdapter);
        seasonStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position itself is stored, so choosing the third entry (position 2) sends
                // status 2, while the placeholder gives -1.
                if(position!=0){
                    setSelectedStatus(position);
                }
                else{
                    setSelectedStatus(-1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Fetches the yield units and appends them to the spinner after a placeholder. Without a
     * connection it only shows a toast, leaving the spinner empty, and a failed request shows the
     * generic error toast.
     */
    private void getNewYieldUnits(){
        if (new Is_Online(this).Is_Connected()){
            // have network connectivity
            REST_Client restClient = new REST_Client();
            API_Service publicService = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = publicService.getYieldUnits();
            // The progress bar is shared by all four fetches and the submit call, so whichever
            // callback runs first hides it.
            pbar.setVisibility(View.VISIBLE);
            // APIHelper.enqueueWithRetry is given a count of 2 together with the callback for this
            // call.
            APIHelper.enqueueWithRetry(call, 2,new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    // An unsuccessful response only hides the progress bar and adds nothing to the
                    // list, not even the placeholder.
                    if (response.isSuccessful()) {
                        try {
                            // The body is parsed as a JSON array, and each element is read back as
                            // a string and decoded by Gson into a YieldUnits. A parse or read
                            // error is only printed, keeping whatever entries were added before
                            // it.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            Type singleObjectType = new TypeToken<YieldUnits>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The placeholder is added before the loop so that server entry i
                            // lands at spinner position i+1.
                            yieldStrings.add("Select Yield Unit");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                YieldUnits yieldUnitModel = gson.fromJson(jsonArray.getString(i), singleObjectType);
                                yieldUnitsList.add(yieldUnitModel);
                                yieldStrings.add(yieldUnitModel.getUnitName());
                                yieldAdapter.notifyDataSetChanged();
                                // In edit mode the saved unit is matched by name, since the season
                                // stores the unit name and addNewSeason also sends the name.
                                // setSelection runs right after notifyDataSetChanged so position
                                // i+1 already exists.
                                if (caller == 2) {
                                    if (yieldUnitModel.getUnitName().equals(seasonsProfile.getCropSeasonExpectedYieldUnit())) {
                                        yieldUnit.setSelection(i + 1);
                                    }
                                }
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
                    Toast.makeText(Add_Season.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
            }
            else {
            // no network connectivity
            Toast.makeText(Add_Season.this, "Check your Connection", Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Fetches the organisations shown as brands, following the same placeholder, parsing and
     * edit-mode preselection steps as getNewYieldUnits.
     */
    private void getCropBrand(){
        if (new Is_Online(this).Is_Connected()){
            // have network connectivity
            REST_Client restClient = new REST_Client();
            API_Service publicService = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = publicService.getOrganisation();
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2,new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            Type singleObjectType = new TypeToken<OrgModel>() {
                            }.getType();
                            Gson gson = new Gson();
                            orgStrings.add("Select Brand");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrgModel organisationModel = gson.fromJson(jsonArray.getString(i), singleObjectType);
                                orgModelList.add(organisationModel);
                                orgStrings.add(organisationModel.getOrganizationName());
                                orgAdapter.notifyDataSetChanged();
                                if (caller == 2) {
                                    // Brands are matched by organisation id against the season's
                                    // stored brand, and the id is what addNewSeason sends.
                                    if (organisationModel.getId().equals(seasonsProfile.getCropBrand())) {
                                        brandType.setSelection(i + 1);
                                    }
                                }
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
                    Toast.makeText(Add_Season.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        }
        else {
            // no network connectivity
            Toast.makeText(Add_Season.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the soil technologies, following the same placeholder, parsing and preselection
     * steps as the other fetches, with "Select Soil Technology" as the placeholder.
     */
    private void getCropTech(){
        if (new Is_Online(this).Is_Connected()){
            // have network connectivity
            REST_Client restClient = new REST_Client();
            API_Service publicService = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = publicService.getCropTechnology();
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2,new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            Type singleObjectType = new TypeToken<CropTechModel>() {
                            }.getType();
                            Gson gson = new Gson();
                            cropTechStrings.add("Select Soil Technology");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CropTechModel cropTechModel = gson.fromJson(jsonArray.getString(i), singleObjectType);
                                cropTechModelList.add(cropTechModel);
                                cropTechStrings.add(cropTechModel.getCropTechnologyDescription());
                                cropTechAdapter.notifyDataSetChanged();
                                if (caller == 2) {
                                    // Technologies are matched by technology id against the
                                    // season's stored technology, matching the id that
                                    // addNewSeason sends.
                                    if (cropTechModel.getCropTechnologyId().equals(seasonsProfile.getCropTechnology())) {
                                        techSpinner.setSelection(i + 1);
                                    }
                                }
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
                    Toast.makeText(Add_Season.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        }
        else {
            // no network connectivity
            Toast.makeText(Add_Season.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the crop types, using "Select Crop Type" as the placeholder and the same flow as the
     * other fetches.
     */
    private void getCropTypes(){
        if (new Is_Online(this).Is_Connected()){
            // have network connectivity
            REST_Client restClient = new REST_Client();
            API_Service publicService = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = publicService.getCropTypes();
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2,new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            Type singleObjectType = new TypeToken<CropTypeModel>() {
                            }.getType();
                            Gson gson = new Gson();
                            cropTypeString.add("Select Crop Type");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CropTypeModel cropTypeModel = gson.fromJson(jsonArray.getString(i), singleObjectType);
                                cropTypeModelList.add(cropTypeModel);
                                cropTypeString.add(cropTypeModel.getCropName());
                                cropTypeAdapter.notifyDataSetChanged();
                                if (caller == 2) {
                                    // Crop types are matched by model id against the season's crop
                                    // id, and addNewSeason sends the same id.
                                    if (cropTypeModel.getId().equals(seasonsProfile.getCropId())) {
                                        cropType.setSelection(i + 1);
                                    }
                                }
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
                    Toast.makeText(Add_Season.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        }
        else {
            // no network connectivity
            Toast.makeText(Add_Season.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The getters and setters below hold the current spinner choices; null, or -1 for status,
     * means the placeholder is chosen, which validateDetails treats as missing.
     */
    public CropTypeModel getCropTypeModel() {
        return cropTypeModel;
    }

    public void setCropTypeModel(CropTypeModel cropTypeModel) {
        this.cropTypeModel = cropTypeModel;
    }

    public CropTechModel getCropTechModel() {
        return cropTechModel;
    }

    public void setCropTechModel(CropTechModel cropTechModel) {
        this.cropTechModel = cropTechModel;
    }

    public OrgModel getOrgModel() {
        return orgModel;
    }

    public void setOrgModel(OrgModel orgModel) {
        this.orgModel = orgModel;
    }

    public YieldUnits getYieldUnits() {
        return yieldUnits;
    }

    public void setYieldUnits(YieldUnits yieldUnits) {
        this.yieldUnits = yieldUnits;
    }
    public int getSelectedStatus() {
        return selectedStatus;
    }
    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    /**
     * Views are compared by reference, so only the submit button and the two date views react; the
     * remove-technology button is registered here but matches no branch.
     */
    @Override
    public void onClick(View v) {
        if(v==addSeason){
            validateDetails();
        }
        else if(v==startDate){
            setDateTimeFields(startDate);

        }
        else if(v==endDate){
            setDateTimeFields(endDate);
        }
    }
    /**
     * Clears the old errors, then runs every check without stopping, so all faulty inputs are
     * marked at once. Each failing check overwrites focusView, so the last failing one in order
     * (status, then yield unit, and so on) gets the focus.
     */
    private void  validateDetails(){
        cropVariety.setError(null);
        expectedYieldValue.setError(null);
        String variety=cropVariety.getText().toString().trim();
        String yield=expectedYieldValue.getText().toString().trim();
        String start=startDate.getText().toString().trim();
        String end=endDate.getText().toString().trim();
        View focusView= null;
        boolean cancel=false;

        // A yield is rejected when it is present but not all digits, so "12.5" or "-3" fail here.
        // The empty case is handled by the next check instead, so an empty field reads "Required!"
        // and not "Use Digits".
        if (!TextUtils.isEmpty(yield)&&!TextUtils.isDigitsOnly(yield)) {
            expectedYieldValue.setError("Use Digits");
            focusView=expectedYieldValue;
            cancel=true;
        }
        if (TextUtils.isEmpty(yield)) {
            expectedYieldValue.setError("Required!");
            focusView=expectedYieldValue;
            cancel=true;
        }
        if(TextUtils.isEmpty(variety)){
            cropVariety.setError("Required!");
            focusView=cropVariety;
            cancel=true;
        }
        if(TextUtils.isEmpty(start)){
            // An empty date opens the date picker at once through performClick; each spinner with
            // no choice is likewise opened by its own performClick further down.
            startDate.performClick();
            focusView=startDate;
            cancel=true;
        }
        if(TextUtils.isEmpty(end)){
            endDate.performClick();
            focusView=endDate;
            cancel=true;
        }
        if(getCropTypeModel()==null){
            cropType.performClick();
            focusView=cropType;
            cancel=true;
        }
        if(getCropTechModel()==null){
            techSpinner.performClick();
            focusView=techSpinner;
            cancel=true;
        }
        if(getOrgModel()==null){
            brandType.performClick();
            focusView=brandType;
            cancel=true;
        }
        if(getYieldUnits()==null){
            yieldUnit.performClick();
            focusView=yieldUnit;
            cancel=true;
        }
        // -1 is the value stored when the status placeholder is chosen.
        if(getSelectedStatus()==-1){
            seasonStatus.performClick();
            focusView=seasonStatus;
            cancel=true;
        }
        // focusView is never null inside this branch, because every check that sets cancel also
        // sets focusView.
        if(cancel){
            focusView.requestFocus();
        }
        else{
          // The field id comes from the "field_id" intent extra, the user id from the session, and
          // the token from a string resource, along with the checked inputs.
          addNewSeason(getSelectedStatus(),getYieldUnits(),getCropTechModel(),getOrgModel(),variety,getIntent().getStringExtra("field_id"),getCropTypeModel(),start,end,sessionManager.getUserData().getId(),getString(R.string.security_token),yield);
        }
    }
    /**
     * Builds an add or edit request from the chosen models, sending the unit name and the
     * technology, brand and crop ids, and on reply shows the server message in a Snackbar that
     * stays until the user acts.
     */
    private void addNewSeason(int stats,YieldUnits yieldUnits,CropTechModel cropTechModel,OrgModel orgModel,String CropVariety,String fieldId
            ,CropTypeModel cropTypeModel,String startDate,String endDate,String userId,String securityToken,String expectedYieldValue){
        if (new Is_Online(this).Is_Connected()){
            // have network connectivity
            REST_Client restClient = new REST_Client();
            API_Service publicService = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> call = null;
            // Add mode sends the organisation id before the expected yield, while edit mode sends
            // them in the opposite order and also sends the stored season id so the server knows
            // which season to update.
            if(caller==1){
                call = publicService.addSeason(stats,yieldUnits.getUnitName(),cropTechModel.getCropTechnologyId(),orgModel.getId(),CropVariety,fieldId,cropTypeModel.getId(),startDate,endDate,userId,securityToken,sessionManager.getUserData().getOrganizationId(),expectedYieldValue);
            }
            else if(caller==2){
                call=publicService.editSeason(stats,yieldUnits.getUnitName(),cropTechModel.getCropTechnologyId(),orgModel.getId(),CropVariety,fieldId,cropTypeModel.getId(),startDate,endDate,userId,securityToken,expectedYieldValue,sessionManager.getUserData().getOrganizationId(),seasonsProfile.getCropSeasonId());
            }
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2,new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if(response.isSuccessful()){
                        try {
                            // A successful reply must be a JSON object with "type" and "message";
                            // if either is missing, the JSONException is only printed and no
                            // Snackbar appears.
                            final JSONObject jsonObject=new JSONObject(response.body().string());
                            final String type=jsonObject.getString("type");
                            final String message=jsonObject.getString("message");
                            Snackbar.make(addSeason,message,Snackbar.LENGTH_INDEFINITE).setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only a "success" type ends the screen with result code 10000
                                    // for the caller to check; for any other type, tapping "Okay"
                                    // closes the Snackbar and keeps the form open for changes.
                                    if(type.equals("success")){
                                        Add_Season.this.setResult(10000);
                                        Add_Season.this.finish();
                                    }
                                }
                            }).show();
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
                    Toast.makeText(Add_Season.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        }
        else {
            // no network connectivity
            Toast.makeText(Add_Season.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens a date picker set to today and writes the chosen day into the given view as text,
     * which validateDetails later reads back as the date.
     */
    private void setDateTimeFields(final TextView editText){
        Calendar newCalendar = Calendar.getInstance();
        final Calendar start = Calendar.getInstance();
        // Locale.US keeps the digits in ASCII whatever the device language, so the text matches
        // the yyyy-MM-dd pattern sent to the server.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar pickedDate = Calendar.getInstance();
                // DatePicker months are zero-based, and Calendar uses the same numbering, so
                // monthOfYear 2 with day 5 prints as month 03, day 05.
                pickedDate.set(year, monthOfYear, dayOfMonth);
                start.set(year, monthOfYear, dayOfMonth);
                editText.setText(dateFormatter.format(pickedDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    /**
     * The action bar home arrow closes the screen without setting a result; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * recreate rebuilds the activity with the same intent, so onCreate runs again, the mode and
     * season are read again, and all four lists are fetched anew, discarding any unsaved input.
     */
    @Override
    public void onRefresh() {
        recreate();
    }
}
