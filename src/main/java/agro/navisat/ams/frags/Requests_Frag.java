/*
 * Lists agro requests for the signed-in agronomist, loading them from the server ten at a time.
 * setUpRecycler binds the shared agroRequests list to the adapter and asks for the first page.
 * Scrolling near the end asks for the next page at an offset equal to the number of items already
 * held. A pull to refresh clears the list and starts again from offset zero. Each successful
 * response is parsed from JSON and appended to agroRequests, and the swipe indicator marks a
 * request in flight.
 */
package agro.navisat.ams.frags;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.AgroRequestAdapter;
import agro.navisat.ams.models.AgroRequest;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.EndlessRecyclerViewScrollListener;
import agro.navisat.ams.utils.Session_Manager;
import agro.navisat.ams.utils.listItemDecoration;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Requests_Frag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    AgroRequestAdapter adapter;
    FloatingActionButton fab;
    /**
     * Shared by the adapter and the network callback; items are only appended or cleared, and the
     * adapter is notified after each change.
     */
    List<AgroRequest> agroRequests = new ArrayList<>();
    /**
     * Calls onLoadMore when the list scrolls near its end.
     */
    EndlessRecyclerViewScrollListener scrollListener;
    SwipeRefreshLayout swipeRefreshLayout;
    Session_Manager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.agro_farmer_frag_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViews(view);
    }

    private void setUpViews(View view) {
        recyclerView = view.findViewById(R.id.farmer_recycler);
        fab = view.findViewById(R.id.add_farmer);
        // The layout's add button has no use on this screen.
        fab.setVisibility(View.GONE);

        swipeRefreshLayout = view.findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        setUpRecycler();
    }

    private void setUpRecycler() {
        // The session is read for the agronomist's core id on every request, so it must exist
        // before the first fetch below.
        sessionManager = new Session_Manager(getActivity());
        adapter = new AgroRequestAdapter(agroRequests, getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        int margin_smallest = getResources().getDimensionPixelSize(R.dimen.divider_smallest);
        recyclerView.addItemDecoration(new listItemDecoration(margin_smallest));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The offset comes from totalItemsCount, not from page: after a first page of 10 items,
        // the next call is getAgroRequests(10, 10).
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getAgroRequests(totalItemsCount, 10);
                Log.e("page", String.valueOf(page));
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        getAgroRequests(0, 10);
    }

    private void getAgroRequests(int offset, int limit) {
        Is_Online online = new Is_Online(getActivity());
        // Without a connection no call is made and only a toast is shown.
        if (online.Is_Connected()) {
            API_Service service = new REST_Client().getClientLog().create(API_Service.class);
            // The request carries the app's security token string resource and the agronomist core
            // id along with the paging window.
            Call request = service.getAgroRequests(getString(R.string.security_token),
                    sessionManager.getAgronomistData().getCoreId(),
                    offset,
                    limit);
            // The spinner stays on until onResponse, onFailure or the offline branch turns it off.
            swipeRefreshLayout.setRefreshing(true);

            // The call is handed to APIHelper.enqueueWithRetry with a count of 2, and this
            // callback receives the outcome.
            APIHelper.enqueueWithRetry(request, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            Type agRequest = new TypeToken<AgroRequest>() {
                            }.getType();
                            Gson gson = new Gson();

                            // A response body can be read only once, hence the single string()
                            // call; that call can throw the IOException caught below.
                            JSONObject objResponse = new JSONObject(response.body().string());
                            // The expected shape is an object with a type field and a message
                            // array of requests. optString returns an empty string when type is
                            // missing, so any type other than success adds nothing and shows no
                            // message.
                            if (objResponse.optString("type").equals("success")) {
                                JSONArray arrRequest = objResponse.optJSONArray("message");
                                if (arrRequest.length() > 0) {
                                    for (int i = 0; i < arrRequest.length(); i++) {
                                        // Each element is turned back into a JSON string and
                                        // parsed by Gson into an AgroRequest.
                                        AgroRequest request = gson.fromJson(arrRequest.getJSONObject(i).toString(), agRequest);
                                        agroRequests.add(request);
                                        // The adapter is notified after every appended item, so
                                        // each row appears as it is added.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // An unsuccessful HTTP response shows its status code in the toast.
                        Toast.makeText(getActivity(), response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failures also end the spinner.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);   // a pull to refresh ends here
            Toast.makeText(getActivity(), "Check your Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRefresh() {
        // Clearing first makes the reload replace the list instead of appending after the old
        // rows.
        agroRequests.clear();
        adapter.notifyDataSetChanged();
        getAgroRequests(0, 10);
    }

    private void showNoDataDialog() {
        // Builds a notice with the app's dialog theme; it can be cancelled, and the Okay button
        // only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setMessage("You have no farmers yet. Please register farmers.");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Okay",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
