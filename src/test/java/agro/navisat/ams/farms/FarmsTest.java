/*
 * Exercises the Farms screen against the server behind TestSupport.api(). Each test gets a user
 * from signIn, seeds farms through farm, opens Farms and finds rows by their text in
 * farm_recycler. The recycler is reached through the static Farms.instance, so openFarms must run
 * before list or row. Child screens are launched from the intent Farms started. Their result is
 * passed back with receiveResult, or Farms is cycled through its lifecycle, before the list is
 * checked again. A caller extra of 1 means adding and 2 means editing.
 */
package agro.navisat.ams.farms;

import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Add_Farm;
import agro.navisat.ams.activities.Create_Geofence;
import agro.navisat.ams.activities.Farms;
import agro.navisat.ams.activities.Fields;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.utils.Session_Manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the user's farms - list, add, edit, delete, geofence, view fields. */
@RunWith(RobolectricTestRunner.class)
public class FarmsTest {
    /**
     * Reassigned before every test by signIn, so no test sees another's user.
     */
    private UserData user;

    @Before
    public void signIn() {
        TestSupport.grantPermissions();
        user = TestSupport.newUser("Farmer Farms", "2");
    }

    /** Adds a farm through the API (handled also by the users given) and returns its id. */
    private String farm(UserData owner, String name, String users) throws Exception {
        API_Service api = TestSupport.api();
        String token = TestSupport.token();
        // The reply of addFarm is not read; the new farm's id is found by listing afterwards.
        api.addFarm(owner.getId(), "5", "Acres", name, "Crop Farm", "UG", users, owner.getId(), token, "1").execute();
        // Farms with this name and owner are listed with 0 and 100, and the reply's message array
        // is parsed. A missing body or message key fails the test here.
        JSONObject reply = new JSONObject(api.getFarms(token, 0, 100, name, owner.getId()).execute().body().string());
        JSONArray farms = reply.getJSONArray("message");
        // The last entry is taken as the new farm, so with several same-named farms the one listed
        // last wins. An empty array makes getJSONObject(-1) throw JSONException.
        return farms.getJSONObject(farms.length() - 1).getString("id");
    }

    private static ActivityController<Farms> openFarms() {
        return Robolectric.buildActivity(Farms.class).setup();
    }

    private static RecyclerView list() {
        // Farms.instance is static, so this returns views of the most recently created Farms
        // screen.
        return Farms.instance.findViewById(R.id.farm_recycler);
    }

    /** The row that shows the farm's name, once loaded. */
    private static View row(String name) {
        // The lookup is repeated after the wait because the condition only yields a boolean, not
        // the row.
        waitUntil("farm " + name, () -> TestSupport.rowWithText(list(), name) != null);
        return TestSupport.rowWithText(list(), name);
    }

    @Test
    public void listsTheUsersFarms() throws Exception {
        farm(user, "Hill Farm", user.getId());
        openFarms();
        View row = row("Hill Farm");
        assertEquals("Crop Farm", text(row, R.id.crop_type));
        // The account name shown is the owner's name given to newUser in signIn.
        assertEquals("Farmer Farms", text(row, R.id.account_name));
    }

    @Test
    public void addsAFarm() {
        Farms farms = openFarms().get();
        farms.findViewById(R.id.add_farm).performClick();
        Intent open = TestSupport.nextStarted();
        // Caller 1 is the add case; the edit test expects 2 from the popup's Edit.
        assertEquals(1, open.getIntExtra("caller", 0));
        Add_Farm add = TestSupport.launch(open);
        Spinner users = add.findViewById(R.id.users_spinner);
        // The farm is not filled in until the users spinner holds more than one entry, since
        // selecting "Farmer Farms" needs the loaded list.
        waitUntil("the organisation's users", () -> users.getCount() > 1);
        ((EditText) add.findViewById(R.id.farm_name)).setText("River Farm");
        ((EditText) add.findViewById(R.id.area_unit)).setText("12");
        TestSupport.select(add.findViewById(R.id.area_spinner), "Hectares");
        TestSupport.select(add.findViewById(R.id.farm_type), "Mixed Farm");
        TestSupport.select(users, "Farmer Farms");
        add.findViewById(R.id.add_farm).performClick();
        TestSupport.clickSnackbarAction(add, "Farm added");
        // Pressing the snackbar action is expected to finish Add_Farm.
        assertTrue(add.isFinishing());
        // The result code of Add_Farm is delivered to Farms with no data, as a real return would.
        // Only after this is the new row awaited.
        shadowOf(farms).receiveResult(open, shadowOf(add).getResultCode(), null);
        View row = row("River Farm");
        assertEquals("Mixed Farm", text(row, R.id.crop_type));
    }

    @Test
    public void editsAFarm() throws Exception {
        farm(user, "Old Name Farm", user.getId());
        ActivityController<Farms> farms = openFarms();
        row("Old Name Farm").findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Edit");
        Intent open = TestSupport.nextStarted();
        assertEquals(2, open.getIntExtra("caller", 0));
        Add_Farm edit = TestSupport.launch(open);
        EditText name = edit.findViewById(R.id.farm_name);
        waitUntil("the farm's values", () -> name.getText().toString().equals("Old Name Farm"));
        name.setText("New Name Farm");
        edit.findViewById(R.id.add_farm).performClick();
        TestSupport.clickSnackbarAction(edit, "Farm updated");
        // Instead of passing a result, Farms is paused, stopped, restarted and resumed, so the
        // list must reload on its way back to the foreground.
        farms.pause().stop().restart().start().resume();
        row("New Name Farm");
        // The old name being absent shows the farm was renamed rather than a second one added.
        assertEquals(null, TestSupport.rowWithText(list(), "Old Name Farm"));
    }

    @Test
    public void deletesAFarm() throws Exception {
        farm(user, "Doomed Farm", user.getId());
        openFarms();
        row("Doomed Farm").findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Delete");
        TestSupport.clickDialogButton("Yes");
        // The toast is read only after the row is gone, so it is the text left by the delete.
        waitUntil("the row to go", () -> TestSupport.rowWithText(list(), "Doomed Farm") == null);
        assertEquals("Farm deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheFarm() throws Exception {
        // Another farmer's farm that this user only handles: the server refuses to delete it.
        UserData owner = TestSupport.newUser("Other Owner", "2");
        // The farm belongs to owner, and user is passed only as its handler.
        farm(owner, "Shared Farm", user.getId());
        // The session is set to user, so the screen and the delete act as user and not as owner.
        new Session_Manager(TestSupport.app()).createLoginSession(user);
        openFarms();
        row("Shared Farm").findViewById(R.id.more).performClick();
        TestSupport.clickPopupItem("Delete");
        TestSupport.clickDialogButton("Yes");
        waitUntil("the server's refusal",
                () -> "No such farm among your farms".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the row must remain in the list.
        assertTrue(TestSupport.rowWithText(list(), "Shared Farm") != null);
    }

    @Test
    public void viewFieldsOpensTheFarmsFields() throws Exception {
        String id = farm(user, "Fields Farm", user.getId());
        openFarms();
        row("Fields Farm").findViewById(R.id.view_fields).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(Fields.class.getName(), open.getComponent().getClassName());
        // The extra must carry the id that farm read back from the server.
        assertEquals(id, open.getStringExtra("org_farm_id"));
    }

    @Test
    public void setsTheFarmsGeofence() throws Exception {
        farm(user, "Fenced Farm", user.getId());
        Farms farms = openFarms().get();
        row("Fenced Farm").findViewById(R.id.geofence).performClick();
        Intent open = TestSupport.nextStarted();
        Create_Geofence geofence = TestSupport.launch(open);
        LocationManager gps = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        // Each pair is latitude and longitude. Each one becomes the GPS last-known location just
        // before add_position is pressed, and the looper is idled so each point is taken before
        // the next replaces it.
        double[][] points = {{0.31, 32.58}, {0.32, 32.58}, {0.32, 32.59}};
        for (double[] p : points) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(p[0]);
            here.setLongitude(p[1]);
            shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            geofence.findViewById(R.id.add_position).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView shown = geofence.findViewById(R.id.points);
        assertEquals(3, shown.getAdapter().getCount());
        geofence.findViewById(R.id.save_geofence).performClick();
        TestSupport.clickSnackbarAction(geofence, "Geofence saved");
        // The result is returned to Farms before the geofence is opened again, so the reopened
        // screen reads the saved points.
        shadowOf(farms).receiveResult(open, shadowOf(geofence).getResultCode(), null);
        row("Fenced Farm").findViewById(R.id.geofence).performClick();
        ListView reopened = TestSupport.launch(TestSupport.nextStarted()).findViewById(R.id.points);
        assertEquals(3, reopened.getAdapter().getCount());
        // Entries are formatted as position, a dot, two spaces, then latitude and longitude; the
        // third point is index 2.
        assertEquals("3.  0.32, 32.59", reopened.getAdapter().getItem(2));
    }
}
