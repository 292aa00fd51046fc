/*
 * Shows a vertical list of followed items passed in as JSON. The fragment arguments must hold a
 * "following" string, which Gson turns into a FollowingModel list. FollowingAdapter then binds
 * that list to the recycler.
 */
package agro.navisat.ams.frags;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.FollowingAdapter;
import agro.navisat.ams.models.FollowingModel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Following_Frag extends Fragment {
    RecyclerView recyclerView;
    FollowingAdapter adapter;
    /**
     * Filled once from the arguments in setUpRecycler; the adapter receives this same list object.
     */
    List<FollowingModel> followingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared activity_layout, which must contain a recycler with the id recycler.
        return inflater.inflate(R.layout.activity_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViews(view);
    }

    private void setUpViews(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        setUpRecycler();
    }

    private void setUpRecycler() {
        Gson gson = new Gson();
        // The TypeToken keeps the generic List<FollowingModel> type so that Gson builds model
        // objects rather than plain maps.
        Type followingModels = new TypeToken<List<FollowingModel>>() {
        }.getType();
        followingList = gson.fromJson(getArguments().getString("following"), followingModels);

        adapter = new FollowingAdapter(followingList, getActivity());
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
