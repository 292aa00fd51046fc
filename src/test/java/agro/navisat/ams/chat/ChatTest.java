/*
 * Drives the Chat inbox and the NewChat screen under Robolectric on data set up through
 * API_Service. Users are created first, and then messages, through ChatViewTest.send, or a follow
 * link in both directions are stored. Each screen is launched with a caller extra, 0 for the
 * farmer's inbox and 1 for the agronomist's. The test waits for text to appear in its view tree.
 * tapRow is the shared last step: it clicks a listed name and launches the Chat_View that the
 * click starts.
 */
package agro.navisat.ams.chat;

import static agro.navisat.ams.TestSupport.findText;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Chat;
import agro.navisat.ams.activities.Chat_View;
import agro.navisat.ams.activities.NewChat;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inbox (Chat, a farmer's and an agronomist's) and New chat (NewChat). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** One user asks to follow the other, who accepts, through the server's follow route. */
    static void followEachOther(UserData a, UserData b) throws Exception {
        // Both calls use the same API client and token. The first asks with "0" from a to b, and
        // its body is closed unread to release the connection. The second answers with "1" from b
        // back to a, and its reply must report type success.
        API_Service api = TestSupport.api();
        String token = TestSupport.token();
        api.followRequest(a.getId(), "0", b.getId(), "", token).execute().body().close();
        String reply = api.followRequest(b.getId(), "1", a.getId(), "", token).execute().body().string();
        assertEquals("success", new JSONObject(reply).getString("type"));
    }

    private static Activity open(Class<? extends Activity> screen, int caller) {
        // The caller extra picks which user's list the screen shows, so every launch here sets it.
        Intent intent = new Intent(TestSupport.app(), screen);
        intent.putExtra("caller", caller);
        return TestSupport.launch(intent);
    }

    /** Taps the row showing the text and returns the Chat_View it opens. */
    private static Chat_View tapRow(Activity list, String text) {
        // The list fills after a server load, so the row is awaited before findText is called
        // again to get the view to tap.
        waitUntil(text + " listed", () -> findText(list.getWindow().getDecorView(), text) != null);
        TestSupport.tap(findText(list.getWindow().getDecorView(), text));
        Intent next = TestSupport.nextStarted();
        assertEquals(Chat_View.class.getName(), next.getComponent().getClassName());
        return TestSupport.launch(next);
    }

    @Test
    public void farmerInboxShowsTheLatestMessageAndOpensTheConversation() throws Exception {
        UserData partner = TestSupport.newUser("Ida Inbox", "2");
        UserData me = TestSupport.newUser("Ian Inbox", "2");
        ChatViewTest.send(partner, me, "Did the rain come?");
        ChatViewTest.send(me, partner, "Yes, plenty of it");
        Activity inbox = open(Chat.class, 0);
        waitUntil("the conversation", () -> findText(inbox.getWindow().getDecorView(), "Yes, plenty of it") != null);
        // The message went out with the time "12:15:00", and the inbox shows it in 12-hour form.
        assertNotNull("sent at 12:15:00", findText(inbox.getWindow().getDecorView(), "12:15 PM"));
        Chat_View chat = tapRow(inbox, "Ida Inbox");
        // The conversation's action bar is titled with the partner's name.
        assertEquals("Ida Inbox", chat.getSupportActionBar().getTitle());
        waitUntil("the history", () -> findText(chat.getWindow().getDecorView(), "Did the rain come?") != null);
    }

    /** The agronomist's inbox opens the conversation as the agronomist, not as the farmer. */
    @Test
    public void agronomistInboxOpensTheConversationAsTheAgronomist() throws Exception {
        UserData farmer = TestSupport.newUser("Fay Farmer", "2");
        UserData agronomist = TestSupport.newUser("Abel Agronomist", "1");
        ChatViewTest.send(agronomist, farmer, "Spray on Friday");
        Activity inbox = open(Chat.class, 1);
        Chat_View chat = tapRow(inbox, "Fay Farmer");
        waitUntil("the agronomist's own message", () -> findText(chat.getWindow().getDecorView(), "Spray on Friday") != null);
        // out_message marks the viewer's own side, so the agronomist's message showing there
        // proves Chat_View opened as the agronomist.
        assertEquals(R.id.out_message, findText(chat.getWindow().getDecorView(), "Spray on Friday").getId());
        inbox.findViewById(R.id.chat).performClick();   // the chat button keeps the agronomist's inbox
        assertEquals(1, TestSupport.nextStarted().getIntExtra("caller", 0));
    }

    @Test
    public void newChatListsTheFollowedUsersAndOpensAConversation() throws Exception {
        UserData partner = TestSupport.newUser("Nora Newchat", "2");
        UserData me = TestSupport.newUser("Ned Newchat", "2");
        // The follow link is made before NewChat opens so that the partner is listed there.
        followEachOther(me, partner);
        Activity inbox = open(Chat.class, 0);
        inbox.findViewById(R.id.start_chat).performClick();
        Activity newChat = TestSupport.launch(TestSupport.nextStarted());
        assertEquals(NewChat.class, newChat.getClass());
        Chat_View chat = tapRow(newChat, "Nora Newchat");
        assertEquals("Nora Newchat", chat.getSupportActionBar().getTitle());
        // chat_model is a JSON string, and its user_id must be the partner's id.
        assertEquals(partner.getId(), new JSONObject(chat.getIntent().getStringExtra("chat_model")).getString("user_id"));
    }
}
