// Stand-in for the AMS back-end servers (not available here): farms - list, add, edit, delete, the
// farm's geofence, and the organisation's users for a farm (Farms, Add_Farm, Create_Geofence).
package agro.navisat.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Farms are kept as kind "farms" in FarmProfile's keys: id, owner_id (the user id Add_Farm posts as
 * account_name), added_by (user_id), area_unit (the area), area_metric (the unit posted as
 * area_unit_metric), farm_name, farm_type, country and farm_code (both the country code posted as
 * country), users (the ids posted as Handling_Rules, comma-separated), org_id, status, publish,
 * geofence (a list of {lat, lng}), center and geo_type. A farm goes out with account_name, the
 * owner's name.
 */
final class Farms {
    private Farms() {
    }

    static void register(StubServer s) {
        Store store = s.store;

        s.post("ams", "FarmProfileManager/createFarmProfile", r -> {
            if (r.param("farm_name", "").trim().isEmpty()) {
                return StubServer.error("The farm's name is required");
            }
            JsonObject farm = new JsonObject();
            farm.addProperty("owner_id", r.param("account_name", r.param("user_id")));
            farm.addProperty("added_by", r.param("user_id"));
            setFormValues(farm, r);
            farm.addProperty("status", "1");
            farm.addProperty("publish", "1");
            farm.add("geofence", new JsonArray());
            store.add("farms", farm);
            return StubServer.success("Farm added");
        });

        // The user's farms (owned, added or handled), floor and count paging, search on the name.
        s.get("ams", "FarmProfileManager/read", r -> {
            String userId = r.param("user_id", "");
            String search = r.param("search", "").trim().toLowerCase();
            List<JsonObject> farms = store.filter("farms", f -> isHandledBy(f, userId)
                    && String.valueOf(Store.str(f, "farm_name")).toLowerCase().contains(search));
            int floor = Math.min(Integer.parseInt(r.param("floor", "0")), farms.size());
            int count = Integer.parseInt(r.param("count", "10"));
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject farm : farms.subList(floor, Math.min(floor + count, farms.size()))) {
                page.add(withAccountName(store, farm));
            }
            return StubServer.success(page);
        });

        // The form's values replace the farm's; a value not sent keeps the farm's.
        s.post("ams", "FarmProfileManager/update_info", r -> {
            JsonObject farm = ownFarm(store, r.param("id"), r.param("user_id"));
            if (farm == null) {
                return StubServer.error("No such farm among your farms");
            }
            setFormValues(farm, r);
            return StubServer.success("Farm updated");
        });

        s.post("ams", "FarmProfileManager/delete_farm", r -> {
            JsonObject farm = ownFarm(store, r.param("id"), r.param("user_id"));
            if (farm == null) {
                return StubServer.error("No such farm among your farms");
            }
            store.delete("farms", Store.str(farm, "id"));
            store.deleteWhere("fields", f -> Store.str(farm, "id").equals(Store.str(f, "field_farm_id")));
            return StubServer.success("Farm deleted");
        });

        // geo_data: a JSON list of {lat, lng}; center: {lat, lng}.
        s.post("ams", "FarmProfileManager/creategeofence", r -> {
            JsonObject farm = store.byId("farms", r.param("farmId"));
            if (farm == null) {
                return StubServer.error("No such farm");
            }
            JsonElement points;
            JsonElement center;
            try {
                points = JsonParser.parseString(r.param("geo_data", ""));
                center = JsonParser.parseString(r.param("center", "null"));
            } catch (RuntimeException e) {
                return StubServer.error("The boundary points are not readable");
            }
            if (!points.isJsonArray() || points.getAsJsonArray().size() < 3) {
                return StubServer.error("A geofence needs at least three points");
            }
            farm.add("geofence", points);
            farm.add("center", center);
            farm.addProperty("geo_type", r.param("geo_type", ""));
            return StubServer.success("Geofence saved");
        });

        // The organisation's users for Add_Farm's users spinner: a bare array of {id, full_names}.
        s.post("ams", "UserAccount/read", r -> {
            String orgId = r.param("org_id", "");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : store.filter("users", u -> orgId.equals(Store.str(u, "organization_id")))) {
                JsonObject one = new JsonObject();
                one.add("id", user.get("id"));
                one.add("full_names", user.get("full_names"));
                users.add(one);
            }
            return users;
        });
    }

    /** Sets each form value that was sent under the farm's key for it. */
    private static void setFormValues(JsonObject farm, Request r) {
        String[][] keys = {{"area_unit", "area_unit"}, {"area_unit_metric", "area_metric"},
                {"farm_name", "farm_name"}, {"farm_type", "farm_type"}, {"country", "country"},
                {"country", "farm_code"}, {"Handling_Rules", "users"}, {"organization_id", "org_id"}};
        for (String[] key : keys) {
            if (r.has(key[0])) {
                farm.addProperty(key[1], r.param(key[0]));
            }
        }
    }

    /** The owner, the one who added it, or one of its users. */
    private static boolean isHandledBy(JsonObject farm, String userId) {
        return userId.equals(Store.str(farm, "owner_id")) || userId.equals(Store.str(farm, "added_by"))
                || Arrays.asList(String.valueOf(Store.str(farm, "users")).split(",")).contains(userId);
    }

    /** The farm with this id when the user owns or added it, else null. */
    private static JsonObject ownFarm(Store store, String id, String userId) {
        JsonObject farm = store.byId("farms", id);
        return farm != null && userId != null && (userId.equals(Store.str(farm, "owner_id"))
                || userId.equals(Store.str(farm, "added_by"))) ? farm : null;
    }

    /** A copy of the farm with account_name, its owner's name. */
    private static JsonObject withAccountName(Store store, JsonObject farm) {
        JsonObject copy = farm.deepCopy();
        JsonObject owner = store.byId("users", Store.str(farm, "owner_id"));
        copy.addProperty("account_name", owner != null ? Store.str(owner, "full_names") : Store.str(farm, "owner_id"));
        return copy;
    }
}
