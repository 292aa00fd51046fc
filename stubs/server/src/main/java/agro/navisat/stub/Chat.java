// Stand-in for the AMS back-end servers (not available here): chat - send a message, a
// conversation, the inbox, the users one can write to (Chat, Chat_View, NewChat, Agro_Dashboard).
package agro.navisat.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Messages are kind "messages" in MessageModel's keys: id, sender_id, receiver_id, sender_name,
 * receiver_name (the users' names), message, time ("HH:mm:ss" as the sender's app writes it),
 * user_photo (the sender's), date_created. A message is sent to the receiver's room as socket
 * "message_pong": {"message": {"payload": "<the message as JSON text, its quotes escaped>"}},
 * which Chat_View parses.
 */
final class Chat {
    private Chat() {
    }

    static void register(StubServer s) {
        Store store = s.store;

        s.get("ams", "Chat/chat", r -> {
            JsonObject sender = store.byId("users", r.param("senderId"));
            JsonObject receiver = store.byId("users", r.param("receiverId"));
            if (r.param("message", "").trim().isEmpty()) {
                return StubServer.error("Message cannot be empty");
            }
            if (sender == null || receiver == null) {
                return StubServer.error("No such user");
            }
            JsonObject message = new JsonObject();
            message.addProperty("sender_id", Store.str(sender, "id"));
            message.addProperty("receiver_id", Store.str(receiver, "id"));
            message.addProperty("sender_name", Store.str(sender, "full_names"));
            message.addProperty("receiver_name", Store.str(receiver, "full_names"));
            message.addProperty("message", r.param("message").trim());
            message.addProperty("time", r.param("time", StubServer.now().substring(11)));
            message.addProperty("user_photo", Store.str(sender, "user_photo"));
            message.addProperty("date_created", StubServer.now());
            store.add("messages", message);
            JsonObject body = new JsonObject();
            String escaped = new Gson().toJson(message.toString());   // the JSON text with its quotes escaped
            body.addProperty("payload", escaped.substring(1, escaped.length() - 1));
            JsonObject pong = new JsonObject();
            pong.add("message", body);
            s.emitToRoom("Navisat_Agro_Sys" + Store.str(receiver, "id"), "message_pong", pong.toString());
            return StubServer.success("Message sent");
        });

        // The messages between receiverId and senderId, either way, newest first, from
        // lowerIndex, at most totalRecords.
        s.get("ams", "Chat/getChat", r -> {
            String a = r.param("receiverId", "");
            String b = r.param("senderId", "");
            String search = r.param("searchText", "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : store.filter("messages", m -> (a.equals(Store.str(m, "sender_id")) && b.equals(Store.str(m, "receiver_id"))
                    || b.equals(Store.str(m, "sender_id")) && a.equals(Store.str(m, "receiver_id")))
                    && Store.str(m, "message").toLowerCase(Locale.ROOT).contains(search))) {
                found.add(0, m);
            }
            return StubServer.success(page(r, found));
        });

        // The user's conversations (ChatModel), the latest first: each partner with the last message.
        s.get("ams", "Chat/getInboxConversation", r -> {
            String user = r.param("userId", "");
            String search = r.param("searchText", "").toLowerCase(Locale.ROOT);
            Map<String, JsonObject> conversations = new LinkedHashMap<>();
            List<JsonObject> messages = store.all("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i);
                boolean sent = user.equals(Store.str(m, "sender_id"));
                if (!sent && !user.equals(Store.str(m, "receiver_id"))) {
                    continue;
                }
                String partnerId = Store.str(m, sent ? "receiver_id" : "sender_id");
                JsonObject partner = store.byId("users", partnerId);
                if (partner == null || conversations.containsKey(partnerId)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("user_id", partnerId);
                row.addProperty("full_names", Store.str(partner, "full_names"));
                row.addProperty("message", Store.str(m, "message"));
                row.addProperty("time", Store.str(m, "time"));
                row.addProperty("user_photo", Store.str(partner, "user_photo"));
                conversations.put(partnerId, row);
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : conversations.values()) {
                if ((Store.str(row, "full_names") + " " + Store.str(row, "message")).toLowerCase(Locale.ROOT).contains(search)) {
                    found.add(row);
                }
            }
            return StubServer.success(page(r, found));
        });

        // The users the user follows (accepted), in FarmerProfile's and NewChatModel's keys: the
        // partner's id as both "id" and "user_id"; "password" stays empty (no password leaves the
        // server; Log_In does not read it).
        s.post("ams", "user_profile/getUserFollowing", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : store.filter("follows", f -> r.param("user_id", "").equals(Store.str(f, "user_id"))
                    && "1".equals(Store.str(f, "status")))) {
                JsonObject u = store.byId("users", Store.str(f, "following_id"));
                if (u == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.str(u, "id"));
                row.addProperty("user_id", Store.str(u, "id"));
                row.addProperty("full_names", Store.str(u, "full_names"));
                row.addProperty("email", Store.str(u, "email"));
                row.addProperty("user_photo", Store.str(u, "user_photo"));
                row.addProperty("description", Store.str(u, "email"));
                row.addProperty("password", "");
                rows.add(row);
            }
            return StubServer.success(rows);
        });
    }

    /** Rows from lowerIndex, at most totalRecords. */
    private static List<JsonObject> page(Request r, List<JsonObject> rows) {
        int floor = Math.min(Math.max(0, Integer.parseInt(r.param("lowerIndex", "0"))), rows.size());
        int count = Math.max(0, Integer.parseInt(r.param("totalRecords", "10")));
        return rows.subList(floor, Math.min(floor + count, rows.size()));
    }
}
