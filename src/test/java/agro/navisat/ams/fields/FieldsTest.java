/*
 * Exercises the Fields screen of one farm against the server. Before each test a new user and a
 * farm named after that user's id are created through the API, and the farm id is read back.
 * fields seeds fields on that farm, and openFields starts Fields with the farm id as an extra.
 * list and row read field_recycler through the static Fields.instance, so they work only after
 * openFields. waitForReply treats the progress bar turning GONE as the end of a request. Child
 * screens are started from the intent Fields fired, and their results are passed back with
 * receiveResult.
 */
package agro.navisat.ams.fields;

import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Add_Fields;
import agro.navisat.ams.activities.Field_Details;
import agro.navisat.ams.activities.Fields;
import agro.navisat.ams.activities.Search;
import agro.navisat.ams.activities.Seasons;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 6: a farm's fields - paged list, search, add, edit, delete, location, details, seasons. */
@RunWith(RobolectricTestRunner.class)
public class FieldsTest {
    private UserData user;
    /**
     * Set in farmOfANewUser before each test; every field seeded by fields is added to this farm.
     */
    private String farmId;
    private API_Service api;
    /**
     * The same token is used for the farm, the fields and the listing calls.
     */
    private String token;

    @Before
    public void farmOfANewUser() throws Exception {
        TestSupport.grantPermissions();
        user = TestSupport.newUser("Farmer Fields", "2");
        api = TestSupport.api();
        token = TestSupport.token();
        String name = "Farm of " + user.getId();
        api.addFarm(user.getId(), "20", "Acres", name, "Crop Farm", "UG", user.getId(), user.getId(), token, "1")
                .execute();
        // The name contains the user's id, so listing with 0 and 1 filtered by name and owner
        // returns this farm. An empty message array throws JSONException at getJSONObject(0).
        JSONObject reply = new JSONObject(api.getFarms(token, 0, 1, name, user.getId()).execute().body().string());
        farmId = reply.getJSONArray("message").getJSONObject(0).getString("id");
    }

    /** Adds fields to the farm through the API: status Active, soil texture Loam, 4 acres. */
    private void fields(String... names) throws Exception {
        for (String name : names) {
            // The reply is not read; each call is made in order, one per name, before the screen
            // is opened.
            api.addField(0, "Remarks on " + name, "3", "4", name, farmId, user.getId(), token, "1").execute();
        }
    }

    private Fields openFields() {
        // org_farm_id tells Fields which farm's fields to load.
        Intent open = new Intent(TestSupport.app(), Fields.class).putExtra("org_farm_id", farmId);
        return Robolectric.buildActivity(Fields.class, open).setup().get();
    }

    private static RecyclerView list() {
        return Fields.instance.findViewById(R.id.field_recycler);
    }

    /** The row that shows the field's name, once loaded. */
    private static View row(String name) {
        waitUntil("field " + name, () -> TestSupport.rowWithText(list(), name) != null);
        return TestSupport.rowWithText(list(), name);
    }

    private static void waitForReply(Activity screen) {
        // If the bar is already GONE when this is called, the wait ends at once, so it must follow
        // the action that shows it.
        waitUntil("the server's reply", () -> screen.findViewById(R.id.pbar).getVisibility() == View.GONE);
    }

    @Test
    public void listsTenFieldsThenTheRestOnScrolling() throws Exception {
        // This makes twelve fields, named Plot 1 to Plot 12.
        for (int i = 1; i <= 12; i++) fields("Plot " + i);
        openFields();
        waitUntil("the first page", () -> list().getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a further second of looper time the count is still 10, showing the second page is
        // not fetched without scrolling.
        assertEquals(10, list().getAdapter().getItemCount());
        // Scrolling to index 9, the last of the first page, must bring in the remaining two, for
        // 12 in all.
        list().smoothScrollToPosition(9);
        waitUntil("the next page", () -> list().getAdapter().getItemCount() == 12);
        list().smoothScrollToPosition(11);
        // Plot 1, added first, must be found among the rows after scrolling to the last index.
        row("Plot 1");
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        fields("Maize Plot", "Bean Plot");
        Fields screen = openFields();
        // The full list is awaited first, so the later single row comes from the search and not
        // from the first load.
        row("Bean Plot");
        Search search = search(screen, "Maize");
        row("Maize Plot");
        assertEquals(1, list().getAdapter().getItemCount());
        // Submitting the query is expected to finish Search.
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchWithNoMatchShowsNoField() throws Exception {
        fields("Maize Plot");
        Fields screen = openFields();
        row("Maize Plot");
        search(screen, "Cassava");
        // The list already held a row, so waiting for the reply keeps the zero count from being
        // read before the search returns.
        waitForReply(screen);
        assertEquals(0, list().getAdapter().getItemCount());
    }

    /** Opens Search from the action bar, types the query, presses search and returns its answer. */
    private static Search search(Fields screen, String query) {
        shadowOf(screen).clickMenuItem(R.id.search);
        Intent open = TestSupport.nextStarted();
        // Caller 1 is expected when Search is opened from Fields.
        assertEquals(1, open.getIntExtra("caller", 0));
        Search search = TestSupport.launch(open);
        EditText box = search.findViewById(R.id.search);
        box.setText(query);
        // This acts like the keyboard's search key on the query box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search's result intent is forwarded, and Fields reads the query from it.
        shadowOf(screen).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return search;
    }

    @Test
    public void addsAField() {
        Fields screen = openFields();
        screen.findViewById(R.id.add_field).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(1, open.getIntExtra("caller", 0));
        Add_Fields add = TestSupport.launch(open);
        Spinner textures = add.findViewById(R.id.soil_texture);
        // Choosing "Clay" needs the loaded soil textures, hence the wait for more than one entry.
        waitUntil("the soil textures", () -> textures.getCount() > 1);
        ((EditText) add.findViewById(R.id.field_name)).setText("New Plot");
        ((EditText) add.findViewById(R.id.area)).setText("3");
        ((EditText) add.findViewById(R.id.remarks)).setText("Near the river");
        TestSupport.select(textures, "Clay");
        TestSupport.select(add.findViewById(R.id.status), "Active");
        add.findViewById(R.id.add_field).performClick();
        TestSupport.clickSnackbarAction(add, "Field added");
        // The add is returned to Fields as a result, after which the new row with its soil type is
        // awaited.
        shadowOf(screen).receiveResult(open, shadowOf(add).getResultCode(), null);
        View row = row("New Plot");
        assertEquals("Clay", text(row, R.id.soil_type));
    }

    @Test
    public void editsAFieldAndPullToRefreshShowsIt() throws Exception {
        fields("Old Plot");
        openFields();
        row("Old Plot").findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Edit");
        Intent open = TestSupport.nextStarted();
        assertEquals(2, open.getIntExtra("caller", 0));
        Add_Fields edit = TestSupport.launch(open);
        EditText name = edit.findViewById(R.id.field_name);
        // The edit form fills in asynchronously; the remarks check shows it loaded the seeded
        // values.
        waitUntil("the field's values", () -> name.getText().toString().equals("Old Plot"));
        assertEquals("Remarks on Old Plot", text(edit, R.id.remarks));
        name.setText("Renamed Plot");
        edit.findViewById(R.id.add_field).performClick();
        TestSupport.clickSnackbarAction(edit, "Field updated");
        // The refresh callback is called directly, standing for the swipe gesture, instead of
        // passing a result.
        Fields.instance.onRefresh();
        row("Renamed Plot").findViewById(R.id.info).performClick();
        assertNull(TestSupport.rowWithText(list(), "Old Plot"));
        Field_Details details = TestSupport.launch(TestSupport.nextStarted());
        waitUntil("the details", () -> text(details, R.id.field_name).equals("Renamed Plot"));
        // Only the name was changed, so status and remarks keep their seeded values.
        assertEquals("Active", text(details, R.id.status));
        assertEquals("Remarks on Old Plot", text(details, R.id.remarks));
    }

    @Test
    public void deletesAField() throws Exception {
        fields("Doomed Plot");
        openFields();
        row("Doomed Plot").findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Delete");
        TestSupport.clickDialogButton("Yes");
        waitUntil("the row to go", () -> TestSupport.rowWithText(list(), "Doomed Plot") == null);
        assertEquals("Field deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsTheFieldsLocationToTheDevicesPosition() throws Exception {
        fields("Located Plot");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(0.35);
        here.setLongitude(32.6);
        LocationManager gps = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        // The last-known position is set before the screen opens; the move below arrives while it
        // is open.
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Fields screen = openFields();
        Location moved = new Location(here);   // the device moves while the screen is open
        moved.setLatitude(0.4);
        // Only the latitude changes, from 0.35 to 0.4. The expected "0.4, 32.6" therefore shows
        // that the update received while the screen was open is used.
        shadowOf(gps).simulateLocation(moved);
        row("Located Plot").findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Set Location");
        TestSupport.clickDialogButton("Yes");
        waitForReply(screen);
        row("Located Plot").findViewById(R.id.info).performClick();
        Field_Details details = TestSupport.launch(TestSupport.nextStarted());
        // The location is shown as latitude, a comma and a space, then longitude.
        waitUntil("the location", () -> text(details, R.id.location).equals("0.4, 32.6"));
    }

    @Test
    public void showsTheFieldsDetails() throws Exception {
        fields("Shown Plot");
        openFields();
        row("Shown Plot").findViewById(R.id.info).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(Field_Details.class.getName(), open.getComponent().getClassName());
        Field_Details details = TestSupport.launch(open);
        waitUntil("the details", () -> text(details, R.id.field_name).equals("Shown Plot"));
        assertEquals("Farm of " + user.getId(), text(details, R.id.farm_name));
        // The seeded area of 4 is shown with the unit "Acres".
        assertEquals("4 Acres", text(details, R.id.area));
        assertEquals("Loam", text(details, R.id.soil_texture));
        assertEquals("Active", text(details, R.id.status));
        assertEquals("Remarks on Shown Plot", text(details, R.id.remarks));
        // A field whose location was never set shows "Not set".
        assertEquals("Not set", text(details, R.id.location));
    }

    @Test
    public void seasonsOpensTheFieldsSeasons() throws Exception {
        fields("Season Plot");
        openFields();
        View row = row("Season Plot");
        row.findViewById(R.id.seasons).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(Seasons.class.getName(), open.getComponent().getClassName());
        // Seasons is opened with caller 2, plus the field's name and id as extras.
        assertEquals(2, open.getIntExtra("caller", 0));
        assertEquals("Season Plot", open.getStringExtra("field_name"));
        assertTrue(open.getStringExtra("field_id") != null);
    }
}
