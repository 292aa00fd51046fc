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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
     * Signs up a new user of the role ("2" farmer, "1" agronomist) on the stand-in server, without
     * logging in; agronomistId is "" or the farmer's agronomist. Its password is "secret1".
     */
    public static UserData signUp(String name, String role, String agronomistId) {
        try {
            String unique = System.currentTimeMillis() + "" + SEQUENCE.incrementAndGet();
            JSONObject reply = new JSONObject(api().signUp(token(), name, "7" + unique.substring(unique.length() - 8), "256",
                    "user" + unique + "@example.com", "secret1", "Kampala", agronomistId, Integer.parseInt(role))
                    .execute().body().string());
            return new Gson().fromJson(reply.getJSONObject("message").toString(), UserData.class);
        } catch (Exception e) {
            throw new AssertionError("stand-in server not reachable: " + e, e);
        }
    }

    /** Signs up a new user of the role and logs in as it, as Log_In would; returns the user. */
    public static UserData newUser(String name, String role) {
        try {
            String email = signUp(name, role, "").getEmail();
            JSONObject reply = new JSONObject(api().log_in(email, "secret1", token()).execute().body().string());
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

    public static API_Service api() {
        return new REST_Client().getClientLog().create(API_Service.class);
    }

    public static String token() {
        return app().getString(R.string.security_token);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 10_000, () -> shadowOf(Looper.getMainLooper()).idle(), condition);
    }

    /** Runs the step until the condition holds, or fails after timeout milliseconds. */
    public static void waitUntil(String what, long timeout, Runnable step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            step.run();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the TextView with this id inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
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

    // Farms and fields screens: lists, spinners, popup menus, dialogs and snackbars as a user uses them.

    /** The list row with a text view that reads text, or null. */
    public static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null) {
                return row;
            }
        }
        return null;
    }

    /** The view, or the first in its tree, that passes the test; null if none. */
    public static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the spinner's entry that reads text. */
    public static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                // As on a device, the spinner tells its listener once, on its next layout
                // (Robolectric's own spinner tells it twice, and a screen then fetches twice).
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
                try {
                    spinner.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idle();
                } finally {
                    System.clearProperty("robolectric.useRealSpinnerSelection");
                }
                return;
            }
        }
        fail("no " + text + " in the spinner");
    }

    /** Taps the item of the popup menu shown last. */
    public static void clickPopupItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        View shown = shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) find(shown, v -> v instanceof ListView);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.contentEquals(((MenuItem) items.getItemAtPosition(i)).getTitle())) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + title + " in the menu");
    }

    /** Taps the button of the dialog shown last that reads text. */
    public static void clickDialogButton(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + text + " in the dialog");
    }

    /** Waits for the snackbar with the message and taps its action. */
    public static void clickSnackbarAction(Activity activity, String message) {
        waitUntil("snackbar " + message, () -> {
            TextView shown = activity.findViewById(android.support.design.R.id.snackbar_text);
            return shown != null && message.contentEquals(shown.getText());
        });
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Seasons and events screens.

    /**
     * Adds a farm with one field of this name for the user through the app's API, as Add_Farm and
     * Add_Fields do; returns the field's id.
     */
    public static String newField(UserData user, String name) {
        try {
            API_Service api = api();
            String token = token();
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

    // Chat and people screens.

    /** The shown TextView, the view itself or one inside it, whose text is the given text; or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view, or the nearest view around it that takes taps (the row of a list). */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    // Lists' rows reused as when scrolling.

    /** The JSON array's rows as the app's models. */
    public static <T> List<T> rows(Class<T[]> type, String json) {
        return Arrays.asList(new Gson().fromJson(json, type));
    }

    /** Binds a holder to row first, then reuses it for row then; half a second of frames after each. */
    @SuppressWarnings("unchecked")
    public static View rebound(RecyclerView.Adapter adapter, int first, int then) {
        ShadowChoreographer.setPaused(true);
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
        list.setLayoutManager(new LinearLayoutManager(app()));
        list.setAdapter(adapter);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        for (int row : new int[]{first, then}) {
            adapter.onBindViewHolder(holder, row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return holder.itemView;
    }
}
