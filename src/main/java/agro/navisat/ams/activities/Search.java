/*
 * Shows a search box over a horizontal list of user results fetched from the server. When
 * characters are added to the box, a request runs, and a reply whose query no longer matches the
 * box is dropped. The static instance field points at the live screen so it can be closed from
 * outside through endActivity. Above KitKat the search card appears through a delayed circular
 * reveal after a slide-in window transition.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.Search_Adapter;
import agro.navisat.ams.models.SearchModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;
import agro.navisat.ams.utils.listItemDecoration;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Search extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    CardView searchView;
    EditText search;
    ImageButton close;
    RecyclerView searchRecycler;
    List<SearchModel> resultsList;
    Search_Adapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    Session_Manager sessionManager;
    TextWatcher textWatcher;
    int caller;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this screen. A newer
     * screen's reference is therefore not wiped by an older one being destroyed.
     */
    public static Search instance;
    Interpolator interpolator;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        sessionManager=new Session_Manager(this);
        instance=this;
        setUpViews();
        // On older versions the card is simply made visible. Otherwise the reveal animation makes
        // it visible.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setupWindowAnimations();
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
    }
    private void setUpViews()
    {
        searchView=findViewById(R.id.search_card);
        search = findViewById(R.id.search);
        close = findViewById(R.id.back);
        close.setOnClickListener(this);
        searchRecycler=findViewById(R.id.results_recycler);
        resultsList=new ArrayList<>();
        swipeRefreshLayout=findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY,Color.GREEN,Color.BLUE,Color.RED,Color.CYAN);
        swipeRefreshLayout.setOnRefreshListener(this);
        textWatcher=new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // Only react when characters were added
                if (count!=0)
                {
                    // With a "caller" extra of 1, typing installs an editor action that hands the
                    // trimmed text back as the "query" result with RESULT_OK and closes the
                    // screen. That action replaces the one set in setUpRecyclerView, and no live
                    // search runs.
                    if(getIntent().getIntExtra("caller",0)==1)
                    {
                        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    Intent data = new Intent();
                                    data.putExtra("query",view.getText().toString().trim());
                                    setResult(RESULT_OK, data);
                                    finish();
                                    return true;
                                }
                                return false;
                            }
                        });
                    }else {
                        getSearchSuggestions(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        };
        setUpRecyclerView();
    }
    /**
     * Queries the server for users matching the text on behalf of the session user, passing an
     * empty third argument and the security token. The refresh spinner shows while the request
     * runs, and only a matching reply replaces the list.
     */
    private void getSearchSuggestions(String searchQuery)
    {
        Is_Online isOnline=new Is_Online(this);
        if(isOnline.Is_Connected())
        {
            API_Service api_service=new REST_Client().getClientLog().create(API_Service.class);
            Call<ResponseBody>call=api_service.searchUsers(sessionManager.getUserData().getId(),searchQuery,"",getResources().getString(R.string.security_token));
            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(call, 2, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A reply for a query that is no longer the typed text is dropped, so a reply
                    // that arrives late can't replace the newer query's results.
                    if(!searchQuery.equals(search.getText().toString())) return;
                    if(response.isSuccessful())
                    {
                        try
                        {
                            JSONArray jsonArray=new JSONArray(response.body().string());
                            // Clearing happens only after the body parses as an array. If the body
                            // is not an array, the earlier results stay on screen. An empty array
                            // empties the list.
                            resultsList.clear();
                            adapter.notifyDataSetChanged();
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                // Each array element is turned back into a JSON string and read by
                                // Gson into a SearchModel, so unknown fields in the reply are
                                // ignored.
                                String json=String.valueOf(jsonArray.getJSONObject(i));
                                Type type = new TypeToken<SearchModel>(){}.getType();
                                SearchModel searchModel=new Gson().fromJson(json,type);
                                resultsList.add(searchModel);
                                adapter.notifyDataSetChanged();

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(Search.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }catch (IOException e){
                            e.printStackTrace();
                            Toast.makeText(Search.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // The HTTP status code is shown with the error, and the previous results
                        // stay.
                        Toast.makeText(Search.this, response.code()+": Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Search.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The adapter is made before the text watcher is attached, because reply handling notifies it.
     */
    private void setUpRecyclerView() {
        adapter=new Search_Adapter(resultsList,this);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        searchRecycler.setLayoutManager(linearLayoutManager);
        searchRecycler.setAdapter(adapter);
        int smallPadding = getResources().getDimensionPixelSize(R.dimen.divider_small);
        searchRecycler.addItemDecoration(new
                listItemDecoration(smallPadding));
        searchRecycler.setItemAnimator(new DefaultItemAnimator());
        searchRecycler.setNestedScrollingEnabled(false);
        search.addTextChangedListener(textWatcher);
        if(caller==1) {
            search.setText(getIntent().getStringExtra("query"));
            getSearchSuggestions(getIntent().getStringExtra("query"));
        }
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // An empty trimmed query sends no request, but the action is still reported as
                // handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query=view.getText().toString().trim();
                    if(!TextUtils.isEmpty(query))
                    {
                        getSearchSuggestions(query);
                    }
                    return true;
                }
                return false;
            }
        });

    }
    public void endActivity()
    {
        finish();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (instance == this) instance = null;
    }
    private void setupWindowAnimations() {
        interpolator= AnimationUtils.loadInterpolator(this, android.R.interpolator.linear_out_slow_in);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            setupEnterAnimations();
    }
    /**
     * Fires the reveal after a medium delay so it runs once the slide-in transition has had time
     * to play.
     */
    @TargetApi(21)
    private void setupEnterAnimations() {
        Visibility enterTransition=buildEnterTransition();
        getWindow().setEnterTransition(enterTransition);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // A screen closed before the delay has no card left to reveal.
                if (searchView.isAttachedToWindow()) animateRevealShow(searchView);
            }
        }, getResources().getInteger(R.integer.anim_duration_medium_medium_long));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void animateRevealShow(View viewRoot) {
        // The circle starts at the card's right edge, halfway down, and grows to the larger of
        // width and height. A card 600 wide and 120 tall gets a radius of 600, which spans its
        // full width from the right edge.
        int cx = (viewRoot.getRight());
        int cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        viewRoot.setVisibility(View.VISIBLE);
        anim.setDuration(getResources().getInteger(R.integer.anim_duration_short));
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Visibility buildEnterTransition() {
        // The window slides in from the right edge over the long animation duration.
        Slide enterTransition = new Slide();
        enterTransition.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        enterTransition.setSlideEdge(Gravity.RIGHT);
        return enterTransition;
    }

    /**
     * The back button is the only view given this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View view)
    {
        finish();
    }

    /**
     * Pulling to refresh has no effect beyond the gesture itself.
     */
    @Override
    public void onRefresh() {

    }

}
