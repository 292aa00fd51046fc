/*
 * Loads the service requests for one event in pages of 10 and appends them to a list that grows as
 * the user scrolls. setUpRecycler builds the adapter over the shared requests and responseList
 * lists, attaches an endless scroll listener and asks for the first page. Each later page starts
 * at the current item count. Each item in a reply adds one model and one count, so the two lists
 * stay the same length. onRefresh empties both lists and starts again from offset 0.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.RequestsAdapter;
import agro.navisat.ams.models.RequestsModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EndlessRecyclerViewScrollListener;
import agro.navisat.ams.utils.listItemDecoration;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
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

/**
 * Paged list of the service requests placed on the event whose id arrives in the "event_id"
 * extra, with pull-to-refresh. Every card shows the "field_name" extra and its count of responses.
 */
public class Requests extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    RequestsAdapter adapter;
    /**
     * The adapter holds this same list; the activity only appends to it or clears it, then
     * notifies.
     */
    List<RequestsModel> requests = new ArrayList<>();
    /**
     * The count of responses of each request, at the same index as requests.
     */
    List<String> responseList = new ArrayList<>();
    EndlessRecyclerViewScrollListener scrollListener;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Requests");
        setUpViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpViews() {
        recyclerView = findViewById(R.id.requests_recycler);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        setUpRecycler();
    }

    private void setUpRecycler() {
        // Both lists are handed to the adapter, so rows added later in getRequests appear after
        // notifyDataSetChanged without building a new adapter.
        adapter = new RequestsAdapter(requests, this, responseList, getIntent().getStringExtra("field_name"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        int margin_smallest = getResources().getDimensionPixelSize(R.dimen.divider_smallest);
        recyclerView.addItemDecoration(new listItemDecoration(margin_smallest));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // totalItemsCount serves as the offset: after two full pages it is 20, so the next call
        // asks for 10 items starting at 20.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getRequests(totalItemsCount, 10);
                // Logs the listener's page counter for tracing only.
                Log.e("page", String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // The first page is requested directly rather than waiting for a scroll.
        getRequests(0, 10);
    }

    /**
     * The reply is {"type":"success","message":[request, ...]}; each request carries its count of
     * responses under "responses".
     */
    private void getRequests(int offset, int limit) {
        if (new Is_Online(this).Is_Connected()) {
            API_Service service = new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody> request = service.getEventRequests(getString(R.string.security_token),
                    getIntent().getStringExtra("event_id"),
                    offset,
                    limit);
            // The pull-to-refresh spinner also marks first and scrolled page loads.
            swipeRefreshLayout.setRefreshing(true);

            APIHelper.enqueueWithRetry(request, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            Type requestType = new TypeToken<RequestsModel>() {
                            }.getType();
                            Gson gson = new Gson();

                            JSONObject objResponse = new JSONObject(response.body().string());
                            // A reply whose type is not "success" adds nothing and shows no
                            // message.
                            if (objResponse.optString("type").equals("success")) {
                                JSONArray arrRequest = objResponse.optJSONArray("message");
                                for (int i = 0; i < arrRequest.length(); i++) {
                                    JSONObject object = arrRequest.getJSONObject(i);
                                    // Each element is serialised back to a string for Gson to map
                                    // onto RequestsModel; its "responses" count is read from the
                                    // same object.
                                    RequestsModel model = gson.fromJson(object.toString(), requestType);
                                    // The count goes in first: the adapter reads it by the row's
                                    // index.
                                    responseList.add(object.optString("responses", "0"));
                                    requests.add(model);
                                    // Notifies once per item, so the rows appear as each one is
                                    // added.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // Parse and read errors are only logged; rows added before the error
                            // stay in the list.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // HTTP errors show their status code, e.g. "500: Something went wrong".
                        Toast.makeText(Requests.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Requests.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first removes stale rows before reloading from offset 0.
        requests.clear();
        responseList.clear();
        adapter.notifyDataSetChanged();
        getRequests(0, 10);
    }
}
