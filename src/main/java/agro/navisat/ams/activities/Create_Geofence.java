/*
 * Collects the boundary points of one farm. Points parsed from the "geofence" extra seed both
 * points and its display list pointStrings. Each "add position" tap appends the device's last
 * known location to both lists, once the location permission is granted. Saving needs at least
 * three points; createGeofence then posts the point list as JSON, their centroid, and the shape
 * name "polygon" under the session user's id and the "farmID" extra. The two lists must stay in
 * step, because pointText numbers each label from the current size of pointStrings.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.Geofence;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the boundary points of the farm whose id arrives in the "farmID" extra (the "geofence"
 * extra holds them as a JSON list of {lat, lng}, or "" when the farm has none), adds the device's
 * current position as the next point, and saves the boundary. A saved boundary closes the screen
 * with result 10000. Request code 1000 is the location permission.
 */
public class Create_Geofence extends AppCompatActivity implements View.OnClickListener {

    /**
     * The points that are sent to the server. points and pointStrings grow together, with one
     * label per point at the same index.
     */
    List<Geofence> points = new ArrayList<>();
    /**
     * Labels backing pointsAdapter. Adding here and then notifying the adapter updates the
     * ListView.
     */
    List<String> pointStrings = new ArrayList<>();
    ArrayAdapter<String> pointsAdapter;
    ListView pointsList;
    Button addPosition, save;
    ProgressBar pbar;
    Session_Manager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create__geofence);
        // The up arrow is handled in onOptionsItemSelected, which simply finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new Session_Manager(this);

        String geofence = getIntent().getStringExtra("geofence");
        // A null or empty extra leaves points empty. The JSON text "null" makes Gson return null,
        // hence the check below.
        if (!TextUtils.isEmpty(geofence)) {
            Type type = new TypeToken<List<Geofence>>() {}.getType();
            List<Geofence> saved = new Gson().fromJson(geofence, type);
            if (saved != null) {
                points.addAll(saved);
            }
        }
        setUpViews();
    }

    private void setUpViews() {
        pbar = findViewById(R.id.pbar);
        pointsList = findViewById(R.id.points);
        addPosition = findViewById(R.id.add_position);
        addPosition.setOnClickListener(this);
        save = findViewById(R.id.save_geofence);
        save.setOnClickListener(this);

        // Labels are built before the adapter, numbered 1, 2, 3 in order because pointText reads
        // the growing size.
        for (Geofence point : points) {
            pointStrings.add(pointText(point));
        }
        pointsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pointStrings);
        pointsList.setAdapter(pointsAdapter);
    }

    private String pointText(Geofence point) {
        // The number is taken before the label is added, so pointText must be called before
        // pointStrings.add. For example, with 2 labels the next one reads "3.  lat, lng".
        return (pointStrings.size() + 1) + ".  " + point.getLat() + ", " + point.getLng();
    }

    @Override
    public void onClick(View v) {
        if (v == addPosition) {
            addCurrentPosition();
        } else if (v == save) {
            // A polygon needs three vertices. With fewer, for example two points, only a toast
            // shows and nothing is sent.
            if (points.size() < 3) {
                Toast.makeText(this, "Add at least three points", Toast.LENGTH_SHORT).show();
            } else {
                createGeofence();
            }
        }
    }

    /**
     * Appends the device's last known position to the boundary; without a fix it only says so.
     */
    private void addCurrentPosition() {
        // Without the permission, this asks for it with request code 1000 and returns.
        // onRequestPermissionsResult calls this method again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, 1000);
            return;
        }
        // getLastLocation gives the cached fix, which can be null. The listener is bound to this
        // activity, so it is dropped once the activity stops.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    Geofence point = new Geofence(location.getLatitude(), location.getLongitude());
                    // The label is added before the point, which matches pointText counting from
                    // the size of pointStrings.
                    pointStrings.add(pointText(point));
                    points.add(point);
                    pointsAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(Create_Geofence.this, "Please enable Location to be able to use this App", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, does nothing.
        if (requestCode == 1000 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addCurrentPosition();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the points as geo_data, a JSON list of {lat, lng} the way FarmProfile's geofence holds
     * it, with their mean as the center.
     */
    private void createGeofence() {
        if (new Is_Online(this).Is_Connected()) {
            // The center is the plain arithmetic mean of the vertices. For example, (0,0), (0,2),
            // (2,2), (2,0) give (1,1). onClick ensures at least three points, so the division
            // never uses zero.
            double lat = 0, lng = 0;
            for (Geofence point : points) {
                lat += point.getLat();
                lng += point.getLng();
            }
            Gson gson = new Gson();
            // The center is serialized as a single Geofence object, in the same {lat, lng} form as
            // each point.
            String center = gson.toJson(new Geofence(lat / points.size(), lng / points.size()));

            // Arguments in order: the session user's id, the "farmID" extra, the points as JSON,
            // the center as JSON, the shape name and the security token.
            Call<ResponseBody> geofenceCall = new REST_Client().getClientLog().create(API_Service.class).createGeofence(
                    sessionManager.getUserData().getId(),
                    getIntent().getStringExtra("farmID"),
                    gson.toJson(points),
                    center,
                    "polygon",
                    getString(R.string.security_token));
            // The progress bar is shown here, and each callback hides it first.
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(geofenceCall, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            final String type = jsonObject.optString("type");
                            // The message stays until "Okay" is tapped; only a "success" type then
                            // closes the screen.
                            Snackbar.make(save, jsonObject.optString("message"), Snackbar.LENGTH_INDEFINITE).setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (type.equals("success")) {
                                        // Result 10000 is what Farms.onActivityResult checks for
                                        // before it recreates itself.
                                        setResult(10000);
                                        finish();
                                    }
                                }
                            }).show();
                        } catch (JSONException e) {
                            // An unreadable or non-JSON body is only logged. No Snackbar appears
                            // and the screen stays open.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx status shows its code, for example "404: Something went
                        // wrong".
                        Toast.makeText(Create_Geofence.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Create_Geofence.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // When offline, nothing is sent and the collected points are kept.
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult gives the caller RESULT_CANCELED, so Farms does not
            // reload.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
