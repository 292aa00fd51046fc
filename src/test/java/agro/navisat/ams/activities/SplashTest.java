/*
 * Drives Splash under Robolectric with permissions granted and checks which activity it starts
 * once its delay has passed. With no stored session it starts Log_In with caller 0. A session from
 * createLoginSession with role "2" leads to Launcher, and one from createAgronomistLoginSession
 * with role "1" leads to Agro_Dashboard. Each session test saves through Session_Manager before
 * Splash is built, so the screen finds the session already stored.
 */
package agro.navisat.ams.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.utils.Session_Manager;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: Splash picks the next screen from the saved session once permissions are granted. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Builds and resumes Splash, then advances the main looper by the splash_delay resource plus
     * 100 ms so the delayed navigation has run. A delay of 2000 idles 2100 ms. Returns the intent
     * Splash started, as reported by TestSupport.nextStarted.
     */
    private Intent startSplash() {
        Robolectric.buildActivity(Splash.class).setup();
        int delay = TestSupport.app().getResources().getInteger(R.integer.splash_delay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay + 100));
        return TestSupport.nextStarted();
    }

    /**
     * Only the id and the role id are set; the session calls below need nothing else from the
     * user.
     */
    private static UserData user(String role) {
        UserData user = new UserData();
        user.setId("7");
        user.setUserRoleId(role);
        return user;
    }

    @Test
    public void withoutSessionOpensLogIn() {
        TestSupport.grantPermissions();
        Intent next = startSplash();
        assertEquals(Log_In.class.getName(), next.getComponent().getClassName());
        // Using -1 as the default makes a missing caller extra fail the check instead of passing
        // as 0.
        assertEquals(0, next.getIntExtra("caller", -1));
    }

    @Test
    public void withFarmerSessionOpensLauncher() {
        TestSupport.grantPermissions();
        Session_Manager session = new Session_Manager(TestSupport.app());
        session.createLoginSession(user("2"));
        session.saveSession(true);
        assertEquals(Launcher.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void withAgronomistSessionOpensDashboard() {
        TestSupport.grantPermissions();
        Session_Manager session = new Session_Manager(TestSupport.app());
        session.createAgronomistLoginSession(user("1"));
        session.saveSession(true);
        assertEquals(Agro_Dashboard.class.getName(), startSplash().getComponent().getClassName());
    }
}
