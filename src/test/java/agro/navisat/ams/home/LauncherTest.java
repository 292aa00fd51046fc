/*
 * Drives the Launcher home activity under Robolectric against the server reached through
 * TestSupport's API_Service. Each case seeds a new user and, where it needs them, seasons, service
 * requests or chat messages, all made over that same API. Every case that reads the pager opens
 * the screen through open or shown, which wait until the seasons reply has filled the adapter.
 * Pages are then looked up by the tag FragmentPagerAdapter gives them. Values that depend on
 * server data, such as the forecast temperatures and the first season's id, are read back from the
 * server, so the screen is compared with the replies it received.
 */
package agro.navisat.ams.home;

import static agro.navisat.ams.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.About;
import agro.navisat.ams.activities.Chat;
import agro.navisat.ams.activities.Events;
import agro.navisat.ams.activities.Farms;
import agro.navisat.ams.activities.Launcher;
import agro.navisat.ams.activities.Milestones;
import agro.navisat.ams.activities.Notifications;
import agro.navisat.ams.activities.Profile;
import agro.navisat.ams.activities.Seasons;
import agro.navisat.ams.frags.Current_Crops_Frag;
import agro.navisat.ams.frags.No_Data_Frag;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.network.Socket_Manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

/** The farmer's home screen, reached with a farmer session, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Client and token from TestSupport, used by the helpers below to seed data the way the app's
     * own requests do.
     */
    private final API_Service api = TestSupport.api();
    private final String token = TestSupport.token();

    /**
     * Permissions are granted before each case, ahead of any activity being built, so the screen
     * finds them already held when it is created.
     */
    @Before
    public void grant() {
        TestSupport.grantPermissions();
    }

    private static ViewPager pager(Launcher launcher) {
        return launcher.findViewById(R.id.view_pager);
    }

    /** The pager's fragment at the position (FragmentPagerAdapter's tag). */
    private static Fragment fragment(Launcher launcher, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // position 0 finds the first page; the result is null while the adapter has not yet made
        // that page.
        return launcher.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** Launcher once its seasons request has answered (the pager has its first page). */
    private static Launcher open() {
        // setup() takes the activity through create, start and resume, and then shown blocks until
        // the seasons reply has been applied.
        return shown(Robolectric.buildActivity(Launcher.class).setup());
    }

    private static Launcher shown(ActivityController<Launcher> screen) {
        Launcher launcher = screen.get();
        // A count above zero is the signal in both cases: with no seasons the pager still gets one
        // page, the no-data fragment, so this wait ends with or without seasons.
        TestSupport.waitUntil("the seasons reply", () -> pager(launcher).getAdapter().getCount() > 0);
        return launcher;
    }

    private void addSeason(UserData farmer, String cropId, Object start, Object end) throws Exception {
        // The start and end dates go in through toString, so a LocalDate is sent as year-month-day
        // and a plain String is sent exactly as written, which the dates case relies on.
        String reply = api.addSeason(1, "1", "1", "1", "Local", "F" + farmer.getId(), cropId, start.toString(),
                end.toString(), farmer.getId(), token, "1", "20").execute().body().string();
        // A reply whose type is not "success" fails the case here, before the screen is opened on
        // data that is missing.
        assertEquals("success", new JSONObject(reply).getString("type"));
    }

    @Test
    public void greetsAndShowsForecastForDevicePosition() throws Exception {
        TestSupport.newUser("Grace Weather", "2");
        Location nairobi = new Location(LocationManager.GPS_PROVIDER);
        nairobi.setLatitude(-1.28);
        nairobi.setLongitude(36.80);
        nairobi.setTime(System.currentTimeMillis());
        // The fix is handed to the shadow LocationManager before the activity starts, so the
        // position is already there when the screen asks for it.
        LocationManager manager = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(nairobi);

        Launcher launcher = open();
        // The greeting has a newline between the salutation and the user's full name.
        assertEquals("Hello, \nGrace Weather", text(launcher, R.id.greetings_textview));
        // The place name comes from the forecast reply, which can arrive after open returns, so it
        // needs its own wait.
        TestSupport.waitUntil("the forecast", () -> text(launcher, R.id.location_name).equals("Nairobi, KE"));

        // The forecast the stand-in gives for that position, one temperature a day.
        JSONArray days = new JSONObject(new REST_Client().getClientLogWeather().create(API_Service.class)
                .getWeatherToday(launcher.getString(R.string.weather_api_key), -1.28, 36.80, "metric", 7)
                .execute().body().string()).getJSONArray("list");
        // The seven views map in order onto the first seven entries of the reply's list: index 0
        // is today, followed by the six days after it.
        int[] views = {R.id.temp_today, R.id.first_day_temp, R.id.second_day_temp, R.id.third_day_temp,
                R.id.fourth_day_temp, R.id.fifth_day_temp, R.id.sixth_day_temp};
        for (int i = 0; i < views.length; i++) {
            String temp = days.getJSONObject(i).getJSONObject("main").getString("temp");
            // Only the part before the decimal point is shown, so it is cut rather than rounded: a
            // temp of 23.7 becomes "23 ℃" and -1.5 becomes "-1 ℃". A value with no point splits
            // into itself.
            assertEquals("day " + i, temp.split("\\.")[0] + " \u2103", text(launcher, views[i]));
        }

        // No seasons yet: the no-data page, without tabs.
        assertTrue(fragment(launcher, 0) instanceof No_Data_Frag);
        // The tab strip must be GONE, not just empty, when the only page is the no-data page.
        assertEquals(View.GONE, launcher.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void showsOneTabPerSeasonAndDaysLeftOpensItsEvents() throws Exception {
        UserData farmer = TestSupport.newUser("Henry Seasons", "2");
        LocalDate today = LocalDate.now();
        LocalDate end = today.plusDays(60);
        // Both seasons are already under way today, and the first one ends 60 days from now. The
        // tabs are expected in the order the seasons were added here: crop 1, then crop 2.
        addSeason(farmer, "1", today.minusDays(30), end);
        addSeason(farmer, "2", today.minusDays(10), today.plusDays(90));

        Launcher launcher = open();
        TabLayout tabs = launcher.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Maize", tabs.getTabAt(0).getText().toString());
        assertEquals("Beans", tabs.getTabAt(1).getText().toString());

        Fragment maize = fragment(launcher, 0);
        assertTrue(maize instanceof Current_Crops_Frag);
        View page = maize.getView();
        // isShown requires the view and every parent to be visible, so this also proves the page
        // is attached.
        assertTrue(page.findViewById(R.id.pieChart).isShown());
        assertTrue(page.findViewById(R.id.month_chart).isShown());
        ZoneId zone = ZoneId.systemDefault();
        // The count runs from midnight to midnight in the device's zone: with the end 60 days
        // ahead this gives 60, and the page must show "60".
        long daysLeft = Duration.between(today.atStartOfDay(zone), end.atStartOfDay(zone)).toDays();
        assertEquals(String.valueOf(daysLeft), text(page, R.id.days_left));

        // The expected season id is read from the server's own list, filtered to the first tab's
        // crop, and the first row of that list must be the season the tab opens.
        JSONArray seasons = new JSONObject(api.getAllSeasons(farmer.getId(), 0, 10, "Maize", token).execute()
                .body().string()).getJSONObject("message").getJSONArray("seasons");
        page.findViewById(R.id.days_left_layout).performClick();
        Intent events = TestSupport.nextStarted();
        assertEquals(Events.class.getName(), events.getComponent().getClassName());
        // The caller extra is compared as a plain number; -1 is the default, so an intent that
        // lacks the extra fails here.
        assertEquals(3, events.getIntExtra("caller", -1));
        assertEquals(seasons.getJSONObject(0).getString("crop_season_id"), events.getStringExtra("season_id"));
    }

    @Test
    public void socketEventsRaiseTheBadges() throws Exception {
        UserData farmer = TestSupport.newUser("Irene Badge", "2");
        placeRequestTo(farmer);   // unread before the screen opens: the server totals show
        sendChatTo(farmer);
        Robolectric.buildActivity(Launcher.class).setup().destroy();   // a screen closed before adds no count
        Launcher launcher = open();
        // Each badge counts the single item made before the screen opened, taken from the server's
        // totals.
        assertEquals("1", text(launcher, R.id.count_alert));
        assertEquals("1", text(launcher, R.id.count_chat));

        // Once the socket is in the farmer's room, a chat message to the farmer arrives live. The
        // join has no reply, so a message sent too early is followed by another. The closed screen
        // closed the shared socket, and the client may reconnect once more with a back-off before
        // the join goes through, so the tries last about half a minute.
        TestSupport.waitUntil("the socket", () -> ((Socket_Manager) TestSupport.app()).getSocket().connected());
        // There are up to 30 sends, and each is waited on for up to 50 rounds of idle plus 20 ms,
        // so the whole wait lasts at most about 30 × 50 × 20 ms = 30 s. Both loops stop as soon as
        // the chat badge leaves "1".
        for (int tries = 0; tries < 30 && text(launcher, R.id.count_chat).equals("1"); tries++) {
            sendChatTo(farmer);
            for (int i = 0; i < 50 && text(launcher, R.id.count_chat).equals("1"); i++) {
                // Idling runs the tasks queued on the main looper, so a badge update posted there
                // shows before the next check.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // The test checks "not 1" rather than "2" because each extra message sent during the
        // retries may raise the count further.
        assertNotEquals("1", text(launcher, R.id.count_chat));
        // Chat messages must leave the alert badge unchanged.
        assertEquals("1", text(launcher, R.id.count_alert));

        // A service request to the farmer: "notification".
        placeRequestTo(farmer);
        // The second request raises the alert badge from 1 to 2.
        TestSupport.waitUntil("the notification badge", () -> text(launcher, R.id.count_alert).equals("2"));
    }

    /** A season whose dates come in another form than year-month-day still shows its page. */
    @Test
    public void seasonDatesInAnotherFormAreNoCrash() throws Exception {
        // These strings pass through addSeason's toString unchanged, so the server stores them
        // exactly as written.
        addSeason(TestSupport.newUser("Olga Dates", "2"), "1", "01/03/2030", "30/06/2030");
        assertTrue(fragment(open(), 0).getView().findViewById(R.id.pieChart).isShown());
    }

    /** With no farmer stored there is no socket here, and closing the screen is no crash. */
    @Test
    public void closesWithoutASocket() {
        // The user is created with "1" where every other case passes "2". Building and destroying
        // the screen in one chain is the whole check: any exception fails the case.
        TestSupport.newUser("Abel Agronomist", "1");
        Robolectric.buildActivity(Launcher.class).setup().destroy();
    }

    private void placeRequestTo(UserData farmer) throws Exception {
        // Every date in the request is today's, in the year-month-day form that LocalDate.toString
        // gives.
        String today = LocalDate.now().toString();
        // The request is addressed to the farmer's core id, not to the id that the chat and season
        // calls use.
        String reply = api.placeRequest(token, "Spraying", today, "1", "1", "1", "1", farmer.getCoreId(),
                today, today).execute().body().string();
        assertEquals("success", new JSONObject(reply).getString("type"));
    }

    /** Alice (seed user 1) writes to the farmer. */
    private void sendChatTo(UserData farmer) throws Exception {
        // Only the success type of the reply is checked; the empty argument and the fixed time are
        // passed as they stand.
        String reply = api.sendChat(token, "Hello", farmer.getId(), farmer.getFullNames(), "Alice Nakato", "",
                "10:00", "1").execute().body().string();
        assertEquals("success", new JSONObject(reply).getString("type"));
    }

    @Test
    public void cardsAndBarOpenTheirScreens() {
        TestSupport.newUser("Jane Cards", "2");
        // The controller is kept so that, after Home is pressed, it can be asked for the activity
        // it holds at that point.
        ActivityController<Launcher> screen = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = shown(screen);
        // Each row holds a view id, the screen that view must start and the expected caller extra.
        // -1 means the extra is absent, because getIntExtra returns that default.
        Object[][] cards = {
                {R.id.farm_card, Farms.class, -1}, {R.id.seasons_card, Seasons.class, 1},
                {R.id.event_card, Events.class, 1}, {R.id.milestone_card, Milestones.class, -1},
                {R.id.chat, Chat.class, 0}, {R.id.notification, Notifications.class, -1},
                {R.id.profile, Profile.class, -1},
        };
        for (Object[] card : cards) {
            // nextStarted takes the next started intent, so each click is checked against its own
            // intent, in turn.
            launcher.findViewById((Integer) card[0]).performClick();
            Intent opened = TestSupport.nextStarted();
            assertEquals(((Class<?>) card[1]).getName(), opened.getComponent().getClassName());
            assertEquals(card[2], opened.getIntExtra("caller", -1));
        }
        // Home rebuilds the screen: a new Launcher that loads its seasons again.
        launcher.findViewById(R.id.home).performClick();
        // Idling lets the rebuild run. The old instance must end up destroyed, and shown(screen)
        // then waits on the new Launcher that the controller returns.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isDestroyed());
        assertNotSame(launcher, shown(screen));
    }

    @Test
    public void popupMenuOpensAboutAndShares() {
        TestSupport.newUser("Kate Menu", "2");
        Launcher launcher = open();
        // load_more opens the popup menu. It is opened again before Share because picking an item
        // closes the menu.
        launcher.findViewById(R.id.load_more).performClick();
        TestSupport.clickPopupItem("About");
        assertEquals(About.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        launcher.findViewById(R.id.load_more).performClick();
        TestSupport.clickPopupItem("Share");
        Intent share = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only checks that the share text mentions AMS, not its whole wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("AMS"));
    }
}
