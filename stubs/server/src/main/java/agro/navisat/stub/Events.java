// Stand-in for the AMS back-end servers (not available here): scheduled events - list, schedule,
// delete, activity types, an event's details (Events, Schedule_Event, EventDetails) - and the
// soil test lookups (Soil_Test).
package agro.navisat.stub;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Events are kind "events", kept as Schedule_Event posts them: id, ref_id, user_id, season_id,
 * title (the activity type's id), activity_id (the sub-activity's farm_activity_type_id),
 * header_id, start_date, end_date, status, Observation (the remarks) and field_id (resource_id,
 * or the season's field when none is sent); the sub-activity's description, has_inputs and
 * fertilizer programme come from data.json "activity_types". An event read back joins in its
 * season's crop and field names, variety, end date and expected yield, its duration and its count
 * of service requests ("service_requests" with event_id = the event, see Requests).
 */
final class Events {
    private Events() {
    }

    static void register(StubServer s) {
        Store store = s.store;

        // Callers send user_id and one of season_id, activity_id, date (a day the event spans), or none.
        s.post("ams", "ScheduledActivities/getEvents", r -> {
            String date = r.param("date", "");
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject e : store.filter("events", e -> r.param("user_id", "").equals(Store.str(e, "user_id"))
                    && (!r.has("season_id") || r.param("season_id").equals(Store.str(e, "season_id")))
                    && (!r.has("activity_id") || r.param("activity_id").equals(Store.str(e, "activity_id")))
                    && (date.isEmpty() || (Store.str(e, "start_date").compareTo(date) <= 0
                    && Store.str(e, "end_date").compareTo(date) >= 0)))) {
                events.add(readBack(store, e));
            }
            return StubServer.success(events);
        });

        s.post("ams", "ScheduledActivities/createScheduleActivity", r -> {
            if (r.param("start", "").isEmpty() || r.param("end", "").isEmpty() || r.param("status", "").isEmpty()) {
                return StubServer.error("Start date, end date and status are required");
            }
            JsonObject season = store.byId("seasons", r.param("season_id"));
            JsonObject sub = subactivity(store, r.param("activity_id"));
            JsonObject event = new JsonObject();
            event.addProperty("ref_id", r.param("ref_id", "-1"));
            event.addProperty("user_id", r.param("user_id", ""));
            event.addProperty("season_id", r.param("season_id", ""));
            event.addProperty("title", r.param("title", ""));
            event.addProperty("activity_id", r.param("activity_id", ""));
            event.addProperty("header_id", r.param("header_id", ""));
            event.addProperty("start_date", r.param("start"));
            event.addProperty("end_date", r.param("end"));
            event.addProperty("status", r.param("status"));
            event.addProperty("Observation", r.param("remarks", ""));
            event.addProperty("field_id", !r.param("resource_id", "").isEmpty() ? r.param("resource_id")
                    : season == null ? "" : Store.str(season, "field_id"));
            event.addProperty("farm_activity_type_description", sub == null ? r.param("title", "") : Store.str(sub, "farm_activity_type_description"));
            event.addProperty("has_inputs", sub == null ? "0" : Store.str(sub, "has_inputs"));
            event.addProperty("fertilizer_program_id", sub == null ? "" : Store.str(sub, "activity_fertilizer_program_id"));
            event.addProperty("color", "");
            event.addProperty("textColor", "");
            event.addProperty("publish", "1");
            event.addProperty("last_update_date", StubServer.now());
            event.addProperty("last_update_id", r.param("user_id", ""));
            store.add("events", event);
            People.notifyFollowers(s, Store.str(event, "user_id"), "scheduled_activities", Store.str(event, "id"),
                    Store.str(event, "farm_activity_type_description"));
            return StubServer.success("Event scheduled successfully");
        });

        s.post("ams", "ScheduledActivities/deleteScheduleActivity", r -> store.delete("events", r.param("id"))
                ? StubServer.success("Event deleted successfully") : StubServer.error("No such event"));

        // Activity types with their sub-activities: a bare array (a typed list in the app).
        s.get("ams", "ScheduledActivities/fetchEventTypes", r -> store.seed("activity_types"));

        // An event's details (EventDetailsModel).
        s.get("ams", "MyEvents/moreInfo", r -> {
            JsonObject event = store.byId("events", r.param("id"));
            // MilestoneDetails asks the same with a milestone's id (numbered with the events, see Milestones).
            JsonObject milestone = store.byId("milestones", r.param("id"));
            if (event == null && milestone != null) {
                return StubServer.success(Milestones.details(store, milestone));
            }
            return event == null ? StubServer.error("No such event") : StubServer.success(details(store, event));
        });

        // Soil_Test's lookups: bare arrays from data.json.
        s.post("ams", "UserAccount/readSoilTester", r -> store.seed("soil_testers"));
        s.post("ams", "TestCode/read", r -> store.seed("test_codes"));
    }

    /** The event in EventsProfile's keys, with its season's names and its count of requests. */
    static JsonObject readBack(Store store, JsonObject event) {
        JsonObject copy = event.deepCopy();
        JsonObject season = store.byId("seasons", Store.str(event, "season_id"));
        JsonObject joined = season == null ? new JsonObject() : Seasons.joined(store, season);
        for (String key : new String[]{"crop_id", "crop_name", "crop_variety", "crop_season_end_date",
                "crop_season_expected_yield_qty", "crop_season_expected_yield_unit"}) {
            copy.addProperty(key, joined.has(key) ? Store.str(joined, key) : "");
        }
        copy.addProperty("field_name", fieldName(store, event, joined));
        copy.addProperty("duration", duration(event));
        copy.addProperty("estimated_time", duration(event));
        copy.addProperty("requests", String.valueOf(store.filter("service_requests",
                q -> Store.str(event, "id").equals(Store.str(q, "event_id"))).size()));
        return copy;
    }

    /** EventDetailsModel's keys: field, location (the field's farm and its country), duration, start, observation. */
    private static JsonObject details(Store store, JsonObject event) {
        JsonObject read = readBack(store, event);
        JsonObject field = store.byId("fields", Store.str(event, "field_id"));
        JsonObject farm = field == null ? null : store.byId("farms", Store.str(field, "field_farm_id"));
        JsonObject details = new JsonObject();
        details.addProperty("field", Store.str(read, "field_name"));
        details.addProperty("location", farm == null ? "" : Store.str(farm, "farm_name") + ", " + Store.str(farm, "country"));
        details.addProperty("duration", Store.str(read, "duration"));
        details.addProperty("start", Store.str(event, "start_date"));
        details.addProperty("observation", Store.str(event, "Observation"));
        details.addProperty("status", Store.str(event, "status"));
        return details;
    }

    /** The event's field's name; the season's field name when the field is not there. */
    private static String fieldName(Store store, JsonObject event, JsonObject joinedSeason) {
        JsonObject field = store.byId("fields", Store.str(event, "field_id"));
        String name = field != null ? Store.str(field, "field_name") : Store.str(joinedSeason, "field_name");
        return name == null ? "" : name;
    }

    /** Days from start to end, both counted, e.g. "3 days". */
    private static String duration(JsonObject event) {
        try {
            long days = ChronoUnit.DAYS.between(LocalDate.parse(Store.str(event, "start_date").substring(0, 10)),
                    LocalDate.parse(Store.str(event, "end_date").substring(0, 10))) + 1;
            return days + (days == 1 ? " day" : " days");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The sub-activity of data.json "activity_types" with this farm_activity_type_id, or null. */
    private static JsonObject subactivity(Store store, String id) {
        JsonElement types = store.seed("activity_types");
        for (JsonElement type : types == null ? new JsonArray() : types.getAsJsonArray()) {
            for (JsonElement sub : type.getAsJsonObject().getAsJsonArray("subactivity")) {
                if (sub.getAsJsonObject().get("farm_activity_type_id").getAsString().equals(id)) {
                    return sub.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
