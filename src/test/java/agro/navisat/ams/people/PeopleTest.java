/*
 * Robolectric tests of the people screens against the server: the own Profile opened from Chat's
 * profile button, Search by part of a name leading into UserProfile, and an AgroRequestAdapter
 * card leading to the requester's UserProfile. Following is checked by the follow helper, which
 * waits for the sent toast and then expects the button to be disabled. UNIQUE makes the searched
 * names distinct from every user that earlier runs left on the server.
 */
package agro.navisat.ams.people;

import static agro.navisat.ams.TestSupport.findText;
import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Chat;
import agro.navisat.ams.activities.Profile;
import agro.navisat.ams.activities.Search;
import agro.navisat.ams.activities.UserProfile;
import agro.navisat.ams.adapters.AgroRequestAdapter;
import agro.navisat.ams.models.AgroRequest;
import agro.navisat.ams.models.UserData;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Own profile (Profile), searching users (Search), a user's profile and following (UserProfile). */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /** A name part no other user has, as the server keeps users from earlier tests. */
    private static final String UNIQUE = Long.toString(System.nanoTime(), 36);

    /** Taps Follow on the profile shown and checks the request went out. */
    private static void follow(UserProfile profile, UserData shown) {
        // The toast must name the shown user, and afterwards the Follow button must be disabled.
        profile.findViewById(R.id.follow).performClick();
        waitUntil("the answer", () -> ("Follow request sent to " + shown.getFullNames()).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.findViewById(R.id.follow).isEnabled());
    }

    @Test
    public void profileButtonShowsTheLoggedInUser() {
        UserData me = TestSupport.newUser("Olga Ownprofile", "2");
        // Chat serves only as a host for the bar; its profile button queues Profile, which is then
        // launched from the queued intent.
        Activity chat = TestSupport.launch(new Intent(TestSupport.app(), Chat.class));
        chat.findViewById(R.id.profile).performClick();
        Activity profile = TestSupport.launch(TestSupport.nextStarted());
        assertEquals(Profile.class, profile.getClass());
        // The expected values are those of the user created last, who is the session's user here.
        assertEquals("Olga Ownprofile", text(profile, R.id.name));
        assertEquals(me.getEmail(), text(profile, R.id.email));
        assertEquals(me.getTelephone(), text(profile, R.id.phone));
        assertEquals("Kampala", text(profile, R.id.country));
    }

    @Test
    public void typingPartOfANameListsTheMatchesAndOpensTheProfile() {
        // UNIQUE is appended to the surname, so only this user can match the query below.
        UserData found = TestSupport.newUser("Quentin Zebulon" + UNIQUE, "2");
        UserData me = TestSupport.newUser("Sid Searcher", "2");
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("zebulon" + UNIQUE);
        // Results are found by the user's email, which each result row shows.
        waitUntil("the match", () -> findText(search.getWindow().getDecorView(), found.getEmail()) != null);
        TestSupport.tap(findText(search.getWindow().getDecorView(), found.getEmail()));
        UserProfile profile = TestSupport.launch(TestSupport.nextStarted());
        assertEquals(found.getFullNames(), text(profile, R.id.name));
        assertEquals(found.getTelephone(), text(profile, R.id.phone));
        follow(profile, found);
        ((EditText) search.findViewById(R.id.search)).setText("nobody" + UNIQUE);   // no match: no rows left
        // A query with no match must leave zero rows rather than keep the previous results.
        waitUntil("the empty list", () -> ((RecyclerView) search.findViewById(R.id.results_recycler)).getChildCount() == 0);
    }

    /** Search closed before its card is revealed. */
    @Test
    public void closingBeforeTheRevealIsNoCrash() {
        // destroy() runs straight after setup(), then the looper runs for the reveal animation's
        // duration; the test passes only if nothing throws when the reveal comes due on the
        // destroyed activity.
        Search search = Robolectric.buildActivity(Search.class).setup().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(search.getResources().getInteger(R.integer.anim_duration_medium_medium_long)));
    }

    /** An agronomist taps a service request's card (AgroRequestAdapter): the requester's profile. */
    @Test
    public void requestCardOpensTheRequestersProfileLookedUpByName() {
        UserData farmer = TestSupport.newUser("Rita Requester" + UNIQUE, "2");
        TestSupport.newUser("Abel Agronomist", "1");
        // The request is built with Gson from the farmer's own JSON plus request_status 1, so the
        // card has only the user's data from which to find the profile.
        AgroRequest request = new Gson().fromJson("{\"request_status\": 1, \"user\": " + new Gson().toJson(farmer) + "}", AgroRequest.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The raw cast lets the test call onCreateViewHolder and onBindViewHolder with a plain
        // ViewHolder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new AgroRequestAdapter(Collections.singletonList(request), host);
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(card, 0);
        // The card becomes the host's content, so the tap reaches a view placed in a window.
        host.setContentView(card.itemView);
        TestSupport.tap(findText(card.itemView, farmer.getFullNames()));
        UserProfile profile = TestSupport.launch(TestSupport.nextStarted());
        // The profile fills in after launch, so the name is waited for before the email and the
        // Follow button are checked.
        waitUntil("the profile", () -> farmer.getFullNames().equals(text(profile, R.id.name)));
        assertEquals(farmer.getEmail(), text(profile, R.id.email));
        // A new farmer is not yet followed, so Follow starts enabled; the helper then expects it
        // to be disabled after the tap.
        assertTrue(profile.findViewById(R.id.follow).isEnabled());
        follow(profile, farmer);
    }
}
