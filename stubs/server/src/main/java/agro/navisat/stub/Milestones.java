// Stand-in for the AMS back-end servers (not available here): milestones - the user's feed, the
// fields and activities a milestone is added to, adding one with its files, a milestone's details
// (Milestones, Add_Milestone, MilestoneDetails).
package agro.navisat.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Milestones are kind "milestones": id, user_id, field_id, event_id (the field's activity: one of
 * the user's events, see Events, posted as field_activity), date_created and assets, each
 * {url, name, file_type}: url is the kept file's name, which MilestonesAdapter fetches from
 * files_url + "uploads/farmer_milestone/" + url (the core's "uploads/*" serves it), file_type "1"
 * an image, "2" a PDF, "3" any other file. A milestone takes its id from the events' numbering,
 * so an id names either an event or a milestone: MyEvents/moreInfo (Events) answers a milestone's
 * id with {@link #details}. A new milestone is a "milestone" notification to each user who follows
 * its author (see People).
 */
final class Milestones {
    private Milestones() {
    }

    static void register(StubServer s) {
        Store store = s.store;

        // The user's feed (MilestoneModel), newest first: the milestones created and the
        // activities scheduled, from "floor", at most "count".
        s.post("ams", "Milestone", r -> {
            String user = r.param("userId", "");
            JsonObject author = store.byId("users", user);
            String name = author == null ? "" : Store.str(author, "full_names");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : store.filter("milestones", m -> user.equals(Store.str(m, "user_id")))) {
                JsonObject row = row("milestone", Store.str(m, "id"), Store.str(m, "date_created"), name);
                row.addProperty("milestone_activity_id", Store.str(m, "event_id"));
                row.addProperty("milestone_user_id", user);
                row.add("assets", m.get("assets"));
                rows.add(0, row);
            }
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject e : store.filter("events", e -> user.equals(Store.str(e, "user_id")))) {
                JsonObject row = row("scheduled_activities", Store.str(e, "id"), Store.str(e, "last_update_date"), name);
                row.addProperty("scheduled_activity_id", Store.str(e, "id"));
                row.addProperty("activity_derived_name", Store.str(e, "farm_activity_type_description"));
                events.add(0, row);
            }
            rows.addAll(events);
            // Stable: rows of the same second keep milestones first, newest first.
            rows.sort(Comparator.comparing((JsonObject x) -> Store.str(x, "DATE_CREATED")).reversed());
            int floor = Math.min(Math.max(0, Integer.parseInt(r.param("floor", "0"))), rows.size());
            int count = Math.max(0, Integer.parseInt(r.param("count", "10")));
            return StubServer.success(rows.subList(floor, Math.min(floor + count, rows.size())));
        });

        // Without field_id: the fields of the user's events (MilestoneFieldModel); with it, the
        // user's events on that field (MilestoneActivityModel). Bare arrays (typed lists).
        s.get("ams", "Milestone/readFieldsActivities", r -> {
            String user = r.param("userId", "");
            List<JsonObject> events = store.filter("events", e -> user.equals(Store.str(e, "user_id"))
                    && !text(e, "field_id").isEmpty());
            if (r.has("field_id")) {
                List<JsonObject> activities = new ArrayList<>();
                for (JsonObject e : events) {
                    if (r.param("field_id").equals(Store.str(e, "field_id"))) {
                        JsonObject activity = new JsonObject();
                        activity.addProperty("id", Store.str(e, "id"));
                        activity.addProperty("farm_activity_type_description", text(e, "farm_activity_type_description"));
                        activities.add(activity);
                    }
                }
                return activities;
            }
            Map<String, JsonObject> fields = new LinkedHashMap<>();
            for (JsonObject e : events) {
                JsonObject field = new JsonObject();
                field.addProperty("field_id", Store.str(e, "field_id"));
                field.addProperty("field_name", text(Events.readBack(store, e), "field_name"));
                fields.putIfAbsent(Store.str(e, "field_id"), field);
            }
            return new ArrayList<>(fields.values());
        });

        // Multipart: field, field_activity (an event id), userId and the files as parts "file[]".
        s.post("ams", "Milestone/uploadMilestone", r -> {
            String user = r.param("userId", "");
            JsonObject event = store.byId("events", r.param("field_activity"));
            if (user.isEmpty() || r.param("field", "").isEmpty() || event == null) {
                return StubServer.error("Select a field and an activity");
            }
            if (r.uploads().isEmpty()) {
                return StubServer.error("Please select a file");
            }
            JsonArray assets = new JsonArray();
            for (Request.Upload upload : r.uploads()) {
                JsonObject asset = new JsonObject();
                asset.addProperty("url", s.saveUpload(upload).substring("uploads/".length()));
                asset.addProperty("name", upload.fileName);
                asset.addProperty("file_type", fileType(upload));
                assets.add(asset);
            }
            JsonObject milestone = new JsonObject();
            milestone.addProperty("id", store.nextId("events"));
            milestone.addProperty("user_id", user);
            milestone.addProperty("field_id", r.param("field"));
            milestone.addProperty("event_id", Store.str(event, "id"));
            milestone.addProperty("date_created", StubServer.now());
            milestone.add("assets", assets);
            store.add("milestones", milestone);
            People.notifyFollowers(s, user, "milestone", Store.str(milestone, "id"),
                    text(event, "farm_activity_type_description"));
            return StubServer.success("Milestone added successfully");
        });
    }

    /**
     * MilestoneDetailsModel's keys from the milestone's activity (event): its status, field,
     * location (the field's farm and country), start, duration (as for an event, e.g. "3 days") and
     * observation.
     */
    static JsonObject details(Store store, JsonObject milestone) {
        JsonObject event = store.byId("events", Store.str(milestone, "event_id"));
        JsonObject read = event == null ? new JsonObject() : Events.readBack(store, event);
        JsonObject field = store.byId("fields", Store.str(milestone, "field_id"));
        JsonObject farm = field == null ? null : store.byId("farms", Store.str(field, "field_farm_id"));
        JsonObject details = new JsonObject();
        details.addProperty("status", text(event, "status"));
        details.addProperty("field", field != null ? text(field, "field_name") : text(read, "field_name"));
        details.addProperty("location", farm == null ? "" : text(farm, "farm_name") + ", " + text(farm, "country"));
        details.addProperty("start", text(event, "start_date"));
        details.addProperty("duration", text(read, "duration"));
        details.addProperty("observation", text(event, "Observation"));
        return details;
    }

    /** A feed row in MilestoneModel's keys. */
    private static JsonObject row(String table, String id, String date, String fullNames) {
        JsonObject row = new JsonObject();
        row.addProperty("OBJECT_TABLE_NAME", table);
        row.addProperty("OBJECT_ID", id);
        row.addProperty("DATE_CREATED", date == null ? "" : date);
        row.addProperty("full_names", fullNames);
        return row;
    }

    /** "1" an image, "2" a PDF, "3" anything else, by content type or file name. */
    private static String fileType(Request.Upload upload) {
        String type = upload.contentType == null ? "" : upload.contentType.toLowerCase(Locale.ROOT);
        String name = upload.fileName == null ? "" : upload.fileName.toLowerCase(Locale.ROOT);
        if (type.startsWith("image/") || name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
            return "1";
        }
        return type.equals("application/pdf") || name.endsWith(".pdf") ? "2" : "3";
    }

    /** The member as text, "" when the object or the member is missing. */
    private static String text(JsonObject o, String key) {
        String value = Store.str(o, key);
        return value == null ? "" : value;
    }
}
