package agro.navisat.ams;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the permissions a user grants at the start, running the main looper while
 * the stand-in server answers on background threads, and following the screen an activity opened.
 */
public final class TestSupport {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.VIBRATE,
    };

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private TestSupport() {
    }

    /**
     * Signs up a new user of the role ("2" farmer, "1" agronomist) on the stand-in server and
     * logs in as it, as Log_In would; returns the user. Its password is "secret1".
     */
    public static UserData newUser(String name, String role) {
        try {
            String unique = System.currentTimeMillis() + "" + SEQUENCE.incrementAndGet();
            String email = "user" + unique + "@example.com";
            API_Service api = new REST_Client().getClientLog().create(API_Service.class);
            String token = app().getString(R.string.security_token);
            api.signUp(token, name, "7" + unique.substring(unique.length() - 8), "256", email, "secret1", "Kampala", "",
                    Integer.parseInt(role)).execute();
            JSONObject reply = new JSONObject(api.log_in(email, "secret1", token).execute().body().string());
            UserData user = new Gson().fromJson(reply.getJSONObject("message").toString(), UserData.class);
            Session_Manager session = new Session_Manager(app());
            if (role.equals("2")) session.createLoginSession(user);
            else session.createAgronomistLoginSession(user);
            session.saveSession(true);
            return user;
        } catch (Exception e) {
            throw new AssertionError("stand-in server not reachable: " + e, e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Creates, starts and shows the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds a farm with one field of this name for the user through the app's API, as Add_Farm and
     * Add_Fields do; returns the field's id.
     */
    public static String newField(UserData user, String name) {
        try {
            API_Service api = new REST_Client().getClientLog().create(API_Service.class);
            String token = app().getString(R.string.security_token);
            api.addFarm(user.getId(), "5", "Acres", name + " farm", "Crop", "UG", user.getId(), user.getId(), token,
                    user.getOrganizationId()).execute();
            String farmId = new JSONObject(api.getFarms(token, 0, 1, name + " farm", user.getId()).execute().body().string())
                    .getJSONArray("message").getJSONObject(0).getString("id");
            api.addField(0, "", "3", "2", name, farmId, user.getId(), token, user.getOrganizationId()).execute();
            JSONArray rows = new JSONObject(api.downloadFile("TableLoader?model_name=FarmFields&organisation_farm_id="
                    + farmId).execute().body().string()).getJSONArray("data");
            return new JSONObject(rows.getJSONArray(0).getString(6)).getString("id");
        } catch (Exception e) {
            throw new AssertionError("stand-in server not reachable: " + e, e);
        }
    }

    /** Taps the item with this title in the popup menu shown last. */
    public static void clickPopupItem(String title) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = listIn(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** Taps the date view and picks the date in the picker it opens. */
    public static void pickDate(TextView view, LocalDate date) {
        view.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the screen's snackbar, taps its action and returns its text. */
    public static String answerSnackbar(Activity screen) {
        waitUntil("the snackbar", () -> screen.findViewById(android.support.design.R.id.snackbar_action) != null);
        String text = ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        return text;
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
