/*
 * Tests a farmer's Events screen and the screens it leads to, under Robolectric, on server data
 * that setUp and addEvent create through API_Service. setUp makes a farmer, a field and one season
 * that runs from 30 days before today to 90 days after, then reads the season's id back; open and
 * addEvent both use it. Events is opened with a caller and that season_id. Its rows are counted
 * from the RecyclerView adapter. Calendar marks are read as DotSpans on the day cells, which are
 * found by walking the view tree and calling getDate reflectively. The Soil_Test and EventsAdapter
 * tests use none of the season data.
 */
package agro.navisat.ams.events;

import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Add_Input;
import agro.navisat.ams.activities.EventDetails;
import agro.navisat.ams.activities.Edit_Event;
import agro.navisat.ams.activities.Events;
import agro.navisat.ams.activities.Schedule_Event;
import agro.navisat.ams.activities.Soil_Test;
import agro.navisat.ams.adapters.EventsAdapter;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.List;

/** Issue 8: a farmer's events on the calendar list; scheduling, details, edit, delete; Soil_Test's lists. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Computed once when the class loads; every event date is an offset from it, so the tests do
     * not depend on a fixed calendar date.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * JUnit makes a new instance for each test, so the client and token are fetched again per
     * test.
     */
    private final API_Service api = TestSupport.api();
    private final String token = TestSupport.token();
    private UserData farmer;
    private String seasonId;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantPermissions();
        farmer = TestSupport.newUser("Event Farmer", "2");
        String fieldId = TestSupport.newField(farmer, "River plot");
        // The season spans TODAY-30 to TODAY+90, so every event date used below, at most TODAY+11,
        // falls inside it.
        api.addSeason(1, "Kilograms", "1", "2", "Longe 5", fieldId, "1", TODAY.minusDays(30).toString(),
                TODAY.plusDays(90).toString(), farmer.getId(), token, farmer.getOrganizationId(), "900").execute();
        // The field was just created and given this one season, so the first entry of the returned
        // array is that season.
        seasonId = new JSONArray(api.getFieldSeasons(fieldId, 0, 1, "", token).execute().body().string())
                .getJSONObject(0).getString("id");
    }

    /** Schedules an event of Planting / Seed planting (a sub-activity with inputs) from start to end. */
    private void addEvent(LocalDate start, LocalDate end, String remarks) throws Exception {
        // Only the dates and remarks vary between calls; LocalDate.toString sends the dates in
        // yyyy-MM-dd form.
        api.addEvent(null, "-1", start.toString(), end.toString(), "Scheduled", remarks, "2", farmer.getId(), token,
                seasonId, "21", "2").execute();
    }

    private ActivityController<Events> open(int caller) {
        Intent intent = new Intent(TestSupport.app(), Events.class).putExtra("caller", caller).putExtra("season_id", seasonId);
        // setup() takes Events through create, start and resume, so its load of the season's
        // events starts at once.
        return Robolectric.buildActivity(Events.class, intent).setup();
    }

    private static int rows(Activity screen) {
        // Counts adapter items rather than attached views, so rows off screen count too.
        return ((RecyclerView) screen.findViewById(R.id.events_recycler)).getAdapter().getItemCount();
    }

    private static View row(Activity screen, int position) {
        // Idling first lets the pending layout run; findViewHolderForAdapterPosition returns null
        // for a position with no laid-out holder, and then this line throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(R.id.events_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String day(LocalDate date) {
        // Pads to two digits, so day 5 becomes "05", the form the rows' start_date shows.
        return String.format("%02d", date.getDayOfMonth());
    }

    /** The calendar's (first) cell showing this date. */
    private static TextView cell(View view, LocalDate date) throws Exception {
        // DayView is recognised by its simple name and its date is read reflectively.
        // setAccessible lets the call go through even when the class is not accessible from here.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // CalendarDay.from takes a 0-based month, hence getMonthValue() - 1: March, 3, becomes
            // 2.
            return getDate.invoke(view).equals(CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()))
                    ? (TextView) view : null;
        }
        // Depth-first search that returns the first matching cell, or null when no cell in the
        // tree shows the date.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = cell(((ViewGroup) view).getChildAt(i), date);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the date's cell carries a dot. */
    private static boolean marked(Activity screen, LocalDate date) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The date must lie in a month the calendar shows; otherwise cell returns null and this
        // line throws.
        CharSequence label = cell(screen.findViewById(R.id.calendarView), date).getText();
        // A plain, unspanned label counts as unmarked.
        return label instanceof Spanned && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0;
    }

    private static void openRowMenu(Activity screen, int position, String item) {
        // load_more opens the row's popup, and clickPopupItem picks the entry with the given
        // title.
        row(screen, position).findViewById(R.id.load_more).performClick();
        TestSupport.clickPopupItem(item);
    }

    @Test
    public void listsUsersEventsMarksTheirDaysAndRefreshes() throws Exception {
        addEvent(TODAY.plusDays(3), TODAY.plusDays(4), "Plant the north rows");
        addEvent(TODAY.plusDays(8), TODAY.plusDays(8), "Plant the south rows");
        ActivityController<Events> controller = open(1);
        Events screen = controller.get();
        waitUntil("the events", () -> rows(screen) == 2);
        View row = row(screen, 0);
        assertEquals("Seed planting", text(row, R.id.activity_name));
        assertEquals("Maize", text(row, R.id.crop_type));
        assertEquals("Longe 5", text(row, R.id.crop_variety));
        // No request has been made on these events, so the count is "0".
        assertEquals("0", text(row, R.id.count_request));
        assertEquals(day(TODAY.plusDays(3)), text(row, R.id.start_date));
        // TODAY carries a dot although no event falls on it.
        assertTrue(marked(screen, TODAY));
        assertTrue(marked(screen, TODAY.plusDays(3)));
        // Both days of the two-day event are marked, while TODAY+6, between the events, is not.
        assertTrue(marked(screen, TODAY.plusDays(4)));
        assertTrue(marked(screen, TODAY.plusDays(8)));
        assertFalse(marked(screen, TODAY.plusDays(6)));

        addEvent(TODAY.plusDays(10), TODAY.plusDays(11), "Plant the east rows");
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        waitUntil("the reloaded events", () -> rows(controller.get()) == 3);
        assertTrue(marked(controller.get(), TODAY.plusDays(11)));
    }

    @Test
    public void schedulesEventFromSeasonsEvents() throws Exception {
        ActivityController<Events> controller = open(3);
        controller.get().findViewById(R.id.add_event).performClick();
        // add_event starts Schedule_Event for a result and passes the season id on.
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(seasonId, intent.getStringExtra("season_id"));
        Schedule_Event form = TestSupport.launch(intent);
        Spinner type = form.findViewById(R.id.event_type), subType = form.findViewById(R.id.event_sub_type);
        // The spinners are filled from the server, so the wait is for the type list to reach index
        // 2 before it is read.
        waitUntil("the activity types", () -> type.getCount() > 2);
        assertEquals("Planting", type.getItemAtPosition(2));
        type.setSelection(2);
        // Idling lets the type selection refill the sub-type spinner before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Seed planting", subType.getItemAtPosition(1));
        subType.setSelection(1);
        ((Spinner) form.findViewById(R.id.status)).setSelection(1);
        TestSupport.pickDate(form.findViewById(R.id.start_date), TODAY.plusDays(2));
        TestSupport.pickDate(form.findViewById(R.id.end_date), TODAY.plusDays(3));
        ((EditText) form.findViewById(R.id.remarks)).setText("Rows 1 to 20");
        // Idling lets the selections and picked dates settle before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.add_event).performClick();
        assertEquals("Event scheduled successfully", TestSupport.answerSnackbar(form));
        assertTrue(form.isFinishing());

        // Hands the form's result code back to Events, which must then reload and show the new
        // row.
        shadowOf(controller.get()).receiveResult(intent, shadowOf(form).getResultCode(), null);
        waitUntil("the new event", () -> rows(controller.get()) == 1);
        assertEquals("Seed planting", text(row(controller.get(), 0), R.id.activity_name));
        assertTrue(marked(controller.get(), TODAY.plusDays(3)));
    }

    @Test
    public void tappedDateListsItsEventsAloneAndEmptyDateNone() throws Exception {
        addEvent(TODAY.plusDays(3), TODAY.plusDays(4), "Plant the north rows");
        addEvent(TODAY.plusDays(8), TODAY.plusDays(8), "Plant the south rows");
        Events screen = open(1).get();
        waitUntil("the events", () -> rows(screen) == 2);
        // Tapping the TODAY+8 cell filters the list down to that date's single event.
        cell(screen.findViewById(R.id.calendarView), TODAY.plusDays(8)).performClick();
        waitUntil("the date's events", () -> rows(screen) == 1);
        assertEquals(day(TODAY.plusDays(8)), text(row(screen, 0), R.id.start_date));

        cell(screen.findViewById(R.id.calendarView), TODAY.plusDays(6)).performClick();
        // TODAY+6 has no event. Waiting for the progress bar to hide as well shows that the date's
        // load has ended and did not merely start empty.
        waitUntil("the empty date", () -> rows(screen) == 0
                && screen.findViewById(R.id.pbar).getVisibility() == View.GONE);
    }

    @Test
    public void detailsShowTheEvent() throws Exception {
        // Putting the season id in the remarks makes the detail text unique to this test's event.
        addEvent(TODAY.plusDays(3), TODAY.plusDays(5), "Rows of season " + seasonId);
        Events screen = open(3).get();
        waitUntil("the event", () -> rows(screen) == 1);
        openRowMenu(screen, 0, "Details");
        EventDetails details = TestSupport.launch(TestSupport.nextStarted());
        waitUntil("the details", () -> text(details.getWindow().getDecorView(), R.id.observation).equals("Rows of season " + seasonId));
        View page = details.getWindow().getDecorView();
        assertEquals("River plot", text(page, R.id.field_name));
        assertEquals("River plot farm, UG", text(page, R.id.location));
        // TODAY+3 to TODAY+5 is shown as 3 days, so both ends are counted.
        assertEquals("3 days", text(page, R.id.duration));
        assertEquals(TODAY.plusDays(3).toString(), text(page, R.id.start));
    }

    @Test
    public void editOpensEditEventThenAddInput() throws Exception {
        addEvent(TODAY.plusDays(3), TODAY.plusDays(4), "Plant the north rows");
        Events screen = open(3).get();
        waitUntil("the event", () -> rows(screen) == 1);
        openRowMenu(screen, 0, "Edit");
        Intent intent = TestSupport.nextStarted();
        // This event's sub-activity has inputs, so Edit passes has_inputs "1" and Edit_Event shows
        // add_inputs.
        assertEquals("1", intent.getStringExtra("has_inputs"));
        Edit_Event edit = TestSupport.launch(intent);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.add_inputs).getVisibility());
        edit.findViewById(R.id.add_inputs).performClick();
        assertEquals(Add_Input.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenRemovesRow() throws Exception {
        addEvent(TODAY.plusDays(3), TODAY.plusDays(4), "Plant the north rows");
        addEvent(TODAY.plusDays(8), TODAY.plusDays(8), "Plant the south rows");
        Events screen = open(3).get();
        waitUntil("the events", () -> rows(screen) == 2);
        openRowMenu(screen, 1, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row to go", () -> rows(screen) == 1);
        // With position 1 deleted, the TODAY+3 event is the one left at position 0.
        assertEquals(day(TODAY.plusDays(3)), text(row(screen, 0), R.id.start_date));
        // The server's list, under "message", also holds a single event, so the deletion reached
        // it.
        assertEquals(1, new JSONObject(api.getSeasonEvents(farmer.getId(), token, seasonId).execute().body().string())
                .getJSONArray("message").length());
    }

    @Test
    public void soilTestListsLoad() {
        Soil_Test screen = Robolectric.buildActivity(Soil_Test.class).setup().get();
        Spinner testers = screen.findViewById(R.id.soil_tester_spinner), codes = screen.findViewById(R.id.test_type_spinner);
        // Both lists load from the server; a count above 1 means at least one entry past position
        // 0 has arrived.
        waitUntil("the lists", () -> testers.getCount() > 1 && codes.getCount() > 1);
        assertEquals("Mary Atim", testers.getItemAtPosition(1));
        assertEquals("Soil pH", codes.getItemAtPosition(1));
    }

    /** A reused card of an event in progress, bound to a complete one, looks as a new card does. */
    @Test
    public void reusedCardShowsACompleteEventAsNew() {
        // Shared start of both rows in relaxed JSON; the status that closes each row is quoted in
        // the first and bare in the second.
        String event = "{start_date: '2030-01-01', end_date: '2030-01-02', requests: '0', status: ";
        List<EventsProfile> rows = TestSupport.rows(EventsProfile[].class, "[" + event + "'In Progress'}, " + event + "Complete}]");
        // Going by the assertions, the card ends up showing position 1, the complete event.
        View card = TestSupport.rebound(new EventsAdapter(rows, TestSupport.app()), 0, 1);
        assertEquals(0, card.findViewById(R.id.status_view).getRotation(), 0);
        // The progress bar's background must be the fixed colour 0xFFBDBDBD rather than one left
        // over from the in-progress binding.
        assertEquals(0xFFBDBDBD, ((ColorDrawable) card.findViewById(R.id.progress_view).getBackground()).getColor());
        assertEquals(TestSupport.app().getDrawable(R.drawable.schedule).getConstantState(),
                ((ImageView) card.findViewById(R.id.status)).getDrawable().getConstantState());
    }
}
