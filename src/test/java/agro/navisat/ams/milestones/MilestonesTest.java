/*
 * Exercises the Milestones feed, the MilestoneDetails screen and MilestonesAdapter under
 * Robolectric, using data that Farmer makes through the API. row and openFeed are shared with
 * AddMilestoneTest. openFeed waits until the adapter holds an exact number of rows, and row
 * scrolls a position into view and idles the main looper so that its view holder exists. Downloads
 * are checked through the shadow DownloadManager and by fetching each queued URL from the server.
 * The reused-row case builds adapter rows from JSON, with no server involved.
 */
package agro.navisat.ams.milestones;

import static agro.navisat.ams.TestSupport.text;
import static agro.navisat.ams.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Add_Milestone;
import agro.navisat.ams.activities.MilestoneDetails;
import agro.navisat.ams.activities.Milestones;
import agro.navisat.ams.adapters.MilestonesAdapter;
import agro.navisat.ams.models.MilestoneModel;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The milestones feed, a row's details and downloading a milestone's files. */
@RunWith(RobolectricTestRunner.class)
public class MilestonesTest {

    /** The feed's row at the position, scrolled into view. */
    static View row(Activity feed, int position) {
        RecyclerView list = feed.findViewById(R.id.milestone_recycler);
        // Scrolling and then idling lays the list out; without this, a row further down has no
        // view holder and the lookup below returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Milestones openFeed(int rows) {
        Milestones feed = Robolectric.buildActivity(Milestones.class).setup().get();
        RecyclerView list = feed.findViewById(R.id.milestone_recycler);
        // The count must match exactly, not just reach a minimum: with twelve events, the first
        // load must stop at ten.
        waitUntil("the feed's rows", () -> list.getAdapter().getItemCount() == rows);
        return feed;
    }

    @Test
    public void feedPagesShowsYearAndMonthAndOpensAddMilestone() throws Exception {
        // Twelve events are named Weeding, then Spraying 1 through Spraying 11.
        new Farmer(12);
        Milestones feed = openFeed(10);
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy").format(now), text(feed, R.id.year));
        assertEquals(new SimpleDateFormat("MMMM").format(now), text(feed, R.id.month));
        // The latest event added, Spraying 11, must be on top.
        assertEquals("Spraying 11 done by Mary Nambi", text(row(feed, 0), R.id.description));

        RecyclerView list = feed.findViewById(R.id.milestone_recycler);
        // Scrolling to the last loaded row, index 9, must trigger the next load, which brings in
        // the remaining two for 12 in all. Weeding, added first, then sits last at index 11.
        row(feed, 9);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("Weeding done by Mary Nambi", text(row(feed, 11), R.id.description));

        feed.findViewById(R.id.add_milestone).performClick();
        ShadowActivity.IntentForResult add = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(Add_Milestone.class.getName(), add.intent.getComponent().getClassName());
        // The feed starts Add_Milestone for a result, which is how a new milestone gets back to
        // the feed.
        assertEquals(10000, add.requestCode);
    }

    @Test
    public void detailsOfAnEventRowAndOfAMilestone() throws Exception {
        Farmer farmer = new Farmer(1);
        // One event plus one milestone gives two rows: the milestone at index 0 and the event at
        // index 1.
        String milestoneId = farmer.addMilestone(Farmer.file("plot.jpg", "photo"));
        Milestones feed = openFeed(2);
        row(feed, 1).findViewById(R.id.action).performClick();
        Intent opened = TestSupport.nextStarted();
        // The event row's action passes the event's id under the key "id".
        assertEquals(farmer.eventId, opened.getStringExtra("id"));
        // A follower's milestone notification opens the same screen with the milestone's id.
        Intent notified = new Intent(TestSupport.app(), MilestoneDetails.class).putExtra("id", milestoneId);
        // Both ways into the screen must show the same values, because the milestone was added to
        // the Farmer's first event. A start and end two days apart are shown as "3 days", with
        // both ends counted.
        for (Intent intent : new Intent[]{opened, notified}) {
            MilestoneDetails details = TestSupport.launch(intent);
            waitUntil("the details", () -> text(details, R.id.field_name).equals(farmer.fieldName));
            assertEquals("Scheduled", text(details, R.id.status));
            assertEquals("3 days", text(details, R.id.duration));
            assertEquals("2024-03-01", text(details, R.id.start));
            assertEquals("Rows weeded", text(details, R.id.observation));
            assertTrue(text(details, R.id.location).startsWith(farmer.fieldName + " farm"));
        }
    }

    @Test
    public void downloadsAMilestonesFilesFromTheServer() throws Exception {
        Farmer farmer = new Farmer(1);
        // Of the three files, the two images are what the type_one icon downloads: the dialog says
        // 2, and only their contents come back.
        farmer.addMilestone(Farmer.file("plot.jpg", "first photo"), Farmer.file("crop.png", "second photo"),
                Farmer.file("notes.txt", "some notes"));
        Milestones feed = openFeed(2);
        View milestone = row(feed, 0);
        assertEquals(View.GONE, milestone.findViewById(R.id.type_two).getVisibility());
        assertEquals(View.VISIBLE, milestone.findViewById(R.id.type_three).getVisibility());
        milestone.findViewById(R.id.type_one).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are about to download 2 files. Are you sure you?",
                text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) feed.getSystemService(Context.DOWNLOAD_SERVICE));
        // The loop reads requests 0 and 1 from the shadow, which are the two queued downloads.
        assertEquals(2, downloads.getRequestCount());
        Set<String> fetched = new HashSet<>();
        for (long id = 0; id < 2; id++) {
            Uri uri = shadowOf(downloads.getRequest(id)).getUri();
            assertTrue(uri.toString(), uri.toString().startsWith(feed.getString(R.string.files_url) + "uploads/farmer_milestone/"));
            // Each URL is actually fetched, so the comparison is between the server's copy of each
            // file and what was uploaded. A set is used because the order of the two files is not
            // checked.
            try (InputStream in = new URL(uri.toString()).openStream()) {
                fetched.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("first photo", "second photo")), fetched);
    }

    /** Reused rows: an event row's action and a milestone's file icons go; noon shows as PM. */
    @Test
    public void reusedRowsShowTheirOwnEntryAndNoonAsPm() {
        String noon = "{DATE_CREATED: '2025-03-01 12:30:00', OBJECT_TABLE_NAME: ";
        // Three rows, all at the same noon-hour time: an event, a milestone with one asset and a
        // milestone with none.
        List<MilestoneModel> rows = TestSupport.rows(MilestoneModel[].class, "[" + noon + "scheduled_activities}, "
                + noon + "milestone, assets: [{file_type: '1'}]}, " + noon + "milestone, assets: []}]");
        // The view is checked after it has already held an earlier entry, so anything that entry
        // turned on must be undone when the view is bound again.
        View row = TestSupport.rebound(new MilestonesAdapter(rows, TestSupport.app()), 0, 2);
        assertEquals(View.GONE, row.findViewById(R.id.action).getVisibility());
        // 12:30 in 24-hour form must read "12:30PM": noon counts as PM, and there is no space
        // before the marker.
        assertEquals("12:30PM", text(row, R.id.time));
        row = TestSupport.rebound(new MilestonesAdapter(rows, TestSupport.app()), 1, 2);
        // The later row's empty assets must hide the file area that the earlier row's single asset
        // had shown.
        assertEquals(View.GONE, row.findViewById(R.id.file_container).getVisibility());
    }
}
