/*
 * Robolectric tests that drive the Notifications screen against the server through API_Service. In
 * the first three tests a follow request is sent with the API, then Notifications is opened from
 * Chat's notification button and the request is answered in its dialog. The outcome is checked
 * through each side's NewChat list, or through the feed row starting EventDetails. The first three
 * tests create fresh users, so data left on the server by earlier runs cannot match their names.
 * The last test binds ActivityAdapter and FollowingAdapter directly and rebinds one row view to a
 * second entry, checking that nothing from the first binding remains.
 */
package agro.navisat.ams.people;

import static agro.navisat.ams.TestSupport.findText;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Chat;
import agro.navisat.ams.activities.EventDetails;
import agro.navisat.ams.activities.NewChat;
import agro.navisat.ams.activities.Notifications;
import agro.navisat.ams.adapters.ActivityAdapter;
import agro.navisat.ams.adapters.FollowingAdapter;
import agro.navisat.ams.models.ActivityModel;
import agro.navisat.ams.models.FollowingModel;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.utils.Session_Manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notifications: follow requests answered (accept, reject) and the activity feed. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final API_Service api = TestSupport.api();
    private final String token = TestSupport.token();

    /** The user asks to follow the other, as UserProfile's Follow does. */
    private void askToFollow(UserData user, UserData other) throws Exception {
        // The reply body is parsed as JSON and must have type success, otherwise the test stops
        // before any screen is opened; the second argument "0" is the status sent with a fresh
        // request.
        String reply = api.followRequest(user.getId(), "0", other.getId(), "", token).execute().body().string();
        assertEquals("success", new JSONObject(reply).getString("type"));
    }

    /** Opens Notifications from the bar of a screen (Chat), as the session's user. */
    private static Notifications openNotifications() {
        // Notifications is reached the way a user reaches it, through the notification button in
        // Chat's bar; the tap only queues the intent, so it is launched from the queue.
        Activity chat = TestSupport.launch(new Intent(TestSupport.app(), Chat.class));
        chat.findViewById(R.id.notification).performClick();
        return TestSupport.launch(TestSupport.nextStarted());
    }

    /**
     * The decor view holds the whole window, so text searches also reach views outside the content
     * layout.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Answers the follow request of the requester with the dialog's button. */
    private static void answer(Notifications alerts, UserData requester, int button, String toast) {
        // The row text is built from the requester's full names; waiting for it ensures the
        // request list has loaded before Accept / Reject is tapped.
        String request = "You have received a friend request from " + requester.getFullNames();
        waitUntil("the request", () -> findText(screen(alerts), request) != null);
        TestSupport.tap(findText(screen(alerts), "Accept / Reject"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Waiting first for the toast and then for the row to vanish checks both the feedback and
        // that the answered request left the list.
        waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the request gone", () -> findText(screen(alerts), request) == null);
    }

    /** True once the user's New chat lists the other user. */
    private static boolean inNewChat(UserData user, UserData other) {
        // Replaces the session's login with the given user, so NewChat loads that user's contacts;
        // the argument order therefore decides whose side is checked.
        new Session_Manager(TestSupport.app()).createLoginSession(user);
        Activity newChat = TestSupport.launch(new Intent(TestSupport.app(), NewChat.class));
        // The list is complete only once the SwipeRefreshLayout stops refreshing; looking earlier
        // would report the other user as missing.
        waitUntil("New chat loaded", () -> !((android.support.v4.widget.SwipeRefreshLayout) newChat.findViewById(R.id.scrollView)).isRefreshing());
        return findText(screen(newChat), other.getFullNames()) != null;
    }

    @Test
    public void acceptingARequestMakesBothFollowEachOther() throws Exception {
        UserData requester = TestSupport.newUser("Rhoda Requester", "2");
        UserData me = TestSupport.newUser("Moses Accepter", "2");
        askToFollow(requester, me);
        answer(openNotifications(), requester, DialogInterface.BUTTON_POSITIVE, "Follow request accepted");
        // Accepting must link both ways, so each user's NewChat is checked for the other.
        assertEquals(true, inNewChat(me, requester));
        assertEquals(true, inNewChat(requester, me));
    }

    @Test
    public void rejectingARequestRemovesIt() throws Exception {
        UserData requester = TestSupport.newUser("Rex Rejected", "2");
        UserData me = TestSupport.newUser("Mia Rejecter", "2");
        askToFollow(requester, me);
        answer(openNotifications(), requester, DialogInterface.BUTTON_NEGATIVE, "Follow request rejected");
        // After a rejection the requester's NewChat must not list the user who declined.
        assertEquals(false, inNewChat(requester, me));
    }

    /** A followed user schedules an event: it shows in the feed and the row opens EventDetails. */
    @Test
    public void feedShowsWhatFollowedUsersDoAndOpensIt() throws Exception {
        UserData followed = TestSupport.newUser("Fred Followed", "2");
        UserData me = TestSupport.newUser("Fiona Feed", "2");
        askToFollow(me, followed);
        // The ids are swapped and the status is "1", and this runs before the event is added; the
        // body is only closed because its content is not checked.
        api.followRequest(followed.getId(), "1", me.getId(), "", token).execute().body().close();
        api.addEvent("", "-1", "2025-03-01", "2025-03-02", "0", "", "Weeding", followed.getId(), token, "", "", "")
                .execute().body().close();
        Notifications alerts = openNotifications();
        // The pager's adapter is set only after loading, so moving to item 1 (the feed tab) any
        // earlier would have no page to go to.
        waitUntil("the tabs", () -> ((ViewPager) alerts.findViewById(R.id.view_pager)).getAdapter() != null);
        ((ViewPager) alerts.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The row text joins the followed user's full names with the event's activity text, here
        // "Weeding".
        String row = "Fred Followed has scheduled Weeding";
        waitUntil("the feed", () -> findText(screen(alerts), row) != null);
        TestSupport.tap(findText(screen(alerts), row));
        Intent next = TestSupport.nextStarted();
        // The tap must start EventDetails with a non-empty id extra, so the row must carry its
        // event's id.
        assertEquals(EventDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(false, next.getStringExtra("id").isEmpty());
    }

    /** A reused row shows its own entry: a follow opens nothing, an answered request has no action; noon is PM. */
    @Test
    public void reusedRowsShowTheirOwnEntryAndNoonAsPm() {
        // A bare Activity hosts the adapters; this test makes no server calls.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String noon = "timestamp: '2025-03-01 12:30:00'";
        // Position 0 is a scheduled activity and position 1 a following entry; the view ends bound
        // to the following entry, so its click must start nothing even though it was first bound
        // to an entry that opens one.
        View feed = TestSupport.rebound(new ActivityAdapter(TestSupport.rows(ActivityModel[].class,
                "[{obj_table: scheduled_activities, obj_id: 7, " + noon + "}, {obj_table: following, " + noon + "}]"), host, 0), 0, 1);
        // A 12:30 timestamp must show as 12:30PM; noon is where a 12-hour conversion can wrongly
        // give AM.
        assertEquals("12:30PM", TestSupport.text(feed, R.id.time));
        feed.findViewById(R.id.clickable_layout).performClick();
        assertNull(TestSupport.nextStarted());
        // The view ends bound to the status "1" entry, an answered request, so the action must be
        // GONE even if the status "0" binding left it visible.
        View request = TestSupport.rebound(new FollowingAdapter(TestSupport.rows(FollowingModel[].class,
                "[{status: '0', " + noon + "}, {status: '1', " + noon + "}]"), host), 0, 1);
        assertEquals(View.GONE, request.findViewById(R.id.action).getVisibility());
        assertEquals("12:30PM", TestSupport.text(request, R.id.time));
    }
}
