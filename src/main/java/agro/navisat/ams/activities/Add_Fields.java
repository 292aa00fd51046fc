/*
 * Shows a form for creating a field, or for editing one passed in as JSON when the caller extra is
 * 2. On start it reads the status and area-unit string arrays, builds three spinners and then
 * downloads the soil textures. Edit-mode values are filled in only after that download succeeds,
 * because matching the saved texture needs the loaded list. Spinner listeners store the current
 * choices in fields that validateDetails reads later. A valid form is posted through addNewField,
 * and its Snackbar ends the activity with result 10000 on a success reply.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.FieldDetails;
import agro.navisat.ams.models.SoilTextureModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Add_Fields extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    EditText fieldName, area, remarks;
    Spinner areaSpinner;
    ImageButton setPin;
    Button addField;
    Spinner soilTexture, soilTextureStatus;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar pbar;
    /**
     * Text shown in the three spinners; soilTextureStrings starts empty and is filled from the
     * server response.
     */
    List<String> areaUnitsList,soilTextureStrings, textureStatus;
    ArrayAdapter<String> areaUnitsAdapter,soilTextureAdapter, textureStatusAdapter;
    /**
     * Texture models in server order; spinner position p maps to index p - 1 because position 0
     * holds a prompt.
     */
    List<SoilTextureModel> soilTextureModelList;
    String selectedAreaUnit;
    /**
     * Launch mode read from the caller intent extra: 1 adds a field, 2 edits one, and it is 0 when
     * the extra is absent.
     */
    int caller;
    SoilTextureModel soilTextureModel;
    /**
     * Status index from the status spinner; its listener stores -1 for the first entry, which
     * validateDetails rejects.
     */
    int selectedTextureStatus;
    /**
     * Field being edited, parsed from the field_profile extra; its id is the last argument of
     * editField.
     */
    FieldDetails fieldDetails;
    Session_Manager sessionManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__fields);
        caller = getIntent().getIntExtra("caller",0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(caller == 2){
            getSupportActionBar().setTitle("Edit Farm");
        }

        sessionManager = new Session_Manager(this);
        // Wrapping in ArrayList gives resizable lists instead of the fixed-size views that
        // Arrays.asList returns.
        textureStatus = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.statusArray)));
        areaUnitsList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.unitMetric)));
        setUpViews();

    }

    private void setUpViews() {

        areaSpinner = findViewById(R.id.area_spinner);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY,Color.GREEN,Color.BLUE,Color.RED,Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        pbar = findViewById(R.id.pbar);
        soilTexture = findViewById(R.id.soil_texture);
        soilTextureStatus = findViewById(R.id.status);

        fieldName = findViewById(R.id.field_name);
        area = findViewById(R.id.area);
        remarks = findViewById(R.id.remarks);


        addField = findViewById(R.id.add_field);
        addField.setOnClickListener(this);

        if(caller == 2){
            addField.setText("Edit  Field");
        }


        // The spinners must exist before the download, because its callback appends to
        // soilTextureStrings and notifies the adapter created there.
        setUpSpinners();
        getSoilTextures();

    }

    private void setUpSpinners() {

        areaUnitsAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout, areaUnitsList);
        areaUnitsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        areaSpinner.setAdapter(areaUnitsAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entry 0 counts as no unit; any other entry stores its own text.
                if(position != 0){
                    setSelectedAreaUnit(areaUnitsList.get(position));
                }
                else {
                    setSelectedAreaUnit(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        soilTextureStrings = new ArrayList<>();
        soilTextureModelList = new ArrayList<>();
        soilTextureAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout,soilTextureStrings);
        soilTextureAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        soilTexture.setAdapter(soilTextureAdapter);
        soilTexture.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row, so position 3 picks soilTextureModelList.get(2).
                if(position != 0){
                    setSoilTextureModel(soilTextureModelList.get(position - 1));
                }
                else {
                    setSoilTextureModel(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        textureStatusAdapter = new ArrayAdapter<>(this,R.layout.spinner_layout,textureStatus);
        textureStatusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        soilTextureStatus.setAdapter(textureStatusAdapter);
        soilTextureStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores position minus one, so the second entry gives status 0 and the first
                // entry gives -1.
                if(position != 0){
                    setSelectedTextureStatus(position - 1);
                }
                else {
                    setSelectedTextureStatus(-1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    /**
     * Fetches the soil texture list when online and fills the texture spinner; offline it only
     * shows a toast and leaves the spinner empty.
     */
    private void getSoilTextures() {
        Is_Online isOnline = new Is_Online(this);

        if(isOnline.Is_Connected()){
            REST_Client restClient =  new REST_Client();
            API_Service apiService = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> soilTextureCall = apiService.getSoilTextures();
            pbar.setVisibility(View.VISIBLE);

            // Queued through APIHelper.enqueueWithRetry with the count 2; both callbacks hide the
            // progress bar, whichever way the call ends.
            APIHelper.enqueueWithRetry(soilTextureCall, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);

                    // An unsuccessful response adds no entries and shows no message.
                    if(response.isSuccessful()){
                        try {
                            // Each array element is parsed again with Gson; a malformed body or a
                            // read failure goes to the catches below, which show a toast.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            Type type = new TypeToken<SoilTextureModel>(){}.getType();
                            Gson gson =  new Gson();
                            // The prompt goes in first, so spinner positions stay one ahead of
                            // soilTextureModelList indices.
                            soilTextureStrings.add("Select Soil Texture Type");

                            for(int i= 0 ; i < jsonArray.length(); i++){
                                SoilTextureModel soilTextureModel = gson.fromJson(jsonArray.getString(i),type);

                                soilTextureModelList.add(soilTextureModel);
                                Log.e("Soil texture",soilTextureModel.getSoilTextureName());
                                soilTextureStrings.add(soilTextureModel.getSoilTextureName());
                                soilTextureAdapter.notifyDataSetChanged();

                            }

                            // Edit data is applied only at this point, because matching the saved
                            // texture name needs the loaded list.
                            if(caller == 2){
                                setUpViewsWithData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Add_Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Add_Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Add_Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });

        }
        else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from the field_profile JSON extra and selects the status and soil texture
     * entries whose text equals the saved values exactly; if nothing matches, that spinner keeps
     * its current selection.
     */
    private void setUpViewsWithData() {
        //populate data from the intent extra

        Type fieldDetailsType = new TypeToken<FieldDetails>(){}.getType();
        Gson gson = new Gson();
        fieldDetails = gson.fromJson(getIntent().getStringExtra("field_profile"), fieldDetailsType);

        fieldName.setText(fieldDetails.getFieldName());
        area.setText(fieldDetails.getFieldArea());
        remarks.setText(fieldDetails.getFieldRemarks());

        List<String> statusArray = Arrays.asList(getResources().getStringArray(R.array.statusArray));

        // Matches against the full array, prompt included, and stores and selects the raw index i.
        for(int i= 0; i< statusArray.size() ; i++){
            if(statusArray.get(i).equals(fieldDetails.getFieldStatus())){
                setSelectedTextureStatus(i);
                soilTextureStatus.setSelection(i);
            }
        }

        for(int j = 0; j< soilTextureModelList.size(); j++){

            if(fieldDetails.getSoilTextureName().equals(soilTextureModelList.get(j).getSoilTextureName())){
                setSoilTextureModel(soilTextureModelList.get(j));
                // position 0 of the spinner holds the prompt entry
                soilTexture.setSelection(j + 1);
            }

        }

    }

    public SoilTextureModel getSoilTextureModel() {
        return soilTextureModel;
    }

    public void setSoilTextureModel(SoilTextureModel soilTextureModel) {
        this.soilTextureModel = soilTextureModel;
    }

    public int getSelectedTextureStatus() {
        return selectedTextureStatus;
    }

    public void setSelectedTextureStatus(int selectedTextureStatus) {
        this.selectedTextureStatus = selectedTextureStatus;
    }

    @Override
    public void onClick(View v) {

        // Only the add or edit button is handled here.
        if(v == addField ){
            validateDetails();
        }

    }

    /**
     * Runs every check instead of stopping at the first failure, so all bad inputs are marked
     * together; the request is sent only when every check passes.
     */
    private void validateDetails() {

        fieldName.setError(null);
        area.setError(null);
        remarks.setError(null);

        String mFieldName = fieldName.getText().toString().trim();
        String mArea = area.getText().toString().trim();
        String mRemarks = remarks.getText().toString().trim();

        // Each failed check overwrites focusView, so the last failure in this order gets focus:
        // name, area, remarks, soil texture, status.
        boolean cancel = false;
        View focusView = null;

        if(TextUtils.isEmpty(mFieldName)){
            fieldName.setError("Required!");
            focusView = fieldName;
            cancel = true;
        }
        if(TextUtils.isEmpty(mArea)){
            area.setError("Required!");
            focusView = area;
            cancel = true;
        }
        else if(!TextUtils.isDigitsOnly(mArea)){
            area.setError("Use Digits");
            focusView = area;
            cancel = true;
        }
        if(TextUtils.isEmpty(mRemarks)){
            remarks.setError("Required!");
            focusView = remarks;
            cancel = true;
        }
        // A spinner cannot show error text, so a missing choice opens its dropdown with
        // performClick instead.
        if(getSoilTextureModel() == null){
            soilTexture.performClick();
            focusView = soilTexture;
            cancel = true;
        }
        if(getSelectedTextureStatus() == -1){
            soilTextureStatus.performClick();
            focusView = soilTextureStatus;
            cancel = true;
        }

        if(cancel){

            focusView.requestFocus();
        }
        else {
            // The farm id comes from the org_farm_id extra, and the user and organization ids come
            // from the stored session.
            addNewField(getSelectedTextureStatus(),mRemarks,getSoilTextureModel(),
                    mArea,mFieldName,getIntent().getStringExtra("org_farm_id"),
                    sessionManager.getUserData().getId(),getString(R.string.security_token),
                    sessionManager.getUserData().getOrganizationId());

        }



    }

    /**
     * Sends the field to the server. Caller 1 uses addField, caller 2 uses editField, which takes
     * the edited field's id as its last argument.
     */
    private void addNewField(int textureStatus, String mRemarks, SoilTextureModel orgSoilTexture, String mArea,
                             String fieldName, String mOrganizationFarmId, String userId,
                             String securityToken, String organizationId) {

        Is_Online is_online = new Is_Online(this);

        if(is_online.Is_Connected()){
            REST_Client restClient = new REST_Client();
            API_Service apiService = restClient.getClientLog().create(API_Service.class);
            Call<ResponseBody> addFieldCall = null;

            // orgSoilTexture cannot be null here, because validateDetails blocks submission while
            // no texture is chosen.
            if(caller == 1){
                //Add new Field

            addFieldCall = apiService.addField(textureStatus,mRemarks,orgSoilTexture.getSoilTextureId(),
                        mArea,fieldName,mOrganizationFarmId,userId,securityToken,organizationId);
            }
            else if(caller == 2){
                //Edit Field
                addFieldCall= apiService.editField(textureStatus,mRemarks,orgSoilTexture.getSoilTextureId(),
                        mArea,fieldName,mOrganizationFarmId,userId,securityToken,organizationId,fieldDetails.getFieldId());

            }

            pbar.setVisibility(View.VISIBLE);

            APIHelper.enqueueWithRetry(addFieldCall, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);

                    if(response.isSuccessful()){
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // Both keys must be present; a missing key throws JSONException and
                            // shows the generic error toast instead of the Snackbar.
                            String type = jsonObject.getString("type");
                            String message = jsonObject.getString("message");

                            // The indefinite Snackbar shows the server message until Okay is
                            // tapped; only a type of success then closes the activity, and any
                            // other type leaves the form open.
                            Snackbar snackbar = Snackbar.make(addField,message,Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Okay", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(type.equals("success")){
                                                // 10000 goes back as the result code to the activity
                                                // that started this one, and only on success.
                                                setResult(10000);
                                                finish();
                                            }
                                        }
                                    });

                            snackbar.show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Add_Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Add_Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Add_Fields.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });

        }
        else{
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh rebuilds the activity, which runs onCreate again with the same intent
        // and downloads the textures again.
        recreate();
    }

    public String getSelectedAreaUnit() {
        return selectedAreaUnit;
    }

    public void setSelectedAreaUnit(String selectedAreaUnit) {
        this.selectedAreaUnit = selectedAreaUnit;
    }


}
