/*
 * Fetches the acting user's alerts in one request and splits the reply into two tabbed pages:
 * pending follow requests and an activity feed. onCreate picks the acting user from the session by
 * the caller extra, links the tabs to the pager, then calls getAlerts. getAlerts builds fresh
 * fragments from the "following" and "activities" arrays, passes each array to its fragment as a
 * JSON string in the argument bundle, and installs a new ViewPagerAdapter. After a successful
 * answer, acceptRejectRequest calls getAlerts again. The progress bar is the shared busy indicator
 * for both network calls.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.ActivityAdapter;
import agro.navisat.ams.frags.Following_Frag;
import agro.navisat.ams.models.ActivityModel;
import agro.navisat.ams.models.FollowingModel;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's follow requests (Following_Frag) and activity feed (Feed_Frag), one tab each, from
 * getAllAlerts. FollowingAdapter answers a request through instance.acceptRejectRequest. Caller 1
 * (the agronomist dashboard) acts as the agronomist, any other caller as the active user, or the
 * agronomist when no farmer is stored.
 */
public class Notifications extends AppCompatActivity {
    /**
     * Assigned in onCreate; if two of these screens exist, it refers to the one created last.
     */
    public static Notifications instance;
    ProgressBar pbar;
    TabLayout tabs;
    ViewPager viewPager;
    UserData userData;
    /**
     * The "caller" intent extra, 0 when absent; kept so Feed_Frag can receive it along with the
     * activities list.
     */
    int caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_notifications);
        instance = this;
        Session_Manager sessionManager = new Session_Manager(this);
        // The id of the chosen userData is what both getAllAlerts and followRequest send, so this
        // choice decides whose alerts are shown and whose requests are answered.
        caller = getIntent().getIntExtra("caller", 0);
        if (caller == 1)
            userData = sessionManager.getAgronomistData();
        else
            userData = sessionManager.getUserData();
        pbar = findViewById(R.id.pbar);
        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        // Linked before any adapter exists; the tabs take their titles from getPageTitle once
        // getAlerts sets the adapter.
        tabs.setupWithViewPager(viewPager);
        getAlerts();
    }

    /**
     * Loads the alerts and shows them in a new set of pages, so a reload replaces both lists.
     */
    private void getAlerts() {
        // Offline, nothing is requested and the pager keeps whatever pages it had, which is none
        // on first open.
        if (new Is_Online(this).Is_Connected()) {
            API_Service apiService = new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody> call = apiService.getAllAlerts(userData.getId(), getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            // The whole body is read as one string and parsed as an object holding
                            // "type" and "message".
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // A reply whose type is not "success" shows its message and leaves the
                            // current pages unchanged.
                            if (jsonObject.optString("type").equals("success")) {
                                // getJSONObject and getJSONArray throw when a key is missing, so a
                                // reply lacking either array ends in the catch below, with no
                                // pages built and no toast.
                                JSONObject message = jsonObject.getJSONObject("message");
                                Bundle following = new Bundle();
                                // The arrays travel as strings because a Bundle cannot hold a
                                // JSONArray; each fragment parses its own.
                                following.putString("following", message.getJSONArray("following").toString());
                                Following_Frag followingFrag = new Following_Frag();
                                followingFrag.setArguments(following);
                                Bundle activities = new Bundle();
                                activities.putString("activities", message.getJSONArray("activities").toString());
                                // Feed_Frag hands this value on to ActivityAdapter.
                                activities.putInt("caller", caller);
                                Feed_Frag feedFrag = new Feed_Frag();
                                feedFrag.setArguments(activities);

                                // Tab order follows the order of addFrag: position 0 is follow
                                // requests, position 1 is activities.
                                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                                adapter.addFrag(followingFrag, getString(R.string.tab_follow_requests));
                                adapter.addFrag(feedFrag, getString(R.string.tab_activities));
                                viewPager.setAdapter(adapter);
                            } else
                                Toast.makeText(Notifications.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException | IOException e) {
                            // Parse or read failures are only logged; the spinner is already
                            // hidden and no message appears.
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(Notifications.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Hides the spinner and shows a long toast; pages from an earlier load stay in
                    // place.
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Notifications.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Answers a follow request: flag 1 accepts, -1 rejects. The requester goes as
     * solicitor_user_id and the notification id as external_flag; on success the lists reload.
     */
    public void acceptRejectRequest(int flag, FollowingModel followingModel) {
        if (new Is_Online(this).Is_Connected()) {
            API_Service apiService = new REST_Client().getClientLog().create(API_Service.class);
            // The flag is sent as a string, so 1 becomes "1"; UserProfile uses the same endpoint
            // with "0" to send a new request.
            Call<ResponseBody> call = apiService.followRequest(userData.getId(), String.valueOf(flag),
                    followingModel.getUserId(), followingModel.getNId(), getString(R.string.security_token));
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // The server message is shown for success and failure alike; only a
                            // "success" type triggers the reload.
                            Toast.makeText(Notifications.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            // The reload fetches everything again, so the answered request leaves
                            // the list only if the server no longer returns it.
                            if (jsonObject.optString("type").equals("success"))
                                getAlerts();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(Notifications.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Notifications.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the ActivityModel items passed as JSON in the "activities" argument.
     */
    public static class Feed_Frag extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_layout, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Arguments must be set before the fragment is shown, as getAlerts does; Gson turns
            // the JSON string back into ActivityModel objects using the generic list type captured
            // by the TypeToken.
            List<ActivityModel> activityList = new Gson().fromJson(getArguments().getString("activities"),
                    new TypeToken<List<ActivityModel>>() {
                    }.getType());
            RecyclerView recyclerView = view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // getInt yields 0 if no "caller" was put.
            recyclerView.setAdapter(new ActivityAdapter(activityList, getActivity(), getArguments().getInt("caller")));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Pager adapter as in Launcher. Each page's id is its fragment's identity, so the pages of a
     * reload are new fragments rather than the ones the fragment manager kept from before.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the title at each index names the fragment at that index, and addFrag
         * appends to both so they stay in step.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter looks up an existing fragment by a tag built from this id; a
            // new fragment has its own identity hash, so the lookup after a reload misses and
            // getItem supplies the new page.
            return System.identityHashCode(mFragmentList.get(position));
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            // Two once getAlerts has added both pages, zero before.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
