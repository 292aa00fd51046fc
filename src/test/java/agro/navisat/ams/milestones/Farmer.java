package agro.navisat.ams.milestones;

import agro.navisat.ams.TestSupport;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A new farmer, logged in, with a farm, a field on it and events scheduled on the field: what
 * Add_Milestone lists. Made through the app's API_Service as its screens make them.
 */
final class Farmer {
    final API_Service api = TestSupport.api();
    final String token = TestSupport.token();
    final UserData user;
    final String fieldName;
    final String fieldId;
    final String eventId;

    /** Schedules {@code events} events (at least one), 1 to 3 March 2024, "Weeding" first. */
    Farmer(int events) throws Exception {
        TestSupport.grantPermissions();
        user = TestSupport.newUser("Mary Nambi", "2");
        fieldName = "Field " + user.getId();
        fieldId = TestSupport.newField(user, fieldName);
        for (int i = 0; i < events; i++) {
            api.addEvent(fieldId, "-1", "2024-03-01", "2024-03-03", "Scheduled", "Rows weeded",
                    i == 0 ? "Weeding" : "Spraying " + i, user.getId(), token, null, null, null).execute();
        }
        eventId = api.getAvailableActivities(token, fieldId, user.getId()).execute().body().get(0).getId();
    }

    /** A small file with the given name and text, as a user's picked file. */
    static File file(String name, String text) throws Exception {
        File dir = Files.createTempDirectory("picked").toFile();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Adds a milestone with the files to the first event, as Add_Milestone uploads it; returns its id. */
    String addMilestone(File... files) throws Exception {
        MediaType text = MediaType.parse("text/plain");
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            parts.add(MultipartBody.Part.createFormData("file[]", file.getName(), RequestBody.create(MediaType.parse("*/*"), file)));
        }
        api.addMilestone(RequestBody.create(text, token), RequestBody.create(text, fieldId),
                RequestBody.create(text, eventId), RequestBody.create(text, user.getId()), parts).execute();
        JSONArray rows = new JSONObject(api.getMilestones(token, user.getId(), 0, 10).execute().body().string())
                .getJSONArray("message");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("OBJECT_TABLE_NAME").equals("milestone")) {
                return rows.getJSONObject(i).getString("OBJECT_ID");
            }
        }
        throw new AssertionError("no milestone in the feed");
    }
}
