// Stand-in for the AMS back-end servers (not available here): people - search users, follow
// requests and their answers, a user's notifications (Search, UserProfile, Notifications,
// FollowingAdapter, ActivityAdapter).
package agro.navisat.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonObject;

/**
 * A follow request is a pending "follows" record {user_id: the requester, following_id: the
 * other user, status "0"} (see Accounts); accepting it makes the two follow each other (status
 * "1" both ways), rejecting it removes it. The activity feed is kind "notifications" in
 * ActivityModel's keys: nId and id (the same), obj_id, obj_table ("scheduled_activities",
 * "milestone", "activity_requests", "following"), user_id (who acted), ref_user_id (whom it is
 * for), full_names and user_photo (of who acted), timestamp, notification_status ("0" unread, "1"
 * once listed by getNotifications), data {activity_name}, activity_derived_name. Each is also sent
 * as socket "notification" to the room of ref_user_id.
 */
final class People {
    private People() {
    }

    static void register(StubServer s) {
        Store store = s.store;

        // Users whose name, email or telephone holds the search, not the searcher; a bare array
        // (SearchModel), an exact name first.
        s.post("ams", "index/getCompositeData", r -> {
            String search = r.param("search", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : store.all("users")) {
                String text = (Store.str(u, "full_names") + " " + Store.str(u, "email") + " "
                        + Store.str(u, "telephone")).toLowerCase(Locale.ROOT);
                if (!search.isEmpty() && text.contains(search)
                        && !Store.str(u, "id").equals(r.param("logged_in_user_id", ""))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "full_names", "email", "telephone", "user_photo"}) {
                        row.add(key, u.get(key));
                    }
                    found.add(search.equals(Store.str(u, "full_names").toLowerCase(Locale.ROOT)) ? 0 : found.size(), row);
                }
            }
            return found;
        });

        // flag "0": userId asks to follow solicitor_user_id. flag "1" / "-1": userId accepts /
        // rejects the request of solicitor_user_id.
        s.post("ams", "UserAccount/requestUpdate", r -> {
            String user = r.param("userId", "");
            String other = r.param("solicitor_user_id", "");
            JsonObject otherUser = store.byId("users", other);
            if (store.byId("users", user) == null || otherUser == null || user.equals(other)) {
                return StubServer.error("No such user");
            }
            if ("0".equals(r.param("flag"))) {
                JsonObject existing = link(store, user, other);
                if (existing != null) {
                    return StubServer.error("1".equals(Store.str(existing, "status"))
                            ? "You already follow " + Store.str(otherUser, "full_names") : "Follow request already sent");
                }
                JsonObject request = new JsonObject();
                request.addProperty("user_id", user);
                request.addProperty("following_id", other);
                request.addProperty("status", "0");
                request.addProperty("timestamp", StubServer.now());
                store.add("follows", request);
                s.emitToRoom("Navisat_Agro_Sys" + other, "notification", followRow(store, request).toString());
                return StubServer.success("Follow request sent to " + Store.str(otherUser, "full_names"));
            }
            JsonObject request = link(store, other, user);
            if (request == null || !"0".equals(Store.str(request, "status"))) {
                return StubServer.error("No such follow request");
            }
            if ("-1".equals(r.param("flag"))) {
                store.delete("follows", Store.str(request, "id"));
                return StubServer.success("Follow request rejected");
            }
            request.addProperty("status", "1");
            // The user's own pending request to the other, if any, is answered by this too.
            JsonObject back = link(store, user, other);
            if (back != null) {
                back.addProperty("status", "1");
            }
            Accounts.follow(store, user, other);
            notify(s, user, other, "following", Store.str(request, "id"), "");
            return StubServer.success("Follow request accepted");
        });

        // {following: the pending requests to the user (FollowingModel), activities: the user's
        // notifications, newest first (ActivityModel)}; listing them marks them read.
        s.post("ams", "UserAccount/getNotifications", r -> {
            String user = r.param("user_id", "");
            List<JsonObject> following = new ArrayList<>();
            for (JsonObject f : store.filter("follows", f -> user.equals(Store.str(f, "following_id"))
                    && "0".equals(Store.str(f, "status")))) {
                following.add(0, followRow(store, f));
            }
            List<JsonObject> activities = new ArrayList<>();
            for (JsonObject n : store.filter("notifications", n -> user.equals(Store.str(n, "ref_user_id")))) {
                activities.add(0, n.deepCopy());
                n.addProperty("notification_status", "1");
            }
            JsonObject message = new JsonObject();
            message.add("following", StubServer.GSON.toJsonTree(following));
            message.add("activities", StubServer.GSON.toJsonTree(activities));
            return StubServer.success(message);
        });
    }

    /** A notification to each user who follows the actor (accepted follows). */
    static void notifyFollowers(StubServer s, String actorId, String table, String objId, String activityName) {
        for (JsonObject f : s.store.filter("follows", f -> actorId.equals(Store.str(f, "following_id"))
                && "1".equals(Store.str(f, "status")))) {
            notify(s, actorId, Store.str(f, "user_id"), table, objId, activityName);
        }
    }

    /** Keeps a notification for refUserId about what actorId did and sends it to their room. */
    static void notify(StubServer s, String actorId, String refUserId, String table, String objId, String activityName) {
        JsonObject actor = s.store.byId("users", actorId);
        JsonObject data = new JsonObject();
        data.addProperty("activity_name", activityName);
        JsonObject note = new JsonObject();
        note.addProperty("obj_id", objId);
        note.addProperty("obj_table", table);
        note.addProperty("user_id", actorId);
        note.addProperty("ref_user_id", refUserId);
        note.addProperty("full_names", actor == null ? "" : Store.str(actor, "full_names"));
        note.addProperty("user_photo", actor == null ? "" : Store.str(actor, "user_photo"));
        note.addProperty("timestamp", StubServer.now());
        note.addProperty("notification_status", "0");
        note.add("data", data);
        note.addProperty("activity_derived_name", activityName);
        s.store.add("notifications", note);
        note.addProperty("nId", Store.str(note, "id"));
        s.emitToRoom("Navisat_Agro_Sys" + refUserId, "notification", note.toString());
    }

    /** The follows record from a to b, pending or accepted, or null. */
    private static JsonObject link(Store store, String a, String b) {
        return store.find("follows", f -> a.equals(Store.str(f, "user_id")) && b.equals(Store.str(f, "following_id")));
    }

    /** A follow request in FollowingModel's keys, with the requester's name and photo. */
    private static JsonObject followRow(Store store, JsonObject request) {
        JsonObject requester = store.byId("users", Store.str(request, "user_id"));
        JsonObject row = new JsonObject();
        row.addProperty("nId", Store.str(request, "id"));
        row.addProperty("obj_id", Store.str(request, "id"));
        row.addProperty("user_id", Store.str(request, "user_id"));
        row.addProperty("timestamp", Store.str(request, "timestamp"));
        row.addProperty("obj_table", "following");
        row.addProperty("status", Store.str(request, "status"));
        row.addProperty("full_names", requester == null ? "" : Store.str(requester, "full_names"));
        row.addProperty("user_photo", requester == null ? "" : Store.str(requester, "user_photo"));
        return row;
    }
}
