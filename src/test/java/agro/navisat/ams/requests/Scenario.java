/*
 * Helpers for the request tests. They create server data through API_Service the way the app's
 * screens do: a field, season and event; a request; a provider's response. They also step through
 * dialogs, date pickers, popup menus, snackbars and list rows under Robolectric. waitFor drives
 * the main looper in 20 ms slices until a condition holds, and several UI helpers end with it so
 * queued work runs before the caller goes on. pauseFrames must be called before a screen with a
 * turning icon opens.
 */
package agro.navisat.ams.requests;

import static agro.navisat.ams.TestSupport.api;
import static agro.navisat.ams.TestSupport.token;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.TestSupport;
import agro.navisat.ams.models.EventsProfile;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.REST_Client;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** Data made through the app's API_Service as its screens make it; steps in dialogs, pickers, menus. */
public final class Scenario {
    private Scenario() {
    }

    /** A request's status icon turns for ever; frames that run at once would never let the looper idle. */
    public static void pauseFrames() {
        // Pausing the Choreographer holds back animation frames, so looper idling can finish.
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper a frame at a time until the condition holds; fails after twenty seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each check first advances the main looper by 20 ms, so posted and delayed callbacks run
        // between checks; the 20,000 ms limit makes a condition that never holds fail.
        TestSupport.waitUntil(what, 20_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)), condition);
    }

    static JSONObject body(Call<ResponseBody> call) throws Exception {
        // Runs the call synchronously and parses the whole body as one JSON object; a body that is
        // not a JSON object throws.
        return new JSONObject(call.execute().body().string());
    }

    /** A farm, a field, a maize season and in it a ploughing event (sub-activity 11), as Events reads it. */
    public static EventsProfile event(UserData farmer, String field, String start, String end) throws Exception {
        String user = farmer.getId(), org = farmer.getOrganizationId();
        String fieldId = TestSupport.newField(farmer, field);
        body(api().addSeason(1, "Kilograms", "1", "1", "Longe 5", fieldId, "1", start, end, user, token(), org, "100"));
        // The add reply is parsed and discarded, and the season id is read back as the first of
        // the field's seasons, which holds because the field was just created.
        String season = new JSONArray(api().getFieldSeasons(fieldId, 0, 10, "", token()).execute().body().string())
                .getJSONObject(0).getString("id");
        body(api().addEvent(fieldId, "-1", start, end, "Scheduled", "", "1", user, token(), season, "11", "1"));
        // The event's id is not taken from the add reply; the season's events are read back and
        // the first is mapped to EventsProfile.
        JSONArray events = body(api().getSeasonEvents(user, token(), season)).getJSONArray("message");
        return new Gson().fromJson(events.getJSONObject(0).toString(), EventsProfile.class);
    }

    /** Places a request for crop scouting on the event with the provider, as Place_Request does; its id. */
    public static String request(UserData farmer, EventsProfile event, UserData provider) throws Exception {
        body(api().placeRequest(token(), event.getFarmActivityTypeDescription(), "2030-01-10", event.getId(),
                farmer.getId(), "1", "1", provider.getCoreId(), "2030-01-05", "2030-01-20"));
        JSONArray requests = body(api().getEventRequests(token(), event.getId(), 0, 10)).getJSONArray("message");
        // The id comes from the last entry of the event's request list, with up to ten entries
        // fetched.
        return requests.getJSONObject(requests.length() - 1).getString("id");
    }

    /** The provider's answer to a request, as Accept_Request sends it; the server's reply. */
    public static String respond(UserData provider, String request, String farmerId, String cost) throws Exception {
        // Uses REST_Client's getClientLogEwayo client rather than the shared api(), and returns
        // the raw reply text, which RequestsTest expects to be "1".
        return new REST_Client().getClientLogEwayo().create(API_Service.class).agroRequestResponse("API_KEY_PLACEHOLDER",
                request, farmerId, "2030-01-11", "2030-01-15", cost, provider.getCoreId(), provider.getId(),
                "2030-01-01 10:00:00").execute().body().string();
    }

    public static JSONArray responses(String request) throws Exception {
        return body(api().getEventResponses(token(), request, 0, 10)).getJSONArray("message");
    }

    public static void pickDate(TextView field, int year, int month, int day) {
        // One is added to the zero-based month for LocalDate, so month 0 gives the first month.
        TestSupport.pickDate(field, LocalDate.of(year, month + 1, day));
        // The pick counts as done once the field shows any text.
        waitFor("the picked date", () -> field.getText().length() > 0);
    }

    /** Answers "Yes" in the dialog on screen. */
    public static void confirm() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that already holds still runs one 20 ms looper slice, letting the dialog's
        // click handling finish.
        waitFor("the dialog closing", () -> true);
    }

    public static void choosePopupItem(Activity activity, String title) {
        // The popup is the window added last, so the last view in the window manager's list is
        // searched for its ListView.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = (ListView) TestSupport.find(windows.get(windows.size() - 1), v -> v instanceof ListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by their text; if no item matches, the loop ends and the test
            // fails naming the missing title.
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                // performItemClick is given the child view, position and id, as a real tap would
                // pass them.
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                waitFor("the menu item", () -> true);
                return;
            }
        }
        fail("no menu item " + title);
    }

    public static TextView snackbar(Activity activity) {
        // Returns null while no snackbar is shown, which the tests use to tell whether one has
        // appeared.
        return activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
    }

    public static void snackbarAction(Activity activity) {
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor("the action", () -> true);
    }

    public static View row(Activity screen, int list, int position) {
        // Gives null for a position that has no holder yet, not loaded or not laid out, so callers
        // can poll on it with waitFor.
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
