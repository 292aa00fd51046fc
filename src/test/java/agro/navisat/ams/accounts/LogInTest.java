/*
 * Drives Log_In against the server's seed users. logIn builds the screen with caller 0, fills the
 * name and password and taps Log In. landing waits for the screen to finish and names the activity
 * it started. refusal waits for a snackbar and returns its text. A farmer lands on Launcher, and a
 * restart through Splash skips Log_In. An agronomist lands on Agro_Dashboard. A wrong password, an
 * unknown log-in-as id and an empty field are each refused. SignUpTest reuses these helpers.
 */
package agro.navisat.ams.accounts;

import static agro.navisat.ams.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Agro_Dashboard;
import agro.navisat.ams.activities.Launcher;
import agro.navisat.ams.activities.Log_In;
import agro.navisat.ams.activities.Splash;
import agro.navisat.ams.utils.Session_Manager;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Log_In with the stand-in server's seed users (stubs/server/README.md). */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Before
    public void grant() {
        TestSupport.grantPermissions();
    }

    /** Log_In as Splash opens it, with the fields typed in and Log In tapped. */
    static Log_In logIn(String user, String password) {
        Log_In screen = Robolectric.buildActivity(Log_In.class, new Intent().putExtra("caller", 0)).setup().get();
        ((EditText) screen.findViewById(R.id.user_name)).setText(user);
        ((EditText) screen.findViewById(R.id.user_password)).setText(password);
        screen.findViewById(R.id.log_in_btn).performClick();
        return screen;
    }

    /** The screen a successful log-in opened. */
    static String landing(Log_In screen) {
        // isFinishing turns true only after the reply is handled, so the started intent can be
        // read once it holds.
        TestSupport.waitUntil("the log-in reply", screen::isFinishing);
        return TestSupport.nextStarted().getComponent().getClassName();
    }

    @Test
    public void farmerLandsOnLauncherAndStaysLoggedIn() {
        assertEquals(Launcher.class.getName(), landing(logIn("alice@example.com", "farmer123")));
        // getUserData reads the farmer that the log-in stored through Session_Manager.
        assertEquals("Alice Nakato", new Session_Manager(TestSupport.app()).getUserData().getFullNames());

        // A restart: Splash skips Log_In.
        Robolectric.buildActivity(Splash.class).setup();
        // Splash waits splash_delay milliseconds before it moves on; idling 100 ms longer lets
        // that delayed step run.
        int delay = TestSupport.app().getResources().getInteger(R.integer.splash_delay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay + 100));
        // The session saved by the log-in sends Splash straight to Launcher.
        assertEquals(Launcher.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void agronomistLandsOnDashboard() {
        assertEquals(Agro_Dashboard.class.getName(), landing(logIn("0700000003", "agro123")));
        // The agronomist is read from its own key, the one createAgronomistLoginSession writes.
        assertEquals("Carol Achieng", new Session_Manager(TestSupport.app()).getAgronomistData().getFullNames());
    }

    /** The message a refused log-in shows. */
    static String refusal(Log_In screen) {
        // A refusal shows as a snackbar only once the reply has arrived, so the test polls until
        // the snackbar's text view exists.
        TestSupport.waitUntil("the snackbar", () -> screen.findViewById(android.support.design.R.id.snackbar_text) != null);
        return text(screen, android.support.design.R.id.snackbar_text);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        assertEquals("Oops...This went wrong : Wrong username or password", refusal(logIn("alice@example.com", "wrong")));
        // A refused log-in opens no screen.
        assertNull(TestSupport.nextStarted());
    }

    /** "Log in as" an id the server does not know shows its message on the screen, which has no form. */
    @Test
    public void unknownLogInAsShowsTheServersMessage() {
        // Caller 1 with an id opens Log_In to log in as that user. The server has no user for "0".
        Intent intent = new Intent(TestSupport.app(), Log_In.class).putExtra("caller", 1).putExtra("id", "0");
        assertEquals("Oops...This went wrong : No such user", refusal(TestSupport.launch(intent)));
    }

    @Test
    public void emptyFieldIsRequired() {
        Log_In screen = logIn("alice@example.com", "");
        EditText password = screen.findViewById(R.id.user_password);
        assertEquals(screen.getString(R.string.required), String.valueOf(password.getError()));
        // Only the empty field is flagged; the filled user name keeps no error.
        assertNull(((EditText) screen.findViewById(R.id.user_name)).getError());
        // Idling runs any step posted to the main looper before the test checks that no screen was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestSupport.nextStarted());
    }
}
