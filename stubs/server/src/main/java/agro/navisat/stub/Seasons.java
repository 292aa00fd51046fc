// Stand-in for the AMS back-end servers (not available here): crop seasons and their lookups
// (Add_Season, Seasons, Season_Details, Launcher's season tabs and counters).
package agro.navisat.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonObject;

/**
 * Seasons are kind "seasons", kept in SeasonsProfile's keys as Add_Season posts them ("id" and
 * "crop_season_id" the same; crop_brand is an organisation id). A season read back joins in
 * crop_name (data.json "crop_types" by crop_id), crop_technology_description
 * ("crop_technologies" by crop_technology), organization_name ("organizations" by crop_brand) and
 * field_name (kind "fields" by "id" or "field_id"; "" when the field is not there).
 *
 * <p>getAllSeasons also counts, for the user: pending follow requests to them ("follows" with
 * following_id = the user and status "0"), unread activity notifications ("notifications" with
 * ref_user_id = the user and notification_status not "1") and messages received ("messages" with
 * receiver_id = the user); 0 when a kind is empty.
 */
final class Seasons {
    private Seasons() {
    }

    /** The form fields a season keeps (security_token and the rest are not stored). */
    private static final String[] KEPT = {"crop_season_status", "crop_season_expected_yield_unit", "crop_technology",
            "crop_brand", "crop_variety", "field_id", "crop_id", "crop_season_start_date", "crop_season_end_date",
            "crop_season_user_created", "organization_id", "crop_season_expected_yield_qty"};

    static void register(StubServer s) {
        Store store = s.store;

        s.post("ams", "CropSeasons/create", r -> {
            if (r.param("field_id", "").isEmpty() || r.param("crop_id", "").isEmpty()) {
                return StubServer.error("A season needs a field and a crop");
            }
            JsonObject season = form(r);
            String id = store.nextId("seasons");
            season.addProperty("id", id);
            season.addProperty("crop_season_id", id);
            season.addProperty("crop_season_actual_yield_qty", "");
            season.addProperty("crop_season_yield_remarks", "");
            season.addProperty("crop_season_date_created", StubServer.now());
            season.addProperty("crop_season_last_update_id", r.param("crop_season_user_created", ""));
            season.addProperty("crop_season_last_update_date", StubServer.now());
            season.addProperty("publish", "1");
            store.add("seasons", season);
            return StubServer.success("Season added successfully");
        });

        s.post("ams", "CropSeasons/update", r -> {
            JsonObject changes = form(r);
            changes.addProperty("crop_season_last_update_id", r.param("crop_season_user_created", ""));
            changes.addProperty("crop_season_last_update_date", StubServer.now());
            if (store.update("seasons", r.param("crop_season_id"), changes) == null) {
                return StubServer.error("No such season");
            }
            return StubServer.success("Season updated successfully");
        });

        s.post("ams", "CropSeasons/delete", r -> store.delete("seasons", r.param("crop_season_id"))
                ? StubServer.success("Season deleted successfully") : StubServer.error("No such season"));

        // A field's seasons: a bare array (Seasons, caller 2).
        s.post("ams", "CropSeasons/getSeasons", r -> page(store, r,
                store.filter("seasons", x -> r.param("field_id", "").equals(Store.str(x, "field_id")))));

        // The user's seasons with the counters Launcher shows.
        s.post("ams", "CropSeasons/getAllSeasons", r -> {
            String user = r.param("user_id", "");
            JsonObject message = new JsonObject();
            message.add("seasons", StubServer.GSON.toJsonTree(page(store, r,
                    store.filter("seasons", x -> user.equals(Store.str(x, "crop_season_user_created"))))));
            JsonObject notifications = new JsonObject();
            notifications.add("following", count(store.filter("follows", f -> user.equals(Store.str(f, "following_id"))
                    && "0".equals(Store.str(f, "status"))).size()));
            notifications.add("activities", count(store.filter("notifications", n -> user.equals(Store.str(n, "ref_user_id"))
                    && !"1".equals(Store.str(n, "notification_status"))).size()));
            message.add("notifications", notifications);
            message.add("messages", count(store.filter("messages", m -> user.equals(Store.str(m, "receiver_id"))).size()));
            return StubServer.success(message);
        });

        // Lookups: bare arrays from data.json.
        s.get("ams", "CropSeasons/readUnits", r -> store.all("yield_units"));
        s.get("ams", "CropTypes/read", r -> store.all("crop_types"));
        s.get("ams", "CropTechnology/read", r -> store.all("crop_technologies"));
        s.get("ams", "Organization/read", r -> store.all("organizations"));
    }

    private static JsonObject form(Request r) {
        JsonObject season = new JsonObject();
        for (String key : KEPT) {
            if (r.has(key)) {
                season.addProperty(key, r.param(key));
            }
        }
        return season;
    }

    /** The seasons matching "search" (crop, variety or field name), from "floor", at most "count", names joined. */
    private static List<JsonObject> page(Store store, Request r, List<JsonObject> seasons) {
        String search = r.param("search", "").trim().toLowerCase(Locale.ROOT);
        int floor = Math.max(0, Integer.parseInt(r.param("floor", "0")));
        int count = Integer.parseInt(r.param("count", "10"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject season : seasons) {
            JsonObject joined = joined(store, season);
            String text = (Store.str(joined, "crop_name") + " " + Store.str(joined, "crop_variety") + " "
                    + Store.str(joined, "field_name")).toLowerCase(Locale.ROOT);
            if (text.contains(search)) {
                found.add(joined);
            }
        }
        return found.subList(Math.min(floor, found.size()), Math.min(floor + Math.max(0, count), found.size()));
    }

    /** A copy of the season with the names SeasonsProfile reads. */
    static JsonObject joined(Store store, JsonObject season) {
        JsonObject copy = season.deepCopy();
        JsonObject crop = store.byId("crop_types", Store.str(season, "crop_id"));
        String tech = Store.str(season, "crop_technology");
        JsonObject technology = store.find("crop_technologies", t -> tech != null && tech.equals(Store.str(t, "crop_technology_id")));
        JsonObject organisation = store.byId("organizations", Store.str(season, "crop_brand"));
        String fieldId = Store.str(season, "field_id");
        JsonObject field = store.find("fields", f -> fieldId != null
                && (fieldId.equals(Store.str(f, "id")) || fieldId.equals(Store.str(f, "field_id"))));
        copy.addProperty("crop_name", crop == null ? "" : Store.str(crop, "crop_name"));
        copy.addProperty("crop_technology_description", technology == null ? "" : Store.str(technology, "crop_technology_description"));
        copy.addProperty("organization_name", organisation == null ? "" : Store.str(organisation, "organization_name"));
        copy.addProperty("field_name", field == null ? "" : Store.str(field, "field_name"));
        return copy;
    }

    private static JsonObject count(int n) {
        JsonObject count = new JsonObject();
        count.addProperty("count", n);
        return count;
    }
}
