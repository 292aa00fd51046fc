/*
 * Exercises Agro_Dashboard under Robolectric against the server that TestSupport and Scenario
 * reach. It covers listing the agronomist's farmers and logging in as one, adding a farmer through
 * Sign_Up, showing a farmer's request on the requests page, and acting on it by dialling, opening
 * the profile or accepting through Accept_Request. setUp runs before every test and gives each one
 * a new agronomist whose name carries a nanoTime suffix. incoming fills the farmer and request
 * fields that the request tests then read, and accept builds on incoming. The offline refresh and
 * card rebinding tests use no request data.
 */
package agro.navisat.ams.agronomist;

import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.requests.Scenario.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Accept_Request;
import agro.navisat.ams.activities.Agro_Dashboard;
import agro.navisat.ams.activities.Chat;
import agro.navisat.ams.activities.Launcher;
import agro.navisat.ams.activities.Log_In;
import agro.navisat.ams.activities.Search;
import agro.navisat.ams.activities.Sign_Up;
import agro.navisat.ams.activities.UserProfile;
import agro.navisat.ams.adapters.AgroRequestAdapter;
import agro.navisat.ams.models.AgroRequest;
import agro.navisat.ams.frags.Requests_Frag;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.requests.Scenario;
import agro.navisat.ams.utils.Session_Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Agro_Dashboard: farmers (log in as one, add one), incoming requests (call, profile, accept), search, chat. */
@RunWith(RobolectricTestRunner.class)
public class AgroDashboardTest {
    /**
     * Created in setUp with role "1"; the farmers that signUp creates are tied to its id.
     */
    private UserData agronomist;
    /**
     * Set by incoming only, so it stays null in tests that never call it.
     */
    private UserData farmer;
    /**
     * The value Scenario.request returns, which Scenario.responses takes to read back the answers
     * to that request.
     */
    private String request;

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        Scenario.pauseFrames();
        agronomist = TestSupport.newUser("Agro " + System.nanoTime(), "1");
    }

    /** Waits for the row of the page's list (Farmers_Frag or Requests_Frag) whose farmer_name is name. */
    private static View row(Agro_Dashboard dashboard, Class<? extends Fragment> page, String name) {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the found row back.
        View[] found = new View[1];
        // The check rescans the fragment manager each time waitFor calls it, because the page's
        // fragment, its view and its rows may not exist on the first try.
        waitFor(name, () -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                // Fragments of another type, or with no view yet, give a null list, which the loop
                // below skips. Both pages keep their rows in farmer_recycler.
                RecyclerView list = page.isInstance(fragment) && fragment.getView() != null
                        ? (RecyclerView) fragment.getView().findViewById(R.id.farmer_recycler) : null;
                // Only attached children are scanned, so a row scrolled out of the RecyclerView is
                // not found. If several rows match, the last one wins.
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    if (text(list.getChildAt(i), R.id.farmer_name).equals(name)) found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A farmer of the agronomist's requests crop scouting on an event; its row on the requests page. */
    private View incoming() throws Exception {
        farmer = TestSupport.signUp("Farmer " + System.nanoTime(), "2", agronomist.getId());
        request = Scenario.request(farmer, Scenario.event(farmer, "Valley field", "2030-01-01", "2030-01-31"), agronomist);
        // The dashboard is built after the request exists, so its requests page loads that request
        // from the server.
        return row(Robolectric.buildActivity(Agro_Dashboard.class).setup().get(), Requests_Frag.class, farmer.getFullNames());
    }

    private Accept_Request accept() throws Exception {
        // Scenario.confirm answers the prompt that the accept button raises; only then is
        // Accept_Request started.
        incoming().findViewById(R.id.accept_request).performClick();
        Scenario.confirm();
        Intent next = TestSupport.nextStarted();
        assertEquals(Accept_Request.class.getName(), next.getComponent().getClassName());
        return TestSupport.launch(next);
    }

    @Test
    public void listedFarmerOpensAsThatFarmer() throws Exception {
        UserData farmer = TestSupport.signUp("Farmer " + System.nanoTime(), "2", agronomist.getId());
        // The farmers page puts the farmer's email in the farmer_location view, which the next
        // line checks.
        View row = row(Robolectric.buildActivity(Agro_Dashboard.class).setup().get(), Agro_Dashboard.Farmers_Frag.class, farmer.getFullNames());
        assertEquals(farmer.getEmail(), text(row, R.id.farmer_location));
        // Tapping the row and confirming starts Log_In with caller 1, the path that signs the
        // agronomist in as this farmer.
        row.findViewById(R.id.container).performClick();
        Scenario.confirm();
        Intent logIn = TestSupport.nextStarted();
        assertEquals(Log_In.class.getName(), logIn.getComponent().getClassName());
        assertEquals(1, logIn.getIntExtra("caller", -1));

        Robolectric.buildActivity(Log_In.class, logIn).setup();
        Intent[] next = new Intent[1];
        // The lambda stores whatever nextStarted returns and is satisfied once it is non-null,
        // that is, once Log_In has finished on its own and started the next screen.
        waitFor("the farmer's home", () -> (next[0] = TestSupport.nextStarted()) != null);
        assertEquals(Launcher.class.getName(), next[0].getComponent().getClassName());
        Session_Manager session = new Session_Manager(TestSupport.app());
        // After that login the session holds both identities: the farmer as the user and the
        // agronomist alongside.
        assertEquals(farmer.getId(), session.getUserData().getId());
        assertEquals(agronomist.getId(), session.getAgronomistData().getId());
        Launcher launcher = TestSupport.launch(next[0]);
        assertEquals("Hello, \n" + farmer.getFullNames(), text(launcher.getWindow().getDecorView(), R.id.greetings_textview));
    }

    @Test
    public void addedFarmerIsListed() {
        Agro_Dashboard dashboard = Robolectric.buildActivity(Agro_Dashboard.class).setup().get();
        // add_farmer exists only once the farmers page is inflated, so the click waits for it.
        waitFor("the farmers page", () -> dashboard.findViewById(R.id.add_farmer) != null);
        dashboard.findViewById(R.id.add_farmer).performClick();
        // The farmer form is started for a result, so the test later hands that result back by
        // hand with receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Sign_Up.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.intent.getIntExtra("caller", -1));

        Sign_Up signUp = Robolectric.buildActivity(Sign_Up.class, opened.intent).setup().get();
        // The nanoTime suffix keeps the name, phone and email unique between runs. The phone is
        // "5" plus the suffix's last 8 digits, so a suffix of "123456789012" gives "556789012".
        String name = "Farmer Added " + System.nanoTime(), unique = String.valueOf(System.nanoTime());
        // The fields and values arrays are paired by index, so they must keep the same order and
        // length.
        int[] fields = {R.id.location, R.id.name, R.id.phone_number, R.id.user_email, R.id.user_password, R.id.user_password_retype};
        String[] values = {"Kampala", name, "5" + unique.substring(unique.length() - 8), "a" + unique + "@example.com", "secret1", "secret1"};
        for (int i = 0; i < fields.length; i++) ((TextView) signUp.findViewById(fields[i])).setText(values[i]);
        ((CheckBox) signUp.findViewById(R.id.user_agreement)).setChecked(true);
        signUp.findViewById(R.id.sign_up).performClick();
        // The sign-up completes asynchronously, and the screen finishing marks its end.
        waitFor("the sign-up", signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // Delivers Sign_Up's result intent to the dashboard as the system would; the new name must
        // then appear as a farmers row.
        shadowOf(dashboard).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        row(dashboard, Agro_Dashboard.Farmers_Frag.class, name);
    }

    @Test
    public void requestIsListed() throws Exception {
        View row = incoming();
        assertEquals(farmer.getEmail(), text(row, R.id.email));
        // The leading space is part of the text the row shows.
        assertEquals(" Ploughing", text(row, R.id.request));
        assertEquals("2030-01-10", text(row, R.id.start_date));
    }

    @Test
    public void callDialsTheFarmer() throws Exception {
        incoming().findViewById(R.id.call).performClick();
        Intent dial = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the farmer's telephone as a tel: URI and does not place the call
        // itself.
        assertEquals("tel:" + farmer.getTelephone(), dial.getDataString());
    }

    @Test
    public void nameOpensTheFarmersProfile() throws Exception {
        incoming().findViewById(R.id.container).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(UserProfile.class.getName(), next.getComponent().getClassName());
        View profile = TestSupport.launch(next).getWindow().getDecorView();
        // The profile fills in after its load, so the wait is for a non-empty email before
        // comparing it.
        waitFor("the profile", () -> text(profile, R.id.email).length() > 0);
        assertEquals(farmer.getEmail(), text(profile, R.id.email));
    }

    @Test
    public void acceptedRequestsResponseReachesTheFarmer() throws Exception {
        Accept_Request screen = accept();
        ((EditText) screen.findViewById(R.id.total_cost)).setText("250000");
        // Month 0 here is stored as 01 in the response's start date, so the picker's months count
        // from 0.
        Scenario.pickDate(screen.findViewById(R.id.start_date), 2030, 0, 12);
        Scenario.pickDate(screen.findViewById(R.id.end_date), 2030, 0, 14);
        screen.findViewById(R.id.accept_request).performClick();
        // The snackbar appears only once the server has answered the submitted form.
        waitFor("the server's answer", () -> Scenario.snackbar(screen) != null);
        assertEquals("Completed successfully", Scenario.snackbar(screen).getText().toString());
        // Pressing the snackbar action is what finishes Accept_Request, checked next.
        Scenario.snackbarAction(screen);
        assertTrue(screen.isFinishing());
        // What the farmer's Responses screen lists for the request (RequestsTest shows such a list).
        JSONObject response = Scenario.responses(request).getJSONObject(0);
        assertEquals(agronomist.getFullNames(), response.getString("player_user_username"));
        assertEquals("250000", response.getString("service_response_total_cost"));
        assertEquals("2030-01-12", response.getString("service_response_start_date"));
        // Only the format of date_created is checked, because its value comes from the server's
        // clock.
        assertTrue(response.getString("date_created").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void acceptWithoutCostIsRefused() throws Exception {
        Accept_Request screen = accept();
        Scenario.pickDate(screen.findViewById(R.id.start_date), 2030, 0, 12);
        Scenario.pickDate(screen.findViewById(R.id.end_date), 2030, 0, 14);
        screen.findViewById(R.id.accept_request).performClick();
        waitFor("the form's check", () -> true);
        assertEquals("Required!", String.valueOf(((EditText) screen.findViewById(R.id.total_cost)).getError()));
        // No snackbar and no stored response show that the refused form sent nothing to the
        // server.
        assertNull(Scenario.snackbar(screen));
        assertEquals(0, Scenario.responses(request).length());
    }

    /** Offline, pulling the requests page to refresh stops its spinner again. */
    @Test
    public void offlineRefreshOfTheRequestsStops() {
        Agro_Dashboard dashboard = Robolectric.buildActivity(Agro_Dashboard.class).setup().get();
        Requests_Frag[] page = new Requests_Frag[1];
        // The match stores the fragment in page[0] as a side effect; anyMatch stops at the first
        // Requests_Frag that has a view.
        waitFor("the requests page", () -> dashboard.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof Requests_Frag && (page[0] = (Requests_Frag) f).getView() != null));
        // A null active network makes the device look offline to anything that queries
        // ConnectivityManager.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = page[0].getView().findViewById(R.id.scrollView);
        swipe.setRefreshing(true);   // as the pull does before it tells the page
        // onRefresh is called directly, as the layout's pull listener would call it.
        page[0].onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void barOpensUserSearchAndAgronomistsChat() {
        Agro_Dashboard dashboard = Robolectric.buildActivity(Agro_Dashboard.class).setup().get();
        dashboard.findViewById(R.id.search).performClick();
        Intent search = TestSupport.nextStarted();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        // Search must not get caller 1; a missing extra reads as 0 here, while the chat button
        // below must pass 1.
        assertNotEquals(1, search.getIntExtra("caller", 0));
        dashboard.findViewById(R.id.chat).performClick();
        Intent chat = TestSupport.nextStarted();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("caller", 0));
    }

    /** A reused request card: a pending request can be accepted, an answered one's icon is still. */
    @Test
    public void reusedRequestCardShowsItsOwnStatus() {
        // Two rows from relaxed JSON with empty users, differing only in request_status.
        List<AgroRequest> rows = TestSupport.rows(AgroRequest[].class, "[{request_status: 0, user: {}}, {request_status: 1, user: {}}]");
        // Each call gets a card from a new adapter over the same rows; going by the assertions,
        // the card shows the last position given, 0 for this one and 1 for the next.
        View pending = TestSupport.rebound(new AgroRequestAdapter(rows, TestSupport.app()), 1, 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.accept_request).getVisibility());
        ImageView status = TestSupport.rebound(new AgroRequestAdapter(rows, TestSupport.app()), 0, 1).findViewById(R.id.status);
        // A rotation of 0 shows that the answered card's icon is not left turning from the pending
        // row it was bound to before.
        assertEquals(0, status.getRotation(), 0);
        // Drawables are compared by constant state because two loads of the same resource are
        // different objects that share one state.
        assertEquals(TestSupport.app().getDrawable(R.drawable.schedule).getConstantState(), status.getDrawable().getConstantState());
    }
}
