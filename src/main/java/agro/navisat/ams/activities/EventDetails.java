/*
 * Shows one event's details, fetched from the server using the "id" extra the screen was started
 * with. onCreate stores that id and calls setUpViews, which binds the views and starts
 * getEventDetails at once. The request runs asynchronously. Its callback reads the JSON envelope,
 * maps its "message" object to EventDetailsModel with Gson and passes that to setUpViewsWithData.
 * A swipe-to-refresh recreates the activity, so the whole sequence runs again, including the
 * fetch.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.EventDetailsModel;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetails extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    CircleImageView photo;
    TextView status, location, duration, start, lastMilestone, observation, fieldName, noData;
    SwipeRefreshLayout swipeRefreshLayout;
    String eventID;
    private String Base_URL = "https://api.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Event Details");
        eventID = getIntent().getStringExtra("id");
        setUpViews();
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

    private void setUpViews(){
        photo = findViewById(R.id.profile_image);
        status = findViewById(R.id.status);
        fieldName = findViewById(R.id.field_name);
        location = findViewById(R.id.location);
        duration = findViewById(R.id.duration);
        start = findViewById(R.id.start);
        lastMilestone = findViewById(R.id.last_milestone);
        observation = findViewById(R.id.observation);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        ((TextView) findViewById(R.id.recent_milestones)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wifi), null, null, null);
        noData = findViewById(R.id.no_data);
        noData.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.no_data), null, null, null);
        getEventDetails();
    }

    private void getEventDetails(){
        Is_Online is_online = new Is_Online(this);
        // When offline, no request is made and the refresh indicator is never switched on. Only a
        // toast appears, and the views keep their layout content.
        if (is_online.Is_Connected()){
            REST_Client rest_client = new REST_Client();
            API_Service service = rest_client.getClientLog().create(API_Service.class);
            // Reads the "id" extra directly; this is the same value stored in eventID.
            Call<ResponseBody> call = service.getEventDetails(getIntent().getStringExtra("id"), getString(R.string.security_token));
            // The indicator is turned on before the call is queued and turned off first thing in
            // both callbacks. It therefore stops on every outcome: success, error status or
            // failure.
            swipeRefreshLayout.setRefreshing(true);
            // The call is handed to APIHelper.enqueueWithRetry together with the count 2. The
            // callback below receives whatever that helper finally delivers.
            APIHelper.enqueueWithRetry(call, 2,  new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()){
                        try {
                            // The body must be an object with a "type" string and, on success, a
                            // "message" object holding the event fields. If "type" is absent,
                            // optString returns an empty string, which fails the success check
                            // below.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String status = jsonObject.optString("type");
                            // TypeToken gives Gson the EventDetailsModel type. The "message"
                            // object is turned back into text with toString and then parsed by
                            // Gson.
                            Type eventsType = new TypeToken<EventDetailsModel>(){}.getType();
                            Gson g = new Gson();
                            // Any type other than "success" or a non-2xx response leaves the views
                            // unchanged, with no message to the user. Unreadable JSON shows one.
                            if (status.equals("success")){
                                EventDetailsModel data = g.fromJson(jsonObject.optJSONObject("message").toString(), eventsType);
                                setUpViewsWithData(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(EventDetails.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(EventDetails.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(EventDetails.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(EventDetails.this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills five text views from the model. Status, last milestone and the photo are not set here
     * and keep what the layout gives them.
     */
    private void setUpViewsWithData(EventDetailsModel data){
        fieldName.setText(data.getField());
        location.setText(data.getLocation());
        duration.setText(data.getDuration());
        start.setText(data.getStart());
        observation.setText(data.getObservation());
    }

    @Override
    public void onRefresh() {
        recreate();
    }
}
