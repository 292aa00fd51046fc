/*
 * Robolectric tests of the Seasons list, opened with caller 1 for the user's seasons or caller 2
 * for one field, together with Search, Add_Season and Season_Details. setUp grants permissions and
 * creates a new farmer with one field, and seasons are added through API_Service before a screen
 * opens, so each test starts from a known count. Row counts come from the adapter, and a row is
 * scrolled into view before its holder is read. Results from the form and from Search are handed
 * back with receiveResult.
 */
package agro.navisat.ams.seasons;

import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Add_Season;
import agro.navisat.ams.activities.Search;
import agro.navisat.ams.activities.Season_Details;
import agro.navisat.ams.activities.Seasons;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Issue 7: a farmer's seasons, listed by user and by field, searched, added, edited, deleted and shown. */
@RunWith(RobolectricTestRunner.class)
public class SeasonsTest {
    private final API_Service api = TestSupport.api();
    private final String token = TestSupport.token();
    /**
     * Set fresh in setUp, so each test's lists hold only the seasons that test adds.
     */
    private UserData farmer;
    private String fieldId;

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        farmer = TestSupport.newUser("Season Farmer", "2");
        fieldId = TestSupport.newField(farmer, "North plot");
    }

    /** A season of the crop (1 Maize, 2 Beans), brand Seed Co, Conventional tillage, 900 Kilograms. */
    private void addSeason(String variety, String cropId) throws Exception {
        // The reply is not read, so a failed add shows up only later, as a wrong row count.
        api.addSeason(1, "Kilograms", "1", "2", variety, fieldId, cropId, "2025-03-01", "2025-07-30", farmer.getId(),
                token, farmer.getOrganizationId(), "900").execute();
    }

    private ActivityController<Seasons> open(int caller) {
        Intent intent = new Intent(TestSupport.app(), Seasons.class).putExtra("caller", caller);
        // Only caller 2 carries the field id and name; caller 1 lists by user.
        if (caller == 2) intent.putExtra("field_id", fieldId).putExtra("field_name", "North plot");
        return Robolectric.buildActivity(Seasons.class, intent).setup();
    }

    private static int rows(Activity screen) {
        // Counts adapter items rather than laid-out views, so rows off screen are counted too.
        return ((RecyclerView) screen.findViewById(R.id.seasons_recycler)).getAdapter().getItemCount();
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.seasons_recycler);
        // Scrolling and then idling the looper lays the row out; without that,
        // findViewHolderForAdapterPosition gives null for rows off screen and the next line
        // throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the list up to its end with a finger, so it asks for the next page. */
    private static void dragToEnd(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.seasons_recycler);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 300, moves to 200, then far past the top to -9000 and lifts
        // there, a drag long enough to reach the end of ten rows.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, -9000}, {MotionEvent.ACTION_UP, -9000}}) {
            // Each event's time is 500 ms after the one before, so the gesture has a duration; x
            // stays at 100.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, (int) e[0], 100, e[1], 0));
        }
    }

    @Test
    public void fieldListPagesAndRefreshes() throws Exception {
        // Eleven seasons is one more than a first page of ten, so exactly one row comes with the
        // second page.
        for (int i = 1; i <= 11; i++) addSeason("Variety " + i, "1");
        ActivityController<Seasons> controller = open(2);
        waitUntil("the first page", () -> rows(controller.get()) == 10);
        assertEquals("North plot", text(row(controller.get(), 0), R.id.field_name));
        dragToEnd(controller.get());
        waitUntil("the second page", () -> rows(controller.get()) == 11);

        addSeason("Variety 12", "2");
        ((SwipeRefreshLayout.OnRefreshListener) controller.get()).onRefresh();
        waitUntil("the reloaded list", () -> rows(controller.get()) == 10);
        dragToEnd(controller.get());
        // The second page now brings two rows, the eleventh and the new twelfth.
        waitUntil("the reloaded second page", () -> rows(controller.get()) == 12);
    }

    @Test
    public void userListShowsEachSeasonsFieldAndSearches() throws Exception {
        addSeason("Longe 5", "1");
        addSeason("K132", "2");
        Seasons screen = open(1).get();
        waitUntil("the user's seasons", () -> rows(screen) == 2);
        View first = row(screen, 0);
        // Crop id 1 shows as Maize, and the dates show as start, " - ", end.
        assertEquals("Maize", text(first, R.id.crop_name));
        assertEquals("Longe 5", text(first, R.id.crop_variety));
        assertEquals("2025-03-01 - 2025-07-30", text(first, R.id.dates));
        // field_name must be filled in the user list too, where the rows can come from different
        // fields.
        assertEquals("North plot", text(first, R.id.field_name));

        shadowOf(screen).clickMenuItem(R.id.search);
        Intent searchIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Search is started for a result with the same caller as the list.
        assertEquals(1, searchIntent.getIntExtra("caller", 0));
        Search search = TestSupport.launch(searchIntent);
        EditText box = search.findViewById(R.id.search);
        box.setText("bea");
        // The search action ends Search with a result; passing its code and intent back filters
        // Seasons.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(screen).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // "bea" matches K132, whose crop id 2 is Beans, and not Longe 5, which is Maize, so one
        // row remains.
        waitUntil("the found season", () -> rows(screen) == 1);
        assertEquals("K132", text(row(screen, 0), R.id.crop_variety));
    }

    @Test
    public void addsSeasonOnField() {
        ActivityController<Seasons> controller = open(2);
        controller.get().findViewById(R.id.add_season).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // From the field list the form gets caller 1 plus the field id; Edit from the user list,
        // below, passes caller 2.
        assertEquals(1, intent.getIntExtra("caller", 0));
        assertEquals(fieldId, intent.getStringExtra("field_id"));
        Add_Season form = TestSupport.launch(intent);
        Spinner crop = form.findViewById(R.id.crop_type), brand = form.findViewById(R.id.brand),
                tech = form.findViewById(R.id.tech_spinner), unit = form.findViewById(R.id.yield_unit);
        // The lookups arrive from the server after the form opens; crop needs at least four
        // entries so that index 2, Beans, exists.
        waitUntil("the lookups", () -> crop.getCount() > 3 && brand.getCount() > 1 && tech.getCount() > 1 && unit.getCount() > 1);
        assertEquals("Beans", crop.getItemAtPosition(2));
        crop.setSelection(2);
        brand.setSelection(1);
        tech.setSelection(1);
        unit.setSelection(2);
        ((Spinner) form.findViewById(R.id.status)).setSelection(1);
        ((EditText) form.findViewById(R.id.crop_variety)).setText("NABE 15");
        ((EditText) form.findViewById(R.id.yield_value)).setText("700");
        TestSupport.pickDate(form.findViewById(R.id.start_date), LocalDate.of(2025, 3, 10));
        TestSupport.pickDate(form.findViewById(R.id.end_date), LocalDate.of(2025, 6, 20));
        // Idling lets the selections and picked dates settle before the save tap.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.add_season).performClick();
        assertEquals("Season added successfully", TestSupport.answerSnackbar(form));
        assertTrue(form.isFinishing());

        // Handing the form's result back makes Seasons reload and show the new row.
        shadowOf(controller.get()).receiveResult(intent, shadowOf(form).getResultCode(), null);
        waitUntil("the new season", () -> rows(controller.get()) == 1);
        View row = row(controller.get(), 0);
        assertEquals("Beans", text(row, R.id.crop_name));
        assertEquals("NABE 15", text(row, R.id.crop_variety));
        assertEquals("2025-03-10 - 2025-06-20", text(row, R.id.dates));
    }

    @Test
    public void rowOpensDetails() throws Exception {
        addSeason("Longe 5", "1");
        Seasons screen = open(2).get();
        waitUntil("the season", () -> rows(screen) == 1);
        // The info button opens Season_Details for that row's season.
        row(screen, 0).findViewById(R.id.info).performClick();
        Season_Details details = TestSupport.launch(TestSupport.nextStarted());
        View page = details.getWindow().getDecorView();
        assertEquals("Longe 5", text(page, R.id.variety));
        // Brand and technology show as names, taken from addSeason's fixed arguments.
        assertEquals("Seed Co", text(page, R.id.brand));
        assertEquals("Conventional tillage", text(page, R.id.technology));
        assertEquals("900", text(page, R.id.expected_yield));
        // date_created is set when the season is saved, so only its presence is checked.
        assertFalse(text(page, R.id.date_created).isEmpty());
        details.findViewById(R.id.close).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void editFromUserListKeepsSeasonsField() throws Exception {
        addSeason("Longe 5", "1");
        Seasons screen = open(1).get();
        waitUntil("the season", () -> rows(screen) == 1);
        row(screen, 0).findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Edit");
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // From the user list, Edit starts the form with caller 2 and still passes the season's own
        // field id, as that list has no single field.
        assertEquals(2, intent.getIntExtra("caller", 0));
        assertEquals(fieldId, intent.getStringExtra("field_id"));
        Add_Season form = TestSupport.launch(intent);
        assertEquals("Longe 5", text(form.getWindow().getDecorView(), R.id.crop_variety));
        // Waiting until the saved unit and brand are selected shows the form has applied the
        // season's values before anything is changed.
        waitUntil("the season's values", () -> ((Spinner) form.findViewById(R.id.yield_unit)).getSelectedItemPosition() == 1
                && ((Spinner) form.findViewById(R.id.brand)).getSelectedItemPosition() == 2);
        ((Spinner) form.findViewById(R.id.status)).setSelection(2);
        ((EditText) form.findViewById(R.id.crop_variety)).setText("Longe 10H");
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.add_season).performClick();
        assertEquals("Season updated successfully", TestSupport.answerSnackbar(form));

        // Read back from the server: the variety is changed and field_name still names the field,
        // so the edit kept the season on it.
        JSONObject season = new JSONArray(api.getFieldSeasons(fieldId, 0, 10, "", token).execute().body().string()).getJSONObject(0);
        assertEquals("Longe 10H", season.getString("crop_variety"));
        assertEquals("North plot", season.getString("field_name"));
    }

    @Test
    public void deleteAsksThenRemovesRow() throws Exception {
        addSeason("Longe 5", "1");
        addSeason("K132", "2");
        Seasons screen = open(2).get();
        waitUntil("the seasons", () -> rows(screen) == 2);
        // Row 1 is K132; deleting it must leave Longe 5.
        row(screen, 1).findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row to go", () -> rows(screen) == 1);
        assertEquals("Longe 5", text(row(screen, 0), R.id.crop_variety));
        // The server must also hold just one season, so the row was not only taken off the screen.
        assertEquals(1, new JSONArray(api.getFieldSeasons(fieldId, 0, 10, "", token).execute().body().string()).length());
    }
}
