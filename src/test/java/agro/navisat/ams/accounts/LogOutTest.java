/*
 * Logs in a new farmer and opens Launcher. It taps the load_more view to show the popup menu,
 * picks Log Out and confirms with the dialog's positive button. It then checks what the log-out
 * leaves behind: Log_In started with the task-clearing flag, Launcher finishing, the stored
 * session emptied, and a restart through Splash landing on Log_In rather than Launcher.
 */
package agro.navisat.ams.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Launcher;
import agro.navisat.ams.activities.Log_In;
import agro.navisat.ams.activities.Splash;
import agro.navisat.ams.utils.Session_Manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Log out from Launcher's popup menu. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void yesClearsTheSessionAndShowsLogIn() {
        TestSupport.grantPermissions();
        // newUser stores the farmer's session and marks it saved, so Launcher opens as that user.
        TestSupport.newUser("Mary Leaving", "2");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.load_more).performClick();
        TestSupport.clickPopupItem("Log Out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the confirmation run before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = TestSupport.nextStarted();
        assertEquals(Log_In.class.getName(), next.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK set, the old task is cleared, so Back cannot return to
        // Launcher.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(launcher.isFinishing());
        Session_Manager session = new Session_Manager(TestSupport.app());
        assertFalse(session.isLoggedIn());
        // With the user entry cleared, getUserStringData falls back to its empty default.
        assertEquals("", session.getUserStringData());

        // A restart: Splash opens Log_In.
        Robolectric.buildActivity(Splash.class).setup();
        int delay = TestSupport.app().getResources().getInteger(R.integer.splash_delay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay + 100));
        // With no session left, Splash opens Log_In after its delay.
        assertEquals(Log_In.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
