package agro.navisat.ams.requests;

import static agro.navisat.ams.requests.Scenario.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Events;
import agro.navisat.ams.activities.Place_Request;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.models.UserData;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Place_Request, opened from an event row's menu in Events. */
@RunWith(RobolectricTestRunner.class)
public class PlaceRequestTest {

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        Scenario.pauseFrames();
    }

    private static View row(Events events, int position) {
        RecyclerView list = events.findViewById(R.id.events_recycler);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static TextView count(Events events, int position) {
        return row(events, position) == null ? null : (TextView) row(events, position).findViewById(R.id.count_request);
    }

    private static void select(Spinner spinner, String label) {
        waitFor(label + " offered", () -> spinner.getVisibility() == View.VISIBLE && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                waitFor(label + " selected", () -> true);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /** Two events of the same activity: the request goes to the one whose menu placed it. */
    @Test
    public void placedRequestRaisesThatEventsCount() {
        UserData agronomist = Scenario.register("Agro " + System.nanoTime(), "1", "");
        UserData farmer = TestSupport.newUser("Farmer Placing", "2");
        Scenario.event(farmer, "North field", "2030-01-01", "2030-01-31");
        EventsProfile event = Scenario.event(farmer, "South field", "2030-01-01", "2030-01-31");
        Events events = Robolectric.buildActivity(Events.class, new Intent().putExtra("caller", 1)).setup().get();
        waitFor("both events", () -> count(events, 1) != null);
        assertEquals("0", count(events, 1).getText().toString());

        row(events, 1).findViewById(R.id.load_more).performClick();
        Scenario.choosePopupItem(events, "Place Request");
        ShadowActivity.IntentForResult opened = shadowOf(events).getNextStartedActivityForResult();
        assertEquals(Place_Request.class.getName(), opened.intent.getComponent().getClassName());

        Place_Request place = Robolectric.buildActivity(Place_Request.class, opened.intent).setup().get();
        select(place.findViewById(R.id.service_category_spinner), "Agronomy advice");
        select(place.findViewById(R.id.specific_service_spinner), "Crop scouting");
        select(place.findViewById(R.id.selected_user_spinner), agronomist.getFullNames());
        Scenario.pickDate(place.findViewById(R.id.start_date), 2030, 0, 10);
        Scenario.pickDate(place.findViewById(R.id.end_date), 2030, 0, 20);
        Scenario.pickDate(place.findViewById(R.id.expiry_date), 2030, 0, 5);
        place.findViewById(R.id.place_request).performClick();
        waitFor("the server's answer", () -> Scenario.snackbar(place) != null);
        assertEquals("Request placed successfully", Scenario.snackbar(place).getText().toString());
        Scenario.snackbarAction(place);
        assertTrue(place.isFinishing());
        assertEquals(1000, shadowOf(place).getResultCode());

        shadowOf(events).receiveResult(opened.intent, 1000, null);
        waitFor("the recreated list", () -> Events.instance != events && count(Events.instance, 1) != null);
        assertEquals("1", count(Events.instance, 1).getText().toString());
        assertEquals("0", count(Events.instance, 0).getText().toString());
        while (TestSupport.nextStarted() != null) ;
        row(Events.instance, 1).findViewById(R.id.requests).performClick();
        assertEquals(event.getId(), TestSupport.nextStarted().getStringExtra("event_id"));
    }
}
