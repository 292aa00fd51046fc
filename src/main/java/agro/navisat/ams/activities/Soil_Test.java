/*
 * Builds a soil-test form with three spinners. Status values come from a string-array resource,
 * while soil testers and test codes are fetched from the server. Each spinner's row 0 is a prompt.
 * Choosing the prompt clears the matching selection field, and choosing any other row stores that
 * choice for the getters. The two server lists are kept alongside parallel model lists that are
 * offset by one, because the prompt sits at index 0 of the string lists. Pulling to refresh
 * recreates the activity, which repeats both fetches on fresh, empty lists.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.SoilTesterModel;
import agro.navisat.ams.models.TestCodeModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Soil_Test extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    Spinner statusSpinner, soilTesterSpinner, testCodeSpinner;
    /**
     * Stays null until a non-prompt status row is selected, and is set back to null when the
     * prompt is chosen.
     */
    String selectedStatus;
    /**
     * These lists are passed directly to the adapters. Appending to them and calling
     * notifyDataSetChanged is how the spinners get their rows.
     */
    List<String> statusString, soilTesterString, testCodeString;
    ArrayAdapter<String> statusAdapter, soilTesterAdapter, testCodeAdapter;
    /**
     * Parallel to soilTesterString shifted by one: soilTesterString.get(i + 1) is the full name of
     * soilTesterModels.get(i). testCodeModels relates to testCodeString the same way.
     */
    List<SoilTesterModel> soilTesterModels;
    SoilTesterModel soilTesterModel;
    TestCodeModel testCodeModel;
    List<TestCodeModel> testCodeModels;
    ProgressBar pbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil__test);
        // Enables the Up arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Copies the resource array into an ArrayList. This must happen before setUpViews, because
        // the status adapter is built from this list.
        statusString=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.activityStatus)));
        setUpViews();
    }

    private void setUpViews() {
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        // One progress bar is shared by both requests. It is shown when each request starts and
        // hidden when each finishes, so the first reply to arrive hides it even if the other
        // request is still pending.
        pbar=findViewById(R.id.pbar);

        statusSpinner = findViewById(R.id.status_spinner);
        soilTesterSpinner = findViewById(R.id.soil_tester_spinner);
        testCodeSpinner = findViewById(R.id.test_type_spinner);

        setUpSpinners();
    }

    private void setUpSpinners() {
        //status spinner
        statusAdapter=new ArrayAdapter<>(Soil_Test.this, R.layout.spinner_layout , statusString);
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the resource array is taken as the prompt. Any other position indexes
                // the same list directly, so position 2 stores statusString.get(2).
                if(position!=0){
                    setSelectedStatus(statusString.get(position));
                }else{
                    Toast.makeText(Soil_Test.this, "Pick Status",Toast.LENGTH_SHORT).show();
                    setSelectedStatus(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //soil tester spinner
        soilTesterModels=new ArrayList<>();
        // The lists start empty and are attached to the adapter before the fetch, so the response
        // callback only has to append.
        soilTesterString=new ArrayList<>();
        soilTesterAdapter=new ArrayAdapter<>(Soil_Test.this, R.layout.spinner_layout , soilTesterString);
        soilTesterAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        soilTesterSpinner.setAdapter(soilTesterAdapter);
        soilTesterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0){
                    // Subtracts one to skip the prompt row. Position 1 maps to
                    // soilTesterModels.get(0), the first tester returned.
                    setSoilTesterModel(soilTesterModels.get(position-1));
                }else{
                    Toast.makeText(Soil_Test.this, "Pick Soil Tester",Toast.LENGTH_SHORT).show();
                    setSoilTesterModel(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called only after the adapter and listener are in place, because the callback writes
        // into soilTesterString and notifies soilTesterAdapter.
        getSoilTesters();

        //test code spinner
        testCodeModels=new ArrayList<>();
        testCodeString=new ArrayList<>();
        testCodeAdapter=new ArrayAdapter<>(Soil_Test.this, R.layout.spinner_layout , testCodeString);
        testCodeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        testCodeSpinner.setAdapter(testCodeAdapter);
        testCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0){
                    setTestCodeModel(testCodeModels.get(position-1));
                }else{
                    Toast.makeText(Soil_Test.this, "Pick Test Code",Toast.LENGTH_SHORT).show();
                    setTestCodeModel(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fetched after its adapter is attached, for the same reason as the soil-tester request.
        // The two requests run concurrently.
        getTestCodes();
    }

    private void getTestCodes() {
        Is_Online isOnline = new Is_Online(this);
        if (isOnline.Is_Connected()) {
            REST_Client restClient = new REST_Client();
            API_Service service = restClient.getClientLog().create(API_Service.class);
            Call<List<TestCodeModel>> call = service.getTestCode();
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<List<TestCodeModel>>() {
                @Override
                public void onResponse(final Call<List<TestCodeModel>> call, final Response<List<TestCodeModel>> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // The prompt is added only on a successful reply and before any entries,
                        // which keeps it at index 0 and makes the position-1 mapping hold.
                        testCodeString.add("Select Test Code");
                        for(int i=0;i<response.body().size();i++){
                            TestCodeModel testCodeModel=response.body().get(i);
                            testCodeModels.add(testCodeModel);
                            testCodeString.add(testCodeModel.getTestName());
                            // Notifies the adapter once for each added entry, so the spinner
                            // reflects the list as it grows.
                            testCodeAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<TestCodeModel>> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    // A failed call shows a toast. A reply that is not successful leaves the list
                    // and spinner untouched.
                    Toast.makeText(Soil_Test.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getSoilTesters() {
        Is_Online isOnline = new Is_Online(this);
        if (isOnline.Is_Connected()) {
            REST_Client restClient = new REST_Client();
            API_Service service = restClient.getClientLog().create(API_Service.class);
            Call<List<SoilTesterModel>> call = service.getSoilTesters();
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<List<SoilTesterModel>>() {
                @Override
                public void onResponse(final Call<List<SoilTesterModel>> call, final Response<List<SoilTesterModel>> response) {
                    // Mirrors getTestCodes, with the tester's full name as the row label.
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        soilTesterString.add("Select Soil Tester");
                        for(int i=0;i<response.body().size();i++){
                            SoilTesterModel soilTesterModel=response.body().get(i);
                            soilTesterModels.add(soilTesterModel);
                            soilTesterString.add(soilTesterModel.getFullNames());
                            soilTesterAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<SoilTesterModel>> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Soil_Test.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The Up arrow closes this screen instead of navigating to a parent activity.
        if(id== android.R.id.home){
            finish();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    public String getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(String selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public SoilTesterModel getSoilTesterModel() {
        return soilTesterModel;
    }

    public void setSoilTesterModel(SoilTesterModel soilTesterModel) {
        this.soilTesterModel = soilTesterModel;
    }

    public TestCodeModel getTestCodeModel() {
        return testCodeModel;
    }

    public void setTestCodeModel(TestCodeModel testCodeModel) {
        this.testCodeModel = testCodeModel;
    }

    @Override
    public void onRefresh() {
        // recreate builds a new instance that runs onCreate again. All lists and selections start
        // empty and both server lists are requested again.
        recreate();
    }
}
