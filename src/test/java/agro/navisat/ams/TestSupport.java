package agro.navisat.ams;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
