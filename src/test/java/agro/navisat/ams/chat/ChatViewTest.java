package agro.navisat.ams.chat;

import static agro.navisat.ams.TestSupport.findText;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Chat_View;
import agro.navisat.ams.activities.Launcher;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A conversation (Chat_View): its history, sending, refusing an empty message, a live message. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewTest {

    /** Sends a message from one user to another through the server's Chat/chat, as Chat_View does. */
    static void send(UserData from, UserData to, String text) throws Exception {
        API_Service api = TestSupport.api();
        String reply = api.sendChat(TestSupport.token(), text, to.getId(),
                to.getFullNames(), from.getFullNames(), "", "12:15:00", from.getId()).execute().body().string();
        assertEquals("success", new JSONObject(reply).getString("type"));
    }

    /** Opens the conversation with the partner as NewChatAdapter does. */
    static Chat_View open(UserData partner) throws Exception {
        return TestSupport.launch(conversation(partner));
    }

    static Intent conversation(UserData partner) throws Exception {
        return new Intent(TestSupport.app(), Chat_View.class).putExtra("chat_model", new JSONObject()
                .put("user_id", partner.getId()).put("full_names", partner.getFullNames()).toString());
    }

    private static View screen(Chat_View chat) {
        return chat.getWindow().getDecorView();
    }

    /** A conversation longer than the screen opens at its newest message; scrolling up pages back. */
    @Test
    public void historyShowsNewestAtTheBottomAndPagesBackOnScroll() throws Exception {
        UserData partner = TestSupport.newUser("Hana History", "2");
        UserData me = TestSupport.newUser("Hugo History", "2");
        for (int i = 1; i <= 11; i++) send(partner, me, "Note " + i);
        send(partner, me, "Are the seedlings up?");
        send(me, partner, "Yes, since Monday");
        Chat_View chat = open(partner);
        waitUntil("the latest messages", () -> findText(screen(chat), "Yes, since Monday") != null
                && findText(screen(chat), "Are the seedlings up?") != null);
        int[] older = new int[2], newer = new int[2];
        findText(screen(chat), "Are the seedlings up?").getLocationOnScreen(older);
        findText(screen(chat), "Yes, since Monday").getLocationOnScreen(newer);
        assertTrue("the newest message is below the older one", newer[1] > older[1]);
        assertEquals(R.id.out_message, findText(screen(chat), "Yes, since Monday").getId());
        assertEquals(R.id.in_message, findText(screen(chat), "Are the seedlings up?").getId());
        assertNotNull("sent at 12:15:00", findText(screen(chat), "12:15 PM"));
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        waitUntil("the first message after scrolling up", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(screen(chat), "Note 1") != null;
        });
    }

    @Test
    public void typingEnablesSendAndSendingShowsTheMessage() throws Exception {
        UserData partner = TestSupport.newUser("Sara Send", "2");
        TestSupport.newUser("Sam Send", "2");
        Chat_View chat = open(partner);
        View send = chat.findViewById(R.id.send);
        EditText message = chat.findViewById(R.id.message);
        assertEquals(View.GONE, send.getVisibility());
        message.setText("Rain is coming");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The typed text stays in the field until the server has taken the message.
        waitUntil("the sent message", () -> message.getText().length() == 0
                && findText(screen(chat), "Rain is coming") != null);
        assertEquals(R.id.out_message, findText(screen(chat), "Rain is coming").getId());
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        UserData partner = TestSupport.newUser("Eve Empty", "2");
        TestSupport.newUser("Eli Empty", "2");
        Chat_View chat = open(partner);
        ((EditText) chat.findViewById(R.id.message)).setText("   ");
        chat.findViewById(R.id.send).performClick();
        assertEquals("Message cannot be empty", ShadowToast.getTextOfLatestToast());
        waitUntil("the history is loaded", () -> chat.findViewById(R.id.pbar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_recycler)).getChildCount());
    }

    /**
     * B writes while A's conversation with B is open: the message comes through the socket to A's
     * room, which Launcher (the farmer's home screen, under Chat_View) joins, and shows at once.
     */
    @Test
    public void messageFromThePartnerArrivesLive() throws Exception {
        TestSupport.grantPermissions();
        UserData b = TestSupport.newUser("Bea Live", "2");
        UserData a = TestSupport.newUser("Abe Live", "2");
        Robolectric.buildActivity(Launcher.class).setup();
        waitUntil("Launcher joins A's room", () -> ShadowLog.getLogsForTag("Socket").stream()
                .anyMatch(log -> log.msg.equals("Socket Connected!")));
        Chat_View left = Robolectric.buildActivity(Chat_View.class, conversation(b)).setup().destroy().get();
        Chat_View chat = open(b);
        waitUntil("the history is loaded", () -> chat.findViewById(R.id.pbar).getVisibility() == View.GONE);
        // The app's room join has no acknowledgement: a message the server emits before it has
        // handled the join reaches no one, so B writes again after a while until one arrives.
        long[] sent = {0};
        waitUntil("the live message", () -> {
            if (findText(screen(chat), "The \"Kubota\" tractor is free today") != null) return true;
            if (System.currentTimeMillis() - sent[0] > 3000) {
                try {
                    send(b, a, "The \"Kubota\" tractor is free today");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                sent[0] = System.currentTimeMillis();
            }
            return false;
        });
        TextView shown = findText(screen(chat), "The \"Kubota\" tractor is free today");
        assertEquals(R.id.in_message, shown.getId());
        // The conversation left before takes no message.
        assertEquals(0, ((RecyclerView) left.findViewById(R.id.chat_recycler)).getAdapter().getItemCount());
    }
}
