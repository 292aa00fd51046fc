/*
 * Fetches one field's record from the server and shows it in seven text views. onCreate sets the
 * layout and action bar, then setUpViews binds the views and the refresh layout and starts
 * getFieldDetails. The reply callback reads the JSON envelope, maps its "message" object onto
 * FieldDetails with Gson, and passes it to setUpViewsWithData. The views must be bound before the
 * request is enqueued, because both callbacks write to them.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.FieldDetails;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one field fetched by the "field_id" extra; pull-to-refresh recreates the activity to fetch
 * it again.
 */
public class Field_Details extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bound in setUpViews; only setUpViewsWithData writes their text, after a successful reply.
     */
    TextView fieldName, farmName, area, soilTexture, status, remarks, location;
    /**
     * Its spinner marks a running request and is turned off in both callbacks.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field__details);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Field Details");
        // setUpViews also starts the fetch, so it has to run after setContentView has inflated the
        // views.
        setUpViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button just closes this screen and returns to whatever started it.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpViews(){
        fieldName = findViewById(R.id.field_name);
        farmName = findViewById(R.id.farm_name);
        area = findViewById(R.id.area);
        soilTexture = findViewById(R.id.soil_texture);
        status = findViewById(R.id.status);
        remarks = findViewById(R.id.remarks);
        location = findViewById(R.id.location);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Called last, so every view the callbacks touch is already bound.
        getFieldDetails();
    }

    private void getFieldDetails(){
        // When offline no request is made and the spinner is never started; only the toast shows.
        if (new Is_Online(this).Is_Connected()){
            API_Service service = new REST_Client().getClientLog().create(API_Service.class);
            // getStringExtra gives null when the "field_id" extra is missing, and that null is
            // passed to getFieldDetails unchanged.
            Call<ResponseBody> call = service.getFieldDetails(getIntent().getStringExtra("field_id"), getString(R.string.security_token));
            swipeRefreshLayout.setRefreshing(true);
            // Enqueued through APIHelper with 2 as its retry argument; the callbacks below update
            // the views directly.
            APIHelper.enqueueWithRetry(call, 2,  new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Turned off first, so the spinner stops whether or not the body parses.
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()){
                        try {
                            // A body that cannot be read or parsed is only logged, and the views
                            // keep their previous text.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // optString returns "" when "type" is absent, so such a reply takes
                            // the toast branch, where "message" is shown as text.
                            if (jsonObject.optString("type").equals("success")){
                                Type fieldType = new TypeToken<FieldDetails>(){}.getType();
                                FieldDetails data = new Gson().fromJson(jsonObject.optJSONObject("message").toString(), fieldType);
                                setUpViewsWithData(data);
                            } else {
                                Toast.makeText(Field_Details.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx status, for example "404: Something went wrong".
                        Toast.makeText(Field_Details.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Field_Details.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(Field_Details.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setUpViewsWithData(FieldDetails data){
        fieldName.setText(data.getFieldName());
        farmName.setText(data.getFarmName());
        // For example, area 2.5 and metric "acres" give "2.5 acres".
        area.setText(data.getFieldArea() + " " + data.getAreaMetric());
        soilTexture.setText(data.getSoilTextureName());
        status.setText(data.getFieldStatus());
        remarks.setText(data.getFieldRemarks());
        // A field whose location was never set has no coordinates.
        if (data.getFieldLatitude() != null && data.getFieldLogitude() != null) {
            // For example, latitude 12.5 and longitude 38.7 give "12.5, 38.7".
            location.setText(data.getFieldLatitude() + ", " + data.getFieldLogitude());
        } else {
            location.setText("Not set");
        }
    }

    @Override
    public void onRefresh() {
        // recreate() runs onCreate again, which fetches the field anew and turns the spinner back
        // on.
        recreate();
    }
}
