/*
 * Loads the responses to one service request in pages of 10 and appends each page to the list the
 * ResponseAdapter was built over. setUpRecycler sets up the adapter, the item spacing and an
 * endless scroll listener, then fetches the first page. Later pages start at the number of rows
 * already loaded. onRefresh clears the list and loads again from offset 0, with the refresh
 * spinner as the single busy indicator.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.ResponseAdapter;
import agro.navisat.ams.models.ResponseModel;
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
 * Paged list of the responses to the service request whose id arrives in the "id" extra, with
 * pull-to-refresh. Every card shows the "activity_name" and "field_name" extras; its Download
 * button fetches the response's file.
 */
public class Responses extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    ResponseAdapter adapter;
    /**
     * Shared with the adapter; the activity appends to it or clears it and then notifies.
     */
    List<ResponseModel> responses = new ArrayList<>();
    EndlessRecyclerViewScrollListener scrollListener;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responses);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Responses");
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
        recyclerView = findViewById(R.id.responses_recycler);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        setUpRecycler();
    }

    private void setUpRecycler() {
        // Both extras come from the calling intent and are the same for every row; getStringExtra
        // gives null for one the caller did not put.
        adapter = new ResponseAdapter(responses, this, getIntent().getStringExtra("field_name"),
                getIntent().getStringExtra("activity_name"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Card spacing in pixels, taken from the divider_smallest dimension.
        int margin_smallest = getResources().getDimensionPixelSize(R.dimen.divider_smallest);
        recyclerView.addItemDecoration(new listItemDecoration(margin_smallest));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The offset is the row count: with 10 rows loaded, the next request asks for at
                // most 10 more starting at 10.
                getResponses(totalItemsCount, 10);
                Log.e("page", String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        getResponses(0, 10);
    }

    /**
     * The reply is {"type":"success","message":[response, ...]}.
     */
    private void getResponses(int offset, int limit) {
        if (new Is_Online(this).Is_Connected()) {
            API_Service service = new REST_Client().getClientLog().create(API_Service.class);
            // The "id" extra selects the request whose responses the server returns.
            Call<ResponseBody> request = service.getEventResponses(getString(R.string.security_token),
                    getIntent().getStringExtra("id"),
                    offset,
                    limit);
            swipeRefreshLayout.setRefreshing(true);

            APIHelper.enqueueWithRetry(request, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            Type responseType = new TypeToken<ResponseModel>() {
                            }.getType();
                            Gson gson = new Gson();

                            JSONObject objResponse = new JSONObject(response.body().string());
                            // Any type other than "success" leaves the list as it is, with no
                            // message.
                            if (objResponse.optString("type").equals("success")) {
                                JSONArray arrResponse = objResponse.optJSONArray("message");
                                for (int i = 0; i < arrResponse.length(); i++) {
                                    // Each array element is serialised back to a string so Gson
                                    // can map it onto ResponseModel.
                                    ResponseModel model = gson.fromJson(arrResponse.getJSONObject(i).toString(), responseType);
                                    responses.add(model);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // Parse and read errors are only logged; rows added before the error
                            // remain.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(Responses.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Responses.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);   // a pull to refresh ends here
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first removes stale rows before reloading from offset 0.
        responses.clear();
        adapter.notifyDataSetChanged();
        getResponses(0, 10);
    }
}
