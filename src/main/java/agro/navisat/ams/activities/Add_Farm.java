/*
 * Lets a user create a farm record or, when started with caller 2, edit one passed in the intent
 * as JSON. onCreate loads the area-unit and farm-type arrays, wires the views and spinners, then
 * fetches the organization's users; in edit mode the form is filled only after that fetch, because
 * stored user ids are matched against the loaded list. Each picked user updates three things
 * together: selectedUsersList, a display label and a comma-separated id string, and the remove
 * button trims all three. The add button validates the form and sends an add or edit request.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.FarmProfile;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.models.UsersModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Add_Farm extends AppCompatActivity implements View.OnClickListener{
Spinner areaSpinner,farmTypeSpinner,usersSpinner;
    /**
     * Only selectedUsers is initialised to an empty string; the area unit and farm type start
     * null, and validateDetails treats null as "not chosen".
     */
    String selectedAreaUnit,selectedFarmType,selectedUsers="";
    List<String> areaUnitsList,farmTypeList;
    /**
     * usersList lines up with userNamesList shifted by one, since userNamesList starts with the
     * "Select User" placeholder; selectedUsersList keeps the picks in the order they were added.
     */
    List<UsersModel> usersList,selectedUsersList;
    ArrayAdapter<String> areaUnitsAdapter,farmTypeAdapter,usersAdapter;
    EditText areaUnit,farmName;
    /**
     * 1 means add a farm and 2 means edit one; it chooses the button text, whether the form is
     * prefilled and which API call addFarm makes.
     */
    int caller;
    UsersModel selectedUser;
    Button addFarm;
    LinearLayout selectedUsersLayout;
    TextView usersSelectedTextView;
    CoordinatorLayout coordinatorLayout;
    ImageButton removeUser;
    Session_Manager sessionManager;
    FarmProfile farmProfile;
    ProgressBar pbar;
    CountryCodePicker picker;
    List<String> userNamesList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_profile_layout);
        sessionManager=new Session_Manager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        caller=getIntent().getIntExtra("caller",0);

        // The lists are built here, before setUpViews, because setUpSpinners binds its adapters to
        // them; they are copied into ArrayList instead of using the fixed-size list from
        // Arrays.asList.
        areaUnitsList=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.unitMetric)));
        farmTypeList=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.farmType)));
       setUpViews();

    }

    private void setUpViews() {

         coordinatorLayout=findViewById(R.id.coordinator_layout);
        areaUnit=findViewById(R.id.area_unit);
        farmName=findViewById(R.id.farm_name);
        areaSpinner=findViewById(R.id.area_spinner);
        farmTypeSpinner=findViewById(R.id.farm_type);
        usersSpinner=findViewById(R.id.users_spinner);
        picker=findViewById(R.id.ccp);
        addFarm=findViewById(R.id.add_farm);
        addFarm.setOnClickListener(this);
        if (caller==2){
            addFarm.setText("Edit  Farm");
        }
        pbar=findViewById(R.id.pbar);
        usersSelectedTextView=findViewById(R.id.users);
        removeUser=findViewById(R.id.remove_user);
        removeUser.setOnClickListener(this);
        selectedUsersLayout=findViewById(R.id.selected_users_layout);
        setUpSpinners();
        // Runs after setUpSpinners, so usersList, userNamesList and usersAdapter already exist
        // when the response callback fills them.
        getUsers();

    }

    /**
     * Loads the organization's users into the user spinner, with a progress bar shown while the
     * call is in flight; offline, it only shows a toast and the spinner stays empty.
     */
    private void getUsers() {
        Is_Online online=new Is_Online(this);
        if (online.Is_Connected()){
            API_Service service=new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody> users=service.getUsers(sessionManager.getUserData().getOrganizationId());
            pbar.setVisibility(View.VISIBLE);

            APIHelper.enqueueWithRetry(users, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()){
                        try {
                            // The body is expected to be a JSON array; each element is read back
                            // as a string and mapped to a UsersModel by Gson.
                            JSONArray jsonArray=new JSONArray(response.body().string());
                            Type userType=new TypeToken<UsersModel>(){}.getType();
                            Gson gson=new Gson();
                            // The placeholder goes in first, so it sits at position 0 and user i
                            // of the response lands at spinner position i+1.
                            userNamesList.add("Select User");

                            for (int i=0;i<jsonArray.length();i++){
                                UsersModel model=gson.fromJson(jsonArray.getString(i),userType);
                                userNamesList.add(model.getFullNames());
                                usersList.add(model);
                                usersAdapter.notifyDataSetChanged();
                            }
                            // Prefilling waits until here because setUpViewsWithData looks up the
                            // farm's stored user ids in usersList; called earlier, no users would
                            // match.
                            if (caller==2) {
                                setUpViewsWithData();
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
                    Toast.makeText(Add_Farm.this,R.string.something_went_wrong,Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this,"Check your Connection",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from the farm_profile intent extra and sets farmProfile, which addFarm later
     * needs for the edit id.
     */
    private void setUpViewsWithData() {
        Type t=new TypeToken<FarmProfile>(){}.getType();
       farmProfile=new Gson().fromJson(getIntent().getStringExtra("farm_profile"),t);
        List<String> areaUnits=Arrays.asList(getResources().getStringArray(R.array.unitMetric));
        List<String> farm_Types=Arrays.asList(getResources().getStringArray(R.array.farmType));
        areaUnit.setText(farmProfile.getAreaUnit());
        farmName.setText(farmProfile.getFarmName());
        // The country picker is set to the farm's stored code, and the listener below puts that
        // code back after any change, so in edit mode the country stays what was saved.
        picker.setCountryPreference(farmProfile.getFarmCode());
        picker.setDefaultCountryUsingNameCode(farmProfile.getFarmCode());
        picker.setCountryForNameCode(farmProfile.getFarmCode());
        picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                picker.setCountryForNameCode(farmProfile.getFarmCode());
            }
        });


        // Matches the stored area metric against the resource array by exact string; if nothing
        // matches, the spinner and selectedAreaUnit are left as they were.
        for (int i=0; i<areaUnits.size();i++){
            if (areaUnits.get(i).equals(farmProfile.getAreaMetric())){
                setSelectedAreaUnit(areaUnits.get(i));
                areaSpinner.setSelection(i);
            }
        }

        for (int j=0;j<farm_Types.size();j++){
            if (farm_Types.get(j).equals(farmProfile.getFarmType())){
                setSelectedFarmType(farm_Types.get(j));
                farmTypeSpinner.setSelection(j);
            }
        }
        Log.e("users",farmProfile.getUsers());
        // The stored users field is a comma-separated id list, for example "4,7", giving ids "4"
        // and "7"; each one found in usersList is added the same way the spinner adds a pick.
        List<String> users=new LinkedList<>(Arrays.asList(farmProfile.getUsers().split(",")));

        for (int k=0; k<users.size();k++){
            for (int l=0; l<usersList.size(); l++){

                if (users.get(k).equals(usersList.get(l).getId())){
                    selectedUsersList.add(usersList.get(l));
                    String username=usersList.get(l).getFullNames();

                    // The first match sets the label and id string outright and shows the users
                    // panel; later matches append, so "4,7" with names Ann and Bob gives the label
                    // "Ann,  \nBob" and selectedUsers "4,7".
                    if (TextUtils.isEmpty(usersSelectedTextView.getText().toString())){
                        usersSelectedTextView.setText(username);
                        selectedUsers=usersList.get(l).getId();
                        selectedUsersLayout.setVisibility(View.VISIBLE);

                    } else {
                        String usersLabel=usersSelectedTextView.getText().toString()+",  \n"+username;
                        selectedUsers=selectedUsers+","+usersList.get(l).getId();
                        usersSelectedTextView.setText(usersLabel);
                    }
                }
            }

        }
    }

    private void setUpSpinners() {
        areaUnitsAdapter=new ArrayAdapter<>(this,R.layout.spinner_layout,areaUnitsList);
        areaUnitsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        areaSpinner.setAdapter(areaUnitsAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the first array entry, handled as the prompt: it sets the value
                // back to null, so validation reopens this spinner.
                if (position!= 0) {
                    setSelectedAreaUnit(areaUnitsList.get(position));
                } else
                    setSelectedAreaUnit(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        farmTypeAdapter=new ArrayAdapter<>(this,R.layout.spinner_layout,farmTypeList);
        farmTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        farmTypeSpinner.setAdapter(farmTypeAdapter);
        farmTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position!= 0) {
                    setSelectedFarmType(farmTypeList.get(position));
                } else
                    setSelectedFarmType(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These lists are created here, not at declaration, and the user adapter holds
        // userNamesList itself, so items added in getUsers appear after notifyDataSetChanged.
        userNamesList=new ArrayList<>();
        usersList=new ArrayList<>();
        selectedUsersList=new ArrayList<>();
        usersAdapter=new ArrayAdapter<>(this,R.layout.spinner_layout,userNamesList);
        usersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        usersSpinner.setAdapter(usersAdapter);
        usersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position!= 0) {
                    String username=parent.getItemAtPosition(position).toString();
                    // position 0 is the "Select User" placeholder, so users are offset by one
                    if (!(selectedUsersList.contains(usersList.get(position-1)))) {
                        selectedUsersList.add(usersList.get(position-1));
                        if (TextUtils.isEmpty(usersSelectedTextView.getText().toString())){
                            usersSelectedTextView.setText(username);
                                    // Same update as in setUpViewsWithData: an empty label starts
                                    // the id string, otherwise the id is appended after a comma
                                    // and the name after ",  \n".
                                    selectedUsers=""+usersList.get(position-1).getId();
                            selectedUsersLayout.setVisibility(View.VISIBLE);

                        } else {
                                    String users=usersSelectedTextView.getText().toString()+",  \n"+username;
                                    selectedUsers=selectedUsers+","+usersList.get(position-1).getId();
                            usersSelectedTextView.setText(users);
                        }
                    } else {
                        Toast.makeText(Add_Farm.this,"Already Exists",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Picking the placeholder only clears selectedUser; the users already chosen
                    // stay in place.
                    setSelectedUser(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in onCreate closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public String getSelectedAreaUnit() {
        return selectedAreaUnit;
    }

    public void setSelectedAreaUnit(String selectedAreaUnit) {
        this.selectedAreaUnit = selectedAreaUnit;
    }

    public String getSelectedFarmType() {
        return selectedFarmType;
    }

    public void setSelectedFarmType(String selectedFarmType) {
        this.selectedFarmType = selectedFarmType;
    }

    public UsersModel getSelectedUser() {
        return selectedUser;
    }

    public void setSelectedUser(UsersModel selectedUser) {
        this.selectedUser = selectedUser;
    }

    @Override
    public void onClick(View view) {
        if (view==addFarm){
            validateDetails();
        } else if (view==removeUser){
            // drops the most recently added user from the list, the label and the id string
            String users=usersSelectedTextView.getText().toString();
            // Label and ids are each split on commas and the last entry dropped; for label "Ann,
            // \nBob" and ids "4,7", the pieces are ["Ann", "  \nBob"] and ["4", "7"], leaving
            // "Ann" and "4". Because the split is on the bare comma, later names keep their "  \n"
            // prefix when joined again.
            selectedUsersList.remove(selectedUsersList.size()-1);
            List<String> userNames=new LinkedList<>(Arrays.asList(users.split(",")));
            userNames.remove(userNames.size()-1);
            String remainingNames=TextUtils.join(",",userNames);
            usersSelectedTextView.setText(remainingNames);
            List<String> userIds=new LinkedList<>(Arrays.asList(selectedUsers.split(",")));
            userIds.remove(userIds.size()-1);

            selectedUsers = TextUtils.join(",", userIds);
            // The panel is hidden only once the last user is removed.
            if (selectedUsersList.size()==0){
                selectedUsersLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Every check runs, so all field errors show together; Focus ends on the last failing check in
     * order, so a missing user selection takes focus over a missing farm name.
     */
    private void validateDetails() {
        areaUnit.setError(null);
      farmName.setError(null);
        String Area_Unit=areaUnit.getText().toString().trim();
        String FarmName=farmName.getText().toString().trim();
        boolean cancelled=false;
        View Focus=null;

        if (TextUtils.isEmpty(Area_Unit)){
            cancelled=true;
            areaUnit.setError("Required!");
            Focus=areaUnit;
        } else {
            // isDigitsOnly accepts only digit characters, so "12" passes while "2.5" or "-3" gets
            // "Use Digits".
            if (!TextUtils.isDigitsOnly(Area_Unit)){
                cancelled=true;
                areaUnit.setError("Use Digits");
                Focus=areaUnit;
            }
        }

        if (TextUtils.isEmpty(FarmName)){
            cancelled=true;
            farmName.setError("Required!");
            Focus=farmName;
        }

        if (getSelectedAreaUnit()==null){
            cancelled=true;
            // performClick opens the spinner's list so the user can pick right away, instead of
            // getting an error message.
            areaSpinner.performClick();
            Focus=areaSpinner;
        }
        if (getSelectedFarmType()==null){
            cancelled=true;
            farmTypeSpinner.performClick();
            Focus=farmTypeSpinner;
        }
        // An empty id string means no user is selected; it stays in step with selectedUsersList
        // through the spinner, the prefill and the remove button.
        if (TextUtils.isEmpty(selectedUsers)){
            cancelled=true;
            usersSpinner.performClick();
            Focus=usersSpinner;
            Toast.makeText(this,"Select a user",Toast.LENGTH_SHORT).show();
        }

        if (!cancelled){
            UserData user=sessionManager.getUserData();
           // The logged-in user's id is passed both as the farm's user and as addedBy, with the
           // organization id from the same session.
           addFarm(user.getId(),Area_Unit,getSelectedAreaUnit(),FarmName,getSelectedFarmType(),picker.getSelectedCountryNameCode(),selectedUsers,user.getId(),user.getOrganizationId());
        } else {
            Focus.requestFocus();
        }
    }

    /**
     * Sends the form values, with the security_token string resource, to the add endpoint for
     * caller 1, or to the edit endpoint with farmProfile's id for caller 2.
     */
    private void addFarm(String userID, String area, String selectedAreaUnit, String Name, String selectedFarmType,String countryCode,String users,String addedBy,String OrganizationID) {
         Is_Online online=new Is_Online(this);
        if (online.Is_Connected()){
            API_Service service=new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody> farmPro=null;
            if (caller==1) {
                farmPro = service.addFarm(userID, area, selectedAreaUnit, Name, selectedFarmType, countryCode,  users, addedBy,getString(R.string.security_token),OrganizationID);
            } else if (caller==2){
                farmPro = service.editFarm(userID, area, selectedAreaUnit, Name, selectedFarmType, countryCode,  users, addedBy,getString(R.string.security_token),OrganizationID,farmProfile.getId());
            }
            pbar.setVisibility(View.VISIBLE);

            APIHelper.enqueueWithRetry(farmPro, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    // A non-success HTTP status only hides the progress bar, with no message.
                    if (response.isSuccessful()){

                        try {
                            // The reply is expected to hold "type" and "message"; the message is
                            // shown in a snackbar that stays until the user presses Okay.
                            JSONObject jsonObject=new JSONObject(response.body().string());
                            String type=jsonObject.getString("type");
                            String message=jsonObject.getString("message");
                            Snackbar snackbar=Snackbar.make(addFarm,message,Snackbar.LENGTH_INDEFINITE).setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only a "success" type sets result code 1000 and closes the
                                    // screen; for any other type, pressing Okay dismisses the
                                    // snackbar and the form stays open for another try.
                                    if (type.equals("success")){
                                        Log.e("Result","called");
                                        setResult(1000);
                                        finish();
                                    }

                                }
                            });
                            snackbar.show();
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    // Transport failures reported to this callback show the generic error toast;
                    // the form keeps its values.
                    Toast.makeText(Add_Farm.this,R.string.something_went_wrong,Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this,"Check your Connection",Toast.LENGTH_SHORT).show();
        }


    }


    }
