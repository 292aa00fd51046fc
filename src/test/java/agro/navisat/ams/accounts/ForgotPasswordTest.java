/*
 * Tests Forgot_Password as a user reaches it, through the forgot-password link on Log_In, then
 * typing an email and tapping retrieve. A known address makes the screen finish and start Log_In.
 * A malformed one puts the not_valid error on the email field and starts no screen.
 */
package agro.navisat.ams.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Forgot_Password;
import agro.navisat.ams.activities.Log_In;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgot_Password, opened from Log_In. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void grant() {
        TestSupport.grantPermissions();
    }

    private static Forgot_Password open() {
        Log_In logIn = Robolectric.buildActivity(Log_In.class, new Intent().putExtra("caller", 0)).setup().get();
        logIn.findViewById(R.id.forgot_password).performClick();
        // Robolectric does not start the activity Log_In asked for, so launch builds it from the
        // recorded intent. nextStarted also takes that intent off the queue.
        return TestSupport.launch(TestSupport.nextStarted());
    }

    private static void send(Forgot_Password screen, String email) {
        ((EditText) screen.findViewById(R.id.user_email)).setText(email);
        screen.findViewById(R.id.retrieve_btn).performClick();
    }

    @Test
    public void knownEmailIsAcceptedAndLogInOpens() {
        Forgot_Password screen = open();
        send(screen, "brian@example.com");
        // The reply is handled on the main looper, so waitUntil keeps idling that looper until the
        // screen finishes.
        TestSupport.waitUntil("the reply", screen::isFinishing);
        // open() already took the Forgot_Password intent, so the next one started is the screen
        // Forgot_Password opened.
        assertEquals(Log_In.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void malformedEmailIsNotValid() {
        Forgot_Password screen = open();
        send(screen, "brian.example.com");
        assertEquals(screen.getString(R.string.not_valid),
                String.valueOf(((EditText) screen.findViewById(R.id.user_email)).getError()));
        // nextStarted is null: the bad address opened no screen.
        assertNull(TestSupport.nextStarted());
    }
}
