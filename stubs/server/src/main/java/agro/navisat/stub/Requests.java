// Stand-in for the AMS back-end servers (not available here): service requests and the service
// marketplace - place a request on an event, an event's requests, an agronomist's incoming
// requests, respond to a request, a request's responses and their files (Place_Request, Requests,
// Responses, Requests_Frag, Accept_Request).
package agro.navisat.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Lookups from data.json: "service_categories" (service_category_id, service_category_name),
 * "service_sub_categories" (sub_cat_id, sub_cat_name, service_category_id) and
 * "service_providers" (core_id, player_user_username, sub_cat_ids: the sub-categories served);
 * the agronomist users (user_role_id "1" or "4") provide every service, by their core_id.
 *
 * <p>Requests are kind "service_requests": id, farmer_id (the farmer's user id), event_id (the
 * farmer's event whose id Place_Request posts as field_activity_id; absent when none),
 * activity_id (that event's), activity_name, title (the sub-category's name),
 * service_category_id, sub_cat_id, field_user (the provider's core id), start_date, end_date,
 * expiry_date, status ("Scheduled", "In Progress" once answered), request_status (0 pending, 1
 * answered), date_created. Responses are kind "service_responses" in ResponseModel's keys; each
 * names a file kept in the server's uploads.
 */
final class Requests {
    private Requests() {
    }

    static void register(StubServer s) {
        Store store = s.store;

        s.get("ewayo", "ServiceCategory/getServiceCategory", r -> store.all("service_categories"));

        // payload: a service_category_id.
        s.get("ewayo", "Service/getSubCatData", r -> store.filter("service_sub_categories",
                c -> r.param("payload", "").equals(Store.str(c, "service_category_id"))));

        // payload: a sub-category's name; its providers from data.json, then the agronomists.
        s.get("ewayo", "Service/getServiceProviders", r -> {
            JsonObject sub = store.find("service_sub_categories", c -> r.param("payload", "").equals(Store.str(c, "sub_cat_name")));
            List<JsonObject> providers = new ArrayList<>();
            for (JsonObject p : store.all("service_providers")) {
                if (sub != null && p.getAsJsonArray("sub_cat_ids").contains(sub.get("sub_cat_id"))) {
                    providers.add(provider(Store.str(p, "core_id"), Store.str(p, "player_user_username")));
                }
            }
            for (JsonObject u : store.filter("users", u -> "1".equals(Store.str(u, "user_role_id")) || "4".equals(Store.str(u, "user_role_id")))) {
                providers.add(provider(Store.str(u, "core_id"), Store.str(u, "full_names")));
            }
            return providers;
        });

        // A farmer places a request with a provider (field_user, a core id); the provider is notified.
        s.post("ams", "MyEvents/create", r -> {
            if (r.param("userId", "").isEmpty() || r.param("field_user", "").isEmpty()) {
                return StubServer.error("Pick a service provider");
            }
            JsonObject event = store.find("events", e -> r.param("field_activity_id", "").equals(Store.str(e, "id"))
                    && r.param("userId").equals(Store.str(e, "user_id")));
            JsonObject sub = store.find("service_sub_categories", c -> r.param("field_specific_service", "").equals(Store.str(c, "sub_cat_id")));
            JsonObject request = new JsonObject();
            request.addProperty("farmer_id", r.param("userId"));
            if (event != null) {
                request.addProperty("event_id", Store.str(event, "id"));
            }
            request.addProperty("activity_id", event == null ? "" : Store.str(event, "activity_id"));
            request.addProperty("activity_name", r.param("field_activity_name", ""));
            request.addProperty("title", sub == null ? r.param("field_specific_service", "") : Store.str(sub, "sub_cat_name"));
            request.addProperty("service_category_id", r.param("field_service_type", ""));
            request.addProperty("sub_cat_id", r.param("field_specific_service", ""));
            request.addProperty("field_user", r.param("field_user"));
            request.addProperty("start_date", r.param("field_start_date", ""));
            request.addProperty("end_date", r.param("field_end_date", ""));
            request.addProperty("expiry_date", r.param("field_expiry_date", ""));
            request.addProperty("status", "Scheduled");
            request.addProperty("request_status", 0);
            request.addProperty("date_created", StubServer.now());
            store.add("service_requests", request);
            notifyProvider(s, request);
            return StubServer.success("Request placed successfully");
        });

        // By "id": an event's requests (RequestsModel); by "coreId": the requests to that provider
        // (AgroRequest). Each row carries its count of "responses" and the requesting "user".
        s.post("ams", "myRequests", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : page(r, r.has("coreId")
                    ? store.filter("service_requests", q -> r.param("coreId").equals(Store.str(q, "field_user")))
                    : store.filter("service_requests", q -> r.param("id", "").equals(Store.str(q, "event_id"))))) {
                JsonObject row = q.deepCopy();
                row.addProperty("responses", String.valueOf(responsesTo(store, Store.str(q, "id")).size()));
                JsonObject farmer = store.byId("users", Store.str(q, "farmer_id"));
                row.add("user", farmer == null ? new JsonObject() : Accounts.publicUser(farmer));
                rows.add(row);
            }
            return StubServer.success(rows);
        });

        // A request's responses (ResponseModel).
        s.post("ams", "myResponses", r -> StubServer.success(page(r, responsesTo(store, r.param("id", "")))));

        // A provider answers a request (Accept_Request): "1" when kept, "0" otherwise. A file sent
        // with it is kept; without one the response's quotation is written as its file.
        s.post("ewayo", "ServiceRequest/addResponse", r -> {
            JsonObject request = store.byId("service_requests", r.param("request_id"));
            if (request == null || r.param("field_total_cost", "").trim().isEmpty()
                    || r.param("field_start_date", "").isEmpty() || r.param("field_end_date", "").isEmpty()) {
                return Reply.text(200, "0");
            }
            JsonObject player = store.find("users", u -> r.param("core_id", "").equals(Store.str(u, "core_id")));
            String name = player == null ? r.param("core_id", "") : Store.str(player, "full_names");
            String id = store.nextId("service_responses");
            String quotation = "Quotation for " + Store.str(request, "activity_name") + " (" + Store.str(request, "title")
                    + ") by " + name + ": " + r.param("field_total_cost").trim() + ", from "
                    + r.param("field_start_date") + " to " + r.param("field_end_date") + ".";
            Request.Upload file = r.uploads().isEmpty() ? new Request.Upload("file", "quotation-" + id + ".txt",
                    "text/plain", (quotation + "\n").getBytes(StandardCharsets.UTF_8)) : r.uploads().get(0);
            JsonObject response = new JsonObject();
            response.addProperty("id", id);
            response.addProperty("service_response_id", id);
            response.addProperty("service_response_client_id", r.param("client_id", ""));
            response.addProperty("service_response_request_id", Store.str(request, "id"));
            response.addProperty("service_response_start_date", r.param("field_start_date"));
            response.addProperty("service_response_end_date", r.param("field_end_date"));
            response.addProperty("service_response_total_cost", r.param("field_total_cost").trim());
            response.addProperty("service_response_quotation", quotation);
            response.addProperty("service_response_file_name", file.fileName);
            // ResponseAdapter downloads files_url + "uploads/farmer_milestone/" + this name.
            response.addProperty("service_response_file_url", s.saveUpload(file).substring("uploads/".length()));
            response.addProperty("user_player_id", r.param("user_id", ""));
            response.addProperty("core_id", r.param("core_id", ""));
            response.addProperty("player_user_username", name);
            response.addProperty("player_name", name);
            response.addProperty("user_created", r.param("user_id", ""));
            response.addProperty("date_created", r.param("date_created", StubServer.now()));
            response.addProperty("user_updated", "");
            response.addProperty("date_updated", "");
            response.addProperty("service_response_status", "0");
            response.addProperty("publish", "1");
            store.add("service_responses", response);
            request.addProperty("request_status", 1);
            request.addProperty("status", "In Progress");
            return Reply.text(200, "1");
        });
    }

    private static List<JsonObject> responsesTo(Store store, String requestId) {
        return store.filter("service_responses", x -> requestId.equals(Store.str(x, "service_response_request_id")));
    }

    private static JsonObject provider(String coreId, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("core_id", coreId);
        p.addProperty("player_user_username", name);
        return p;
    }

    /** Rows from "floor", at most "count". */
    private static List<JsonObject> page(Request r, List<JsonObject> rows) {
        int floor = Math.min(Math.max(0, Integer.parseInt(r.param("floor", "0"))), rows.size());
        int count = Math.max(0, Integer.parseInt(r.param("count", "10")));
        return rows.subList(floor, Math.min(floor + count, rows.size()));
    }

    /**
     * Socket "notification" to the provider's room when the provider is a user, in the keys of
     * the app's activity notifications (ActivityModel); it is kept in "notifications" too.
     */
    private static void notifyProvider(StubServer s, JsonObject request) {
        JsonObject provider = s.store.find("users", u -> Store.str(request, "field_user").equals(Store.str(u, "core_id")));
        if (provider == null) {
            return;
        }
        JsonObject farmer = s.store.byId("users", Store.str(request, "farmer_id"));
        JsonObject data = new JsonObject();
        data.addProperty("activity_name", Store.str(request, "activity_name"));
        JsonObject note = new JsonObject();
        note.addProperty("obj_id", Store.str(request, "id"));
        note.addProperty("obj_table", "activity_requests");
        note.addProperty("user_id", Store.str(request, "farmer_id"));
        note.addProperty("ref_user_id", Store.str(provider, "id"));
        note.addProperty("full_names", farmer == null ? "" : Store.str(farmer, "full_names"));
        note.addProperty("user_photo", farmer == null ? "" : Store.str(farmer, "user_photo"));
        note.addProperty("timestamp", StubServer.now());
        note.addProperty("notification_status", "0");
        note.add("data", data);
        note.addProperty("activity_derived_name", "placed a service request");
        s.store.add("notifications", note);
        note.addProperty("nId", Store.str(note, "id"));
        s.emitToRoom("Navisat_Agro_Sys" + Store.str(provider, "id"), "notification", note.toString());
    }
}
