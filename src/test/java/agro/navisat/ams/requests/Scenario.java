package agro.navisat.ams.requests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.REST_Client;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * What the request and agronomist tests start from, made through the app's own API_Service as its
 * screens make it, and the few steps a user takes in dialogs, pickers, popups and snackbars.
 */
public final class Scenario {
    private static int sequence;

    private Scenario() {
    }

    /**
     * Holds Robolectric's frames until the clock moves. Status icons of requests turn for ever (each
     * turn starts the next); with frames running at once, each frame moving the clock, the main
     * looper never goes idle.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper a frame at a time until the condition holds; fails after twenty seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static API_Service api() {
        return new REST_Client().getClientLog().create(API_Service.class);
    }

    static String token() {
        return TestSupport.app().getString(R.string.security_token);
    }

    static JSONObject body(Call<ResponseBody> call) throws Exception {
        return new JSONObject(call.execute().body().string());
    }

    /** Signs up a user of the role without logging in; agronomistId "" or the agronomist registering a farmer. */
    public static UserData register(String name, String role, String agronomistId) {
        try {
            String unique = System.nanoTime() + "" + (++sequence);
            JSONObject reply = body(api().signUp(token(), name, "6" + unique.substring(unique.length() - 8), "256",
                    "reg" + unique + "@example.com", "secret1", "Kampala", agronomistId, Integer.parseInt(role)));
            return new Gson().fromJson(reply.getJSONObject("message").toString(), UserData.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A farm, a field named fieldName and a maize season of the farmer's, and in it a ploughing
     * event (sub-activity 11) from start to end; the event as Events reads it.
     */
    public static EventsProfile event(UserData farmer, String fieldName, String start, String end) {
        try {
            String farmName = "Farm " + System.nanoTime();
            String org = farmer.getOrganizationId();
            body(api().addFarm(farmer.getId(), "2", "Acres", farmName, "Crop", "UG", "", farmer.getId(), token(), org));
            String farmId = body(api().getFarms(token(), 0, 10, farmName, farmer.getId()))
                    .getJSONArray("message").getJSONObject(0).getString("id");
            body(api().addField(0, "", "1", "2", fieldName, farmId, farmer.getId(), token(), org));
            // Fields are read back through the table loader, as the Fields screen reads them.
            Object[] args = new Object[52];
            args[0] = "FarmFields";
            args[46] = 0;
            args[47] = 10;
            args[51] = farmId;
            JSONArray row = body((Call<ResponseBody>) method("getFields").invoke(api(), args)).getJSONArray("data").getJSONArray(0);
            String fieldId = new JSONObject(row.getString(row.length() - 1)).getString("id");
            body(api().addSeason(1, "Kilograms", "1", "1", "Longe 5", fieldId, "1", start, end, farmer.getId(), token(), org, "100"));
            String seasonId = new JSONArray(api().getFieldSeasons(fieldId, 0, 10, "", token()).execute().body().string())
                    .getJSONObject(0).getString("id");
            body(api().addEvent(fieldId, "-1", start, end, "Scheduled", "", "1", farmer.getId(), token(), seasonId, "11", "1"));
            JSONArray events = body(api().getSeasonEvents(farmer.getId(), token(), seasonId)).getJSONArray("message");
            return new Gson().fromJson(events.getJSONObject(0).toString(), EventsProfile.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Places a request for crop scouting on the event with the provider, as Place_Request does; returns its id. */
    public static String request(UserData farmer, EventsProfile event, UserData provider) {
        try {
            body(api().placeRequest(token(), event.getFarmActivityTypeDescription(), "2030-01-10", event.getId(),
                    farmer.getId(), "1", "1", provider.getCoreId(), "2030-01-05", "2030-01-20"));
            JSONArray requests = body(api().getEventRequests(token(), event.getId(), 0, 10)).getJSONArray("message");
            return requests.getJSONObject(requests.length() - 1).getString("id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The provider's answer to a request, as Accept_Request sends it; the server's reply. */
    public static String respond(UserData provider, String requestId, String farmerId, String cost) {
        try {
            return new REST_Client().getClientLogEwayo().create(API_Service.class).agroRequestResponse("API_KEY_PLACEHOLDER",
                    requestId, farmerId, "2030-01-11", "2030-01-15", cost, provider.getCoreId(), provider.getId(),
                    "2030-01-01 10:00.00").execute().body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The responses the server keeps for a request. */
    public static JSONArray responses(String requestId) {
        try {
            return body(api().getEventResponses(token(), requestId, 0, 10)).getJSONArray("message");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Method method(String name) {
        for (Method m : API_Service.class.getMethods()) {
            if (m.getName().equals(name)) return m;
        }
        throw new AssertionError(name);
    }

    /** Taps a date field and picks the date in the picker it opens. */
    public static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picked date", () -> field.getText().length() > 0);
    }

    /** Answers "Yes" in the confirmation dialog on screen. */
    public static void confirm() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog closing", () -> true);
    }

    /** Taps the item with this title in the popup menu the activity shows. */
    public static void choosePopupItem(Activity activity, String title) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> views = windows.getViews();
        ListView list = find(views.get(views.size() - 1), ListView.class);
        assertNotNull("popup menu", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                waitFor("the menu item", () -> true);
                return;
            }
        }
        fail("no item " + title);
    }

    /** The snackbar text shown on the activity's screen once it shows, or null. */
    public static TextView snackbar(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
    }

    /** Taps the action of the snackbar on the activity's screen. */
    public static void snackbarAction(Activity activity) {
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor("the action", () -> true);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
