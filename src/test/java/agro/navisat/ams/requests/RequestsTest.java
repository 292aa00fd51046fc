/*
 * Robolectric tests of service requests against the server. Scenario builds a farmer's field,
 * season and event through API_Service, and the tests then go through Events, Place_Request,
 * Requests and Responses as a user would. They check counts, texts, intent extras and the download
 * of a response's file. The last test binds RequestsAdapter and ResponseAdapter directly,
 * rebinding a card to a row with another status. Permissions are granted before each test.
 */
package agro.navisat.ams.requests;

import static agro.navisat.ams.requests.Scenario.row;
import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.requests.Scenario.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Events;
import agro.navisat.ams.activities.Place_Request;
import agro.navisat.ams.activities.Requests;
import agro.navisat.ams.activities.Responses;
import agro.navisat.ams.adapters.RequestsAdapter;
import agro.navisat.ams.adapters.ResponseAdapter;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.models.RequestsModel;
import agro.navisat.ams.models.ResponseModel;
import agro.navisat.ams.models.UserData;

import android.app.DownloadManager;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.OkHttpClient;

/** Placing a request from an event row's menu (Place_Request), the event's requests, a request's responses. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Before
    public void setUp() {
        // Each test starts with permissions granted, so no screen stops on a permission request.
        TestSupport.grantPermissions();
    }

    /** Taps the requests of the farmer's only event in Events and opens the Requests screen it starts. */
    private static Requests openRequests() {
        // Events is opened with caller 1, as in the placing test; row 0 is the farmer's only event
        // whenever this helper is used.
        Events events = Robolectric.buildActivity(Events.class, new Intent().putExtra("caller", 1)).setup().get();
        waitFor("the event", () -> row(events, R.id.events_recycler, 0) != null);
        row(events, R.id.events_recycler, 0).findViewById(R.id.requests).performClick();
        Intent next = TestSupport.nextStarted();
        // Checking the class before launching gives a clear failure if the requests button starts
        // another screen.
        assertEquals(Requests.class.getName(), next.getComponent().getClassName());
        return TestSupport.launch(next);
    }

    private static void select(Spinner spinner, String label) {
        // A spinner is ready only when it is visible and holds more than one entry, meaning
        // entries beyond the first have loaded.
        waitFor(label + " offered", () -> spinner.getVisibility() == View.VISIBLE && spinner.getAdapter().getCount() > 1);
        TestSupport.select(spinner, label);
        // Waiting for the selected label confirms that the choice held after whatever the
        // selection itself triggers.
        waitFor(label + " selected", () -> label.equals(spinner.getSelectedItem()));
    }

    /** Fills Place_Request's form: crop scouting by the agronomist, dates in January 2030. */
    private static void fill(Place_Request place, UserData agronomist) {
        // The spinners are filled in order: category, then service, then provider, each after the
        // one it depends on.
        select(place.findViewById(R.id.service_category_spinner), "Agronomy advice");
        select(place.findViewById(R.id.specific_service_spinner), "Crop scouting");
        select(place.findViewById(R.id.selected_user_spinner), agronomist.getFullNames());
        // Months are zero-based here, and Scenario.pickDate adds one, so 0 is the first month; the
        // expiry day 5 falls before the start day 10 and the end day 20.
        Scenario.pickDate(place.findViewById(R.id.start_date), 2030, 0, 10);
        Scenario.pickDate(place.findViewById(R.id.end_date), 2030, 0, 20);
        Scenario.pickDate(place.findViewById(R.id.expiry_date), 2030, 0, 5);
    }

    /** Two events of the same activity: the request goes to the one whose menu placed it. */
    @Test
    public void placedRequestRaisesThatEventsCount() throws Exception {
        // System.nanoTime in the name keeps this agronomist distinct from those left by earlier
        // runs in the provider spinner.
        UserData agronomist = TestSupport.signUp("Agro " + System.nanoTime(), "1", "");
        UserData farmer = TestSupport.newUser("Farmer Placing", "2");
        Scenario.event(farmer, "North field", "2030-01-01", "2030-01-31");
        // The two events share their activity and dates and differ only by field; the second one,
        // row 1, is where the request must go.
        EventsProfile event = Scenario.event(farmer, "South field", "2030-01-01", "2030-01-31");
        Events events = Robolectric.buildActivity(Events.class, new Intent().putExtra("caller", 1)).setup().get();
        waitFor("both events", () -> row(events, R.id.events_recycler, 1) != null);
        // Row 1 starts at zero requests, so a later 1 can only come from this placement.
        assertEquals("0", text(row(events, R.id.events_recycler, 1), R.id.count_request));

        // load_more opens a popup menu, which is read from the window manager by choosePopupItem.
        row(events, R.id.events_recycler, 1).findViewById(R.id.load_more).performClick();
        Scenario.choosePopupItem(events, "Place Request");
        // Place_Request is started for a result, and its intent is kept so that result can be
        // delivered back to Events below.
        ShadowActivity.IntentForResult opened = shadowOf(events).getNextStartedActivityForResult();
        Place_Request place = Robolectric.buildActivity(Place_Request.class, opened.intent).setup().get();
        fill(place, agronomist);
        place.findViewById(R.id.place_request).performClick();
        waitFor("the server's answer", () -> Scenario.snackbar(place) != null);
        assertEquals("Request placed successfully", Scenario.snackbar(place).getText().toString());
        // The snackbar's action finishes the screen with result code 1000.
        Scenario.snackbarAction(place);
        assertTrue(place.isFinishing());
        assertEquals(1000, shadowOf(place).getResultCode());

        // After result 1000 Events is recreated, and Events.instance then points to the new
        // activity, so the wait and the checks below read Events.instance rather than the old
        // events.
        shadowOf(events).receiveResult(opened.intent, 1000, null);
        waitFor("the list again", () -> Events.instance != events && row(Events.instance, R.id.events_recycler, 1) != null);
        // Row 0 (North field) stays at 0 and row 1 (South field) goes to 1, so the request was
        // tied to the event whose menu placed it.
        assertEquals("0", text(row(Events.instance, R.id.events_recycler, 0), R.id.count_request));
        assertEquals("1", text(row(Events.instance, R.id.events_recycler, 1), R.id.count_request));
        while (TestSupport.nextStarted() != null) ;
        row(Events.instance, R.id.events_recycler, 1).findViewById(R.id.requests).performClick();
        // The requests button of row 1 must pass the South field event's id.
        assertEquals(event.getId(), TestSupport.nextStarted().getStringExtra("event_id"));
    }

    /** A new category drops the service and provider picked under the old one, and lists its own services once. */
    @Test
    public void newCategoryDropsTheOldPicksAndListsItsServicesOnce() throws Exception {
        UserData agronomist = TestSupport.signUp("Agro " + System.nanoTime(), "1", "");
        EventsProfile event = Scenario.event(TestSupport.newUser("Farmer Switching", "2"), "East field", "2030-01-01", "2030-01-31");
        Place_Request place = Robolectric.buildActivity(Place_Request.class,
                new Intent().putExtra("event_model", new Gson().toJson(event))).setup().get();
        Spinner category = place.findViewById(R.id.service_category_spinner), service = place.findViewById(R.id.specific_service_spinner);
        fill(place, agronomist);
        // Mechanisation is chosen and Place Request tapped while its services have not arrived,
        // then the category changes again before they do.
        TestSupport.select(category, "Mechanisation");   // its services are not in yet
        place.findViewById(R.id.place_request).performClick();
        TestSupport.select(category, "Soil and lab testing");   // before Mechanisation's services come
        // A fixed second of wall-clock time lets late replies for either category arrive and act
        // on the form.
        long settled = System.currentTimeMillis() + 1000;
        waitFor("both replies", () -> System.currentTimeMillis() > settled);
        // No snackbar means nothing was placed with the service and provider picked under the
        // first category.
        assertNull(Scenario.snackbar(place));
        // Counting the header entry catches a services list appended twice: a late reply added to
        // the new list would give two headers.
        int headers = 0;
        for (int i = 0; i < service.getCount(); i++) if ("Select Specific Service".equals(service.getItemAtPosition(i))) headers++;
        assertEquals(1, headers);
    }

    @Test
    public void eventsRequestIsListed() throws Exception {
        UserData agronomist = TestSupport.signUp("Agro Listed", "1", "");
        UserData farmer = TestSupport.newUser("Farmer Listed", "2");
        // Scenario.request places one crop scouting request on the East field event for this
        // agronomist, straight through the API.
        Scenario.request(farmer, Scenario.event(farmer, "East field", "2030-01-01", "2030-01-31"), agronomist);

        Requests requests = openRequests();
        waitFor("the request", () -> row(requests, R.id.requests_recycler, 0) != null);
        View row = row(requests, R.id.requests_recycler, 0);
        // The title is the service, activity_name is the event's activity (sub-activity 11 in
        // Scenario.event), and the start date is shown with a short month name.
        assertEquals("Crop scouting", text(row, R.id.title_name));
        assertEquals("Ploughing", text(row, R.id.activity_name));
        assertEquals("East field", text(row, R.id.field_name));
        assertEquals("10 Jan 2030", text(row, R.id.start_date));
        // count_message is 0 because no response has been sent yet.
        assertEquals("0", text(row, R.id.count_message));
    }

    @Test
    public void eventWithoutRequestsListsNone() throws Exception {
        Scenario.event(TestSupport.newUser("Farmer Without", "2"), "West field", "2030-01-01", "2030-01-31");

        Requests requests = openRequests();
        SwipeRefreshLayout refresh = requests.findViewById(R.id.scrollView);
        // An empty answer must still end the refresh; the count is read only after that.
        waitFor("the server's answer", () -> !refresh.isRefreshing());
        assertEquals(0, ((RecyclerView) requests.findViewById(R.id.requests_recycler)).getAdapter().getItemCount());
        // No toast must appear, so an empty list is not reported as an error.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void responseIsListedAndItsFileDownloads() throws Exception {
        // Frames are paused before any screen opens, because the answered request's turning icon
        // would otherwise keep the looper from idling.
        Scenario.pauseFrames(); // the answered request's icon turns
        UserData agronomist = TestSupport.signUp("Agro Answering", "1", "");
        UserData farmer = TestSupport.newUser("Farmer Answered", "2");
        EventsProfile event = Scenario.event(farmer, "Hill field", "2030-01-01", "2030-01-31");
        String request = Scenario.request(farmer, event, agronomist);
        // The server replies "1" to the response; the cost 150000 is looked for again inside the
        // downloaded file.
        assertEquals("1", Scenario.respond(agronomist, request, farmer.getId(), "150000"));

        Requests requests = openRequests();
        waitFor("the request", () -> row(requests, R.id.requests_recycler, 0) != null);
        // count_message now counts the one response.
        assertEquals("1", text(row(requests, R.id.requests_recycler, 0), R.id.count_message));
        row(requests, R.id.requests_recycler, 0).findViewById(R.id.requests).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(Responses.class.getName(), next.getComponent().getClassName());
        // Responses receives the request's id as its id extra.
        assertEquals(request, next.getStringExtra("id"));

        Responses responses = TestSupport.launch(next);
        waitFor("the response", () -> row(responses, R.id.responses_recycler, 0) != null);
        View row = row(responses, R.id.responses_recycler, 0);
        assertEquals("Agro Answering", text(row, R.id.player_name));
        assertEquals("Hill field", text(row, R.id.field_name));
        // Here the start date appears in the form it was sent in, unlike the short-month form of
        // the Requests row.
        assertEquals("2030-01-11", text(row, R.id.start_date));
        row.findViewById(R.id.download).performClick();
        // The download asks for confirmation first, and Scenario.confirm answers Yes.
        Scenario.confirm();

        // Robolectric's DownloadManager only records requests, so the file is fetched separately
        // with OkHttp below.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) responses.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        String url = shadowOf(downloads.getRequest(0)).getUri().toString();
        // The URL must start with the files_url resource followed by uploads/farmer_milestone/.
        assertTrue(url, url.startsWith(responses.getString(R.string.files_url) + "uploads/farmer_milestone/"));
        String file = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        // Finding the cost in the fetched file shows the file was made from this response.
        assertTrue(file, file.contains("150000"));
    }

    /** A reused card of an answered request or response stops turning for a row of another status. */
    @Test
    public void reusedCardsStopTurningForAnotherStatus() {
        // Both JSON rows share their dates and differ only in status: In Progress, then Scheduled.
        String request = "{start_date: '2030-01-10', end_date: '2030-01-20', status: ";
        View card = TestSupport.rebound(new RequestsAdapter(TestSupport.rows(RequestsModel[].class, "[" + request
                + "'In Progress'}, " + request + "Scheduled}]"), TestSupport.app(), Arrays.asList("1", "0"), "Hill field"), 0, 1);
        // After rebinding to the Scheduled row the status icon's rotation must be 0, so the
        // turning begun for the In Progress binding has stopped.
        assertEquals(0, card.findViewById(R.id.status).getRotation(), 0);
        card = TestSupport.rebound(new ResponseAdapter(TestSupport.rows(ResponseModel[].class,
                "[{service_response_status: '1'}, {service_response_status: '0'}]"), TestSupport.app(), "Hill field", "Ploughing"), 0, 1);
        assertEquals(0, card.findViewById(R.id.status).getRotation(), 0);
    }
}
