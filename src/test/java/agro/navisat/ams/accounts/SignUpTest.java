/*
 * Tests Sign_Up as a user reaches it from Log_In. The main test fills the whole form. The location
 * field opens PlaceAutocompleteActivity, whose result is fed back into Sign_Up. The country picker
 * is set to Uganda. A phone number and email unique to the run are typed, so repeated runs do not
 * collide. After the server accepts, Sign_Up finishes into Log_In, and the new user logs in with
 * the phone in +256 form. The second test types passwords that differ. It checks that the screen
 * flags them, stays open, and that the first password does not log in.
 */
package agro.navisat.ams.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Launcher;
import agro.navisat.ams.activities.Log_In;
import agro.navisat.ams.activities.Sign_Up;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign_Up opened from Log_In (caller 0), through to the new user's first log-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static void type(Sign_Up screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void newUserSignsUpAndLogsIn() {
        TestSupport.grantPermissions();
        Log_In start = Robolectric.buildActivity(Log_In.class, new Intent().putExtra("caller", 0)).setup().get();
        start.findViewById(R.id.sign_up).performClick();
        // Log_In passes caller 0, which marks this sign-up as started from the log-in screen.
        Intent opened = TestSupport.nextStarted();
        assertEquals(0, opened.getIntExtra("caller", -1));
        Sign_Up screen = TestSupport.launch(opened);

        // Location: the places screen, where the user types the address.
        screen.findViewById(R.id.location).performClick();
        Intent search = TestSupport.nextStarted();
        assertEquals(PlaceAutocompleteActivity.class.getName(), search.getComponent().getClassName());
        // Robolectric does not run the started activity, so it is built here from the same intent.
        // The code takes its first child as the address field and its second as the button that
        // returns the result.
        PlaceAutocompleteActivity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class, search).setup().get();
        LinearLayout form = (LinearLayout) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Plot 4, Gulu Road, Lira");
        form.getChildAt(1).performClick();
        // receiveResult hands the places screen's result code and intent to Sign_Up, as the system
        // does when that screen closes.
        shadowOf(screen).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("Plot 4, Gulu Road, Lira", ((EditText) screen.findViewById(R.id.location)).getText().toString());

        // The country picker: Uganda, dial code 256.
        CountryCodePicker ccp = screen.findViewById(R.id.ccp);
        // The picker's first child is taken to be its spinner of countries.
        Spinner countries = (Spinner) ccp.getChildAt(0);
        for (int i = 0; i < countries.getCount(); i++) {
            // Every entry starting with "Uganda" is selected in turn, so the last match is the one
            // that stays.
            if (countries.getItemAtPosition(i).toString().startsWith("Uganda")) countries.setSelection(i);
        }
        // Idling lets the picker react to the selection before its dial code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+256", ccp.getSelectedCountryCodeWithPlus());

        String unique = String.valueOf(System.nanoTime());
        // The last eight digits of nanoTime follow a leading 7 to make a nine-digit local number.
        // For example, 123456789012345 gives 789012345.
        String phone = "7" + unique.substring(unique.length() - 8);
        type(screen, R.id.name, "Lydia Newcomer");
        type(screen, R.id.phone_number, phone);
        type(screen, R.id.user_email, "lydia" + unique + "@example.com");
        type(screen, R.id.user_password, "secret1");
        type(screen, R.id.user_password_retype, "secret1");
        ((CheckBox) screen.findViewById(R.id.user_agreement)).setChecked(true);
        screen.findViewById(R.id.sign_up).performClick();
        // The reply is handled on the main looper; Sign_Up finishes only once the server has
        // accepted the account.
        TestSupport.waitUntil("the sign-up reply", screen::isFinishing);
        assertEquals(Log_In.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // The new user logs in with the telephone in its international form.
        assertEquals(Launcher.class.getName(), LogInTest.landing(LogInTest.logIn("+256" + phone, "secret1")));
    }

    @Test
    public void passwordsThatDifferAreRefused() {
        TestSupport.grantPermissions();
        // Built directly with caller 0. The location is typed into the field rather than picked
        // through the places screen.
        Sign_Up screen = Robolectric.buildActivity(Sign_Up.class, new Intent().putExtra("caller", 0)).setup().get();
        String email = "garden" + System.nanoTime() + "@example.com";
        type(screen, R.id.location, "Lira");
        type(screen, R.id.name, "Lydia Newcomer");
        type(screen, R.id.phone_number, "712345678");
        type(screen, R.id.user_email, email);
        type(screen, R.id.user_password, "Garden42");
        // The retyped password differs from the first, which must stop the sign-up before anything
        // is sent.
        type(screen, R.id.user_password_retype, "Garden24");
        screen.findViewById(R.id.sign_up).performClick();

        // The mismatch error is set on the first password field.
        assertEquals("Passwords do not match", String.valueOf(((EditText) screen.findViewById(R.id.user_password)).getError()));
        // Idling runs any posted step, then the screen must still be open and must have started
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertNull(TestSupport.nextStarted());
        // No account was made: the first password does not log in.
        assertEquals("Oops...This went wrong : Wrong username or password", LogInTest.refusal(LogInTest.logIn(email, "Garden42")));
    }
}
