package agro.navisat.ams.requests;

import static agro.navisat.ams.requests.Scenario.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Events;
import agro.navisat.ams.activities.Requests;
import agro.navisat.ams.activities.Responses;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.models.UserData;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

/** An event's requests (Requests, from an event row) and a request's responses (Responses). */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        Scenario.pauseFrames();
    }

    static View row(Activity screen, int list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the requests of the farmer's only event in Events and opens the Requests screen it starts. */
    private static Requests openRequests() {
        Events events = Robolectric.buildActivity(Events.class, new Intent().putExtra("caller", 1)).setup().get();
        waitFor("the event", () -> row(events, R.id.events_recycler, 0) != null);
        row(events, R.id.events_recycler, 0).findViewById(R.id.requests).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(Requests.class.getName(), next.getComponent().getClassName());
        return TestSupport.launch(next);
    }

    @Test
    public void eventsRequestIsListed() {
        UserData agronomist = Scenario.register("Agro Listed", "1", "");
        UserData farmer = TestSupport.newUser("Farmer Listed", "2");
        EventsProfile event = Scenario.event(farmer, "East field", "2030-01-01", "2030-01-31");
        Scenario.request(farmer, event, agronomist);

        Requests requests = openRequests();
        waitFor("the request", () -> row(requests, R.id.requests_recycler, 0) != null);
        View row = row(requests, R.id.requests_recycler, 0);
        assertEquals("Crop scouting", text(row, R.id.title_name));
        assertEquals("Ploughing", text(row, R.id.activity_name));
        assertEquals("East field", text(row, R.id.field_name));
        assertEquals("10 Jan 2030", text(row, R.id.start_date));
        assertEquals("0", text(row, R.id.count_message));
    }

    @Test
    public void eventWithoutRequestsListsNone() {
        UserData farmer = TestSupport.newUser("Farmer Without", "2");
        Scenario.event(farmer, "West field", "2030-01-01", "2030-01-31");

        Requests requests = openRequests();
        SwipeRefreshLayout refresh = requests.findViewById(R.id.scrollView);
        waitFor("the server's answer", () -> !refresh.isRefreshing());
        assertEquals(0, ((RecyclerView) requests.findViewById(R.id.requests_recycler)).getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void responseIsListedAndItsFileDownloads() throws Exception {
        UserData agronomist = Scenario.register("Agro Answering", "1", "");
        UserData farmer = TestSupport.newUser("Farmer Answered", "2");
        EventsProfile event = Scenario.event(farmer, "Hill field", "2030-01-01", "2030-01-31");
        String request = Scenario.request(farmer, event, agronomist);
        assertEquals("1", Scenario.respond(agronomist, request, farmer.getId(), "150000"));

        Requests requests = openRequests();
        waitFor("the request", () -> row(requests, R.id.requests_recycler, 0) != null);
        assertEquals("1", text(row(requests, R.id.requests_recycler, 0), R.id.count_message));
        row(requests, R.id.requests_recycler, 0).findViewById(R.id.requests).performClick();
        Intent next = TestSupport.nextStarted();
        assertEquals(Responses.class.getName(), next.getComponent().getClassName());
        assertEquals(request, next.getStringExtra("id"));

        Responses responses = TestSupport.launch(next);
        waitFor("the response", () -> row(responses, R.id.responses_recycler, 0) != null);
        View row = row(responses, R.id.responses_recycler, 0);
        assertEquals("Agro Answering", text(row, R.id.player_name));
        assertEquals("Hill field", text(row, R.id.field_name));
        assertEquals("2030-01-11", text(row, R.id.start_date));
        row.findViewById(R.id.download).performClick();
        Scenario.confirm();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) responses.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        String url = shadowOf(downloads.getRequest(0)).getUri().toString();
        assertTrue(url, url.startsWith(responses.getString(R.string.files_url) + "uploads/farmer_milestone/"));
        String file = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        assertTrue(file, file.contains("150000"));
    }
}
