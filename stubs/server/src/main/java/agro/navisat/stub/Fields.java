// Stand-in for the AMS back-end servers (not available here): a farm's fields - the paged table,
// add, edit, delete, the field's location, its details and the soil textures (Fields, Add_Fields,
// Field_Details).
package agro.navisat.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Fields are kept as kind "fields" in FieldDetails' field_* keys: id and field_id (the same),
 * field_farm_id, field_name, field_area, field_soil_texture (a soil_texture_id of data.json's
 * "soil_textures"), field_status (the index Add_Fields posts into data.json's "field_statuses"),
 * field_remarks, field_latitude, field_logitude, field_added_by, field_organisation_id and dates.
 * Farm and soil texture names are joined in from "farms" and "soil_textures" when read.
 */
final class Fields {
    private Fields() {
    }

    /** Form key to the field's key, for create and update. */
    private static final String[][] FORM = {{"field_status", "field_status"}, {"field_remarks", "field_remarks"},
            {"field_soil_texture", "field_soil_texture"}, {"field_area", "field_area"}, {"field_name", "field_name"},
            {"field_farm_id", "field_farm_id"}, {"organization_id", "field_organisation_id"}};

    static void register(StubServer s) {
        Store store = s.store;

        // DataTables: {draw, recordsTotal, recordsFiltered, data: [[...]]}, each row's element 6
        // the field as a Field_Profile JSON string.
        s.get("ams", "TableLoader", r -> {
            if (!"FarmFields".equals(r.param("model_name"))) {
                return StubServer.error("Unknown table " + r.param("model_name"));
            }
            String farmId = r.param("organisation_farm_id", "");
            String search = r.param("search[value]", "").trim().toLowerCase();
            List<JsonObject> all = store.filter("fields", f -> farmId.equals(Store.str(f, "field_farm_id")));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject field : all) {
                JsonObject profile = profile(store, field);
                if ((Store.str(profile, "field_name") + " " + Store.str(profile, "soil_texture_name"))
                        .toLowerCase().contains(search)) {
                    found.add(profile);
                }
            }
            if ("desc".equals(r.param("order[0][dir]"))) {
                Collections.reverse(found);
            }
            int start = Math.min(Integer.parseInt(r.param("start", "0")), found.size());
            int length = Integer.parseInt(r.param("length", "10"));
            int end = length < 0 ? found.size() : Math.min(start + length, found.size());
            JsonArray data = new JsonArray();
            for (JsonObject p : found.subList(start, end)) {
                JsonArray row = new JsonArray();
                for (String key : new String[]{"field_date_created", "farm_name", "field_name",
                        "soil_texture_name", "field_area", "area_metric"}) {
                    row.add(p.get(key));
                }
                row.add(p.toString());
                data.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("draw", Integer.parseInt(r.param("draw", "1")));
            reply.addProperty("recordsTotal", all.size());
            reply.addProperty("recordsFiltered", found.size());
            reply.add("data", data);
            return reply;
        });

        s.post("ams", "FarmFields/create", r -> {
            if (r.param("field_name", "").trim().isEmpty()) {
                return StubServer.error("The field's name is required");
            }
            if (store.byId("farms", r.param("field_farm_id")) == null) {
                return StubServer.error("No such farm");
            }
            JsonObject field = new JsonObject();
            String id = store.nextId("fields");
            field.addProperty("id", id);
            field.addProperty("field_id", id);
            setFormValues(field, r);
            field.addProperty("field_added_by", r.param("user_id"));
            field.addProperty("field_date_created", StubServer.now());
            field.addProperty("publish", "1");
            store.add("fields", field);
            return StubServer.success("Field added");
        });

        // A value not sent keeps the field's.
        s.post("ams", "FarmFields/update", r -> {
            JsonObject field = store.byId("fields", r.param("id"));
            if (field == null) {
                return StubServer.error("No such field");
            }
            setFormValues(field, r);
            field.addProperty("field_editted_by", r.param("user_id"));
            field.addProperty("field_date_editted", StubServer.now());
            return StubServer.success("Field updated");
        });

        s.post("ams", "FarmFields/delete", r -> store.delete("fields", r.param("id"))
                ? StubServer.success("Field deleted") : StubServer.error("No such field"));

        // The field joined with its farm and soil texture, status as its name: FieldDetails.
        s.get("ams", "FarmFields/detail", r -> {
            JsonObject field = store.byId("fields", r.param("id"));
            if (field == null) {
                return StubServer.error("No such field");
            }
            JsonObject details = new JsonObject();
            JsonObject farm = store.byId("farms", Store.str(field, "field_farm_id"));
            for (JsonObject part : new JsonObject[]{farm, soilTexture(store, field), field}) {
                if (part != null) {
                    part.entrySet().forEach(e -> details.add(e.getKey(), e.getValue().deepCopy()));
                }
            }
            details.addProperty("field_status", statusName(store, field));
            return StubServer.success(details);
        });

        // The device's position for the field: geo_data {lat, lng}.
        s.post("ams", "FarmProfileManager/fieldGeofence", r -> {
            JsonObject field = store.byId("fields", r.param("field_id", r.param("id")));
            if (field == null) {
                return StubServer.error("No such field");
            }
            JsonObject point;
            try {
                point = JsonParser.parseString(r.param("geo_data", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                return StubServer.error("The location is not readable");
            }
            field.addProperty("field_latitude", Store.str(point, "lat"));
            field.addProperty("field_logitude", Store.str(point, "lng"));
            return StubServer.success("Field location set");
        });

        // A bare array of SoilTextureModel.
        s.get("ams", "SoilTexture/read", r -> store.seed("soil_textures"));
    }

    private static void setFormValues(JsonObject field, Request r) {
        for (String[] key : FORM) {
            if (r.has(key[0])) {
                field.addProperty(key[1], r.param(key[0]));
            }
        }
    }

    /** The field in Field_Profile's keys, names joined in, with remarks and status name for Add_Fields. */
    private static JsonObject profile(Store store, JsonObject field) {
        JsonObject farm = store.byId("farms", Store.str(field, "field_farm_id"));
        JsonObject texture = soilTexture(store, field);
        JsonObject p = new JsonObject();
        p.add("field_date_created", field.get("field_date_created"));
        p.addProperty("farm_name", farm == null ? null : Store.str(farm, "farm_name"));
        p.add("field_name", field.get("field_name"));
        p.addProperty("soil_texture_name", texture == null ? null : Store.str(texture, "soil_texture_name"));
        p.add("field_area", field.get("field_area"));
        p.add("field_id", field.get("id"));
        p.add("id", field.get("id"));
        p.add("latitude", field.get("field_latitude"));
        p.add("longitude", field.get("field_logitude"));
        p.addProperty("area_metric", farm == null ? null : Store.str(farm, "area_metric"));
        p.add("field_remarks", field.get("field_remarks"));
        p.addProperty("field_status", statusName(store, field));
        return p;
    }

    private static JsonObject soilTexture(Store store, JsonObject field) {
        String id = Store.str(field, "field_soil_texture");
        for (JsonElement t : store.seed("soil_textures").getAsJsonArray()) {
            if (t.getAsJsonObject().get("soil_texture_id").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** "Active", "Inactive"... from the index Add_Fields posts; the value itself when unknown. */
    private static String statusName(Store store, JsonObject field) {
        String status = Store.str(field, "field_status");
        JsonArray names = store.seed("field_statuses").getAsJsonArray();
        try {
            return names.get(Integer.parseInt(status)).getAsString();
        } catch (RuntimeException e) {
            return status;
        }
    }
}
