/*
 * Tests the Add_Milestone screen under Robolectric. Each case seeds a Farmer, meaning a new user
 * with a field and scheduled events made through the API. It then opens the screen, picks the
 * field and an activity from its spinners, attaches files through a simulated picker result and
 * submits. choose, open, attach and attached drive the screen the way a user would. Outcomes are
 * read from toasts, snackbars, the result code and, where it matters, the server's milestone feed.
 * One case starts from the Milestones feed so that the result can be handed back to it.
 */
package agro.navisat.ams.milestones;

import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.TestSupport.select;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Add_Milestone;
import agro.navisat.ams.activities.Milestones;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adding a milestone: choosing the field and activity, attaching and removing files, uploading. */
@RunWith(RobolectricTestRunner.class)
public class AddMilestoneTest {

    /** Chooses the item; the spinner tells its listener once, on its next layout, as on a device. */
    private static void choose(Spinner spinner, String item) {
        // The spinner must be visible and hold more than one item before a selection is made; a
        // spinner holding only its first entry is treated as not yet loaded.
        waitUntil("the choice " + item, () -> spinner.getVisibility() == View.VISIBLE && spinner.getCount() > 1);
        select(spinner, item);
    }

    /** Add_Milestone opened by the intent, with the farmer's field and its "Weeding" chosen. */
    private static Add_Milestone open(Intent intent, Farmer farmer) {
        Add_Milestone screen = Robolectric.buildActivity(Add_Milestone.class, intent).setup().get();
        // The field is chosen before the activity because the activity list follows the chosen
        // field, as the field-change case shows.
        choose(screen.findViewById(R.id.field_spinner), farmer.fieldName);
        choose(screen.findViewById(R.id.activity_spinner), "Weeding");
        return screen;
    }

    /** Taps the attach button and picks the file in the system's picker. */
    private static void attach(Add_Milestone screen, File file) {
        screen.findViewById(R.id.add_file).performClick();
        // The click must start an ACTION_GET_CONTENT picker for a result. That same intent is then
        // answered with RESULT_OK and a file: Uri, as though the user had picked that file.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The attachments' rows shown, by name; a tap on a name's remove button when one is given. */
    private static List<String> attached(Add_Milestone screen, String remove) {
        LinearLayout container = screen.findViewById(R.id.container);
        List<String> names = new ArrayList<>();
        // Rows without a file_name view are skipped. After a removal the container has changed, so
        // the scan restarts with remove set to null and returns the names that are left, and only
        // the first matching row is removed. For example, with plot, report and notes attached,
        // removing report.pdf returns [plot.jpg, notes.txt].
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView name = container.getChildAt(i).findViewById(R.id.file_name);
            if (name == null) continue;
            if (name.getText().toString().equals(remove)) {
                container.getChildAt(i).findViewById(R.id.remove_file).performClick();
                return attached(screen, null);
            }
            names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void uploadsTheKeptAttachmentsAndTheFeedShowsTheMilestoneOnTop() throws Exception {
        Farmer farmer = new Farmer(1);
        // Before anything is added, the feed must show a single row, the event the Farmer
        // scheduled.
        Milestones feed = MilestonesTest.openFeed(1);
        feed.findViewById(R.id.add_milestone).performClick();
        // Add_Milestone is opened from the feed's button, so the result can later be handed back
        // to the feed with this same request intent.
        ShadowActivity.IntentForResult add = shadowOf(feed).getNextStartedActivityForResult();
        Add_Milestone screen = open(add.intent, farmer);
        attach(screen, Farmer.file("plot.jpg", "photo"));
        attach(screen, Farmer.file("report.pdf", "report"));
        attach(screen, Farmer.file("notes.txt", "notes"));
        // The kept attachments stay in the order they were attached.
        assertEquals(Arrays.asList("plot.jpg", "notes.txt"), attached(screen, "report.pdf"));

        screen.findViewById(R.id.add_milestone).performClick();
        View decor = screen.getWindow().getDecorView();
        // The snackbar view exists only once the upload has been answered, so its presence serves
        // as the wait condition.
        waitUntil("the upload's answer", () -> decor.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Milestone added successfully",
                text(decor, android.support.design.R.id.snackbar_text));
        // Taking the snackbar's action must finish the screen with result code 10000, which is the
        // code the feed is then given below.
        decor.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(10000, shadowOf(screen).getResultCode());

        // The result is handed to the feed explicitly, with the request intent the feed used.
        shadowOf(feed).receiveResult(add.intent, 10000, null);
        // The feed recreates itself: a new Milestones loads the rows again.
        waitUntil("the reloaded feed", () -> Milestones.instance != feed && ((RecyclerView) Milestones.instance
                .findViewById(R.id.milestone_recycler)).getAdapter().getItemCount() == 2);
        // Row 0 must be the new milestone, placed above the scheduled event.
        View top = MilestonesTest.row(Milestones.instance, 0);
        assertEquals("Mary Nambi created a Milestone.", text(top, R.id.description));
        // With a .jpg and a .txt kept and the .pdf removed, type_two is the one file icon expected
        // to stay hidden.
        assertEquals(View.VISIBLE, top.findViewById(R.id.type_one).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.type_two).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.type_three).getVisibility());
    }

    @Test
    public void removingAttachmentsBeforeUploadLeavesNoneToUpload() throws Exception {
        Farmer farmer = new Farmer(1);
        Add_Milestone screen = open(new Intent(), farmer);
        // Three files are attached and then removed one at a time in a different order from the
        // one they were added in: middle, then first, then last.
        for (String name : new String[]{"a.jpg", "b.pdf", "c.txt"}) {
            attach(screen, Farmer.file(name, name));
        }
        attached(screen, "b.pdf");
        assertEquals(Arrays.asList("c.txt"), attached(screen, "a.jpg"));
        assertEquals(Arrays.asList(), attached(screen, "c.txt"));
        // The container must be empty, not just free of names: attached skips rows that lack a
        // file_name, so the child count is what proves no rows of any kind remain.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.container)).getChildCount());

        screen.findViewById(R.id.add_milestone).performClick();
        // With nothing attached, the upload is refused with a toast.
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingTheFieldDropsTheActivityChosenBefore() throws Exception {
        Farmer farmer = new Farmer(1);
        String other = "Other " + farmer.user.getId();
        // A second field for the same user, named after the user id, carrying a Spraying event;
        // newField returns the field id that addEvent needs.
        farmer.api.addEvent(TestSupport.newField(farmer.user, other), "-1", "2024-03-01", "2024-03-03", "Scheduled",
                "Rows sprayed", "Spraying", farmer.user.getId(), farmer.token, null, null, null).execute();
        Add_Milestone screen = open(new Intent(), farmer);
        choose(screen.findViewById(R.id.field_spinner), other);
        // Choosing the other field clears the activity picked under the first field, so
        // getActivityField stays null until an activity is picked again.
        assertEquals(null, screen.getActivityField());
        choose(screen.findViewById(R.id.activity_spinner), "Spraying");
        assertEquals("Spraying", screen.getActivityField().getFarmActivityTypeDescription());
    }

    @Test
    public void aFileWithoutPathIsRefusedAndARefusedUploadIsNotSentAgain() throws Exception {
        // Two events, Weeding and Spraying 1, so that after Weeding is deleted there is still an
        // activity to choose.
        Farmer farmer = new Farmer(2);
        Add_Milestone screen = open(new Intent(), farmer);
        // A downloads provider's file: a name, but no "_data" column.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Arrays.asList("_display_name"));
        noPath.setResults(new Object[][]{{"scan.pdf"}});
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        // The shadow content resolver answers queries on that Uri with this cursor, so the screen
        // sees a display name but no path column.
        shadowOf(screen.getContentResolver()).setCursor(picked, noPath);
        screen.findViewById(R.id.add_file).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        // The file is refused with a toast, and no row is added for it.
        assertEquals("Could not read the selected file", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), attached(screen, null));

        // The activity was deleted meanwhile: the server refuses; the user picks another and retries.
        farmer.api.deleteEvent(farmer.eventId, farmer.token).execute();
        attach(screen, Farmer.file("plot.jpg", "photo"));
        screen.findViewById(R.id.add_milestone).performClick();
        // The refused upload shows the prompt, and the attachment stays in place for the retry.
        assertEquals("Select a field and an activity", TestSupport.answerSnackbar(screen));
        choose(screen.findViewById(R.id.activity_spinner), "Spraying 1");
        screen.findViewById(R.id.add_milestone).performClick();
        assertEquals("Milestone added successfully", TestSupport.answerSnackbar(screen));
        JSONArray assets = new JSONObject(farmer.api.getMilestones(farmer.token, farmer.user.getId(), 0, 10).execute()
                .body().string()).getJSONArray("message").getJSONObject(0).getJSONArray("assets");
        // The server lists exactly one asset, plot.jpg, so the refused attempt left nothing behind
        // and the retry sent the file only once.
        assertEquals(1, assets.length());
        assertEquals("plot.jpg", assets.getJSONObject(0).getString("name"));
    }
}
