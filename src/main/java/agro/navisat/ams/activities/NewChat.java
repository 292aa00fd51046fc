/*
 * Loads the follower list of either the agronomist or the active user and shows it through
 * NewChatAdapter. onCreate reads the "caller" extra, binds the refresh layout and the recycler,
 * then calls getFollowers. Unlike the other screens, a pull to refresh calls getFollowers again
 * instead of recreating the activity. Each successful reply clears followersList before refilling
 * it, so repeated refreshes do not duplicate rows.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.NewChatAdapter;
import agro.navisat.ams.models.NewChatModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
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
 * Lists the people the user follows, to start a chat with; tapping one opens Chat_View. Caller 1
 * (forwarded by Chat) lists the agronomist's, any other caller the active user's.
 */
public class NewChat extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    NewChatAdapter adapter;
    /**
     * Passed to the adapter once and refilled in place on each successful load.
     */
    List<NewChatModel> followersList = new ArrayList<>();
    Session_Manager sessionManager;
    /**
     * 1 selects the agronomist's id; any other value, including the default 0 when the extra is
     * absent, selects the user's.
     */
    int caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_chat);
        sessionManager = new Session_Manager(this);
        caller = getIntent().getIntExtra("caller", 0);
        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.new_chat_recycler);
        adapter = new NewChatAdapter(followersList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first load runs after the adapter is attached, so the notify after the refill
        // reaches the recycler.
        getFollowers();
    }

    private void getFollowers() {
        if (new Is_Online(this).Is_Connected()) {
            String user;
            if (caller == 1)
                user = sessionManager.getAgronomistData().getId();
            else
                user = sessionManager.getUserData().getId();
            API_Service apiService = new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody> call = apiService.getAllFollowers(user, getString(R.string.security_token));
            // Also turned on for the first load, not only for pulls by the user.
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            if (jsonObject.optString("type").equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("message");
                                // Cleared only once a success reply has arrived, so a failed
                                // request keeps the rows already shown.
                                followersList.clear();
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++)
                                    followersList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), NewChatModel.class));
                                // Notified once, after the whole batch has been added.
                                adapter.notifyDataSetChanged();
                            } else
                                Toast.makeText(NewChat.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException | IOException e) {
                            // Read and parse errors are only logged; no toast is shown.
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(NewChat.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    // The spinner is turned off above before the longer failure toast is shown.
                    Toast.makeText(NewChat.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);   // a pull to refresh ends here
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Refetches in place; because getFollowers clears the list before refilling it, the rows
        // do not double.
        getFollowers();
    }
}
