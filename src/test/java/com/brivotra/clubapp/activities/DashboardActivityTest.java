/*
 * Drives the dashboard and the screens it opens against the shared test club server. The support
 * helpers sign in, start activities, wait for asynchronous answers and read the next started
 * intent. The small helpers here read the current tiles from the list adapter, reach the drawer
 * menu, and fire a menu item, returning the class that item opened. Tests that edit the server's
 * shared data do so under that data's lock and undo it in a finally block, so the order in which
 * tests run does not change what each one sees.
 */
package com.brivotra.clubapp.activities;

import static com.brivotra.clubapp.activities.TestSupport.ASHA_TOKEN;
import static com.brivotra.clubapp.activities.TestSupport.idleFor;
import static com.brivotra.clubapp.activities.TestSupport.nextStarted;
import static com.brivotra.clubapp.activities.TestSupport.signIn;
import static com.brivotra.clubapp.activities.TestSupport.start;
import static com.brivotra.clubapp.activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import clubserver.ClubServer;

import com.brivotra.clubapp.R;
import com.brivotra.clubapp.adapters.DashboardList;
import com.brivotra.clubapp.contracts.DashBoard;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    static final ClubServer server = TestSupport.server;

    static DashboardActivity dashboard() {
        return start(DashboardActivity.class, null);
    }

    static List<String> tiles(DashboardActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.dashboard_list)).getAdapter();
        List<String> names = new ArrayList<>();
        // The adapter is null until the first module answer arrives, which yields an empty list
        // rather than an exception; callers wait on that.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((DashboardList) adapter.getItem(i)).getText());
        }
        return names;
    }

    static Menu menu(DashboardActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    static String opened(DashboardActivity activity, int item) {
        // The item is fired through the menu even when hidden, which the Contact Us test relies
        // on; the started intent is read after idling.
        menu(activity).performIdentifierAction(item, 0);
        idleFor(0);
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void activeModulesBecomeTilesInTheServersOrder() throws Exception {
        signIn();
        DashboardActivity activity = dashboard();
        // The version line and club name are set when the screen is created, while the tiles
        // arrive later from the server and must be waited for.
        assertEquals("v1.0.4 (5)", activity.tvVersion.getText().toString());
        assertEquals("Maple Grove Club", activity.title.getText().toString());
        waitFor(() -> !tiles(activity).isEmpty());
        // Only active modules become tiles, and their order follows the server's list.
        assertEquals(Arrays.asList("Members", "Events", "Board Members", "Newsletter", "Gallery"), tiles(activity));
        ListView list = activity.findViewById(R.id.dashboard_list);
        // A fresh row built from the adapter checks that getView fills in the name, not just that
        // the tile list holds it.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tile_name);
        assertEquals("Members", name.getText().toString());
    }

    @Test
    public void aModuleIdThatIsNoNumberShowsTryAgainInsteadOfPartTiles() throws Exception {
        JsonObject odd = new JsonObject();
        // ModuleData keeps ModuleId as text while a tile id is an int, so "x1" reads fine from the
        // answer but cannot become a tile id.
        odd.addProperty("ModuleId", "x1");
        odd.addProperty("ModuleName", "Odd");
        odd.addProperty("IsActive", "1");
        synchronized (server.data) {
            server.data.getAsJsonArray("modules").add(odd);
        }
        try {
            DashboardActivity activity = dashboard();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Please try again later!", SplashScreenTest.message(ShadowDialog.getLatestDialog()));
            // Showing no tiles at all, rather than the valid ones, shows that the list is built
            // only once every module has converted.
            assertTrue(tiles(activity).isEmpty());
        } finally {
            synchronized (server.data) {
                // Removed again whatever happens, so later dashboards see the usual module list.
                server.data.getAsJsonArray("modules").remove(odd);
            }
        }
    }

    @Test
    public void headerShowsTheMemberAndOpensTheProfile() throws Exception {
        signIn();
        DashboardActivity activity = dashboard();
        // The name arrives with the profile answer, so the test waits for it before reading the
        // cached values.
        waitFor(() -> activity.profileName.getText().length() > 0);
        assertEquals("Asha Verma", activity.profileName.getText().toString());
        assertEquals("Asha Verma", activity.sharedPreferences.getString("username", ""));
        assertEquals(server.url() + "images/member1.png", activity.sharedPreferences.getString("imageUrl", ""));
        // The header picture ends up as a rounded bitmap once loaded, so waiting on that type
        // shows the load has finished.
        waitFor(() -> activity.profileImage.getDrawable() instanceof androidx.core.graphics.drawable.RoundedBitmapDrawable);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        Intent profile = nextStarted(activity);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Started by hand from the recorded intent, since Robolectric records the intent but does
        // not launch it.
        ProfileActivity screen = start(ProfileActivity.class, profile);
        assertEquals("Asha Verma", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());
        ImageView picture = screen.findViewById(R.id.profile_image);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void clubDetailsAreCachedAndShownUnderContactUs() throws Exception {
        signIn();
        DashboardActivity activity = dashboard();
        SharedPreferences prefs = activity.sharedPreferences;
        // Waiting for "anni" alone assumes all four values are stored together from one answer.
        waitFor(() -> prefs.contains("anni"));
        assertEquals("07/01", prefs.getString("clubYear", ""));
        assertEquals("+91 98100 10290", prefs.getString("complaintNumber", ""));
        assertEquals("+91 98100 10291", prefs.getString("bday", ""));
        assertEquals("+91 98100 10292", prefs.getString("anni", ""));

        // Contact Us is hidden in the menu, yet firing it still opens AboutUs with the contact_us
        // extra set.
        assertFalse(menu(activity).findItem(R.id.nav_contactUs).isVisible());
        menu(activity).performIdentifierAction(R.id.nav_contactUs, 0);
        Intent contact = nextStarted(activity);
        assertTrue(contact.getBooleanExtra("contact_us", false));
        AboutUs contactUs = start(AboutUs.class, contact);
        assertEquals("Contact Us", ((TextView) contactUs.findViewById(R.id.about_title)).getText().toString());
        assertTrue(((TextView) contactUs.findViewById(R.id.about_details)).getText().toString()
                .contains("+91 98100 10290"));
        // An intent without the extra falls back to the About Us heading.
        AboutUs about = start(AboutUs.class, new Intent(activity, AboutUs.class));
        assertEquals("About Us", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
    }

    @Test
    public void deviceTokenReachesTheServerForTheMember() throws Exception {
        signIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("deviceToken", 0).edit()
                .putString("token", "device-7781").commit();
        dashboard();
        JsonObject member = server.memberByToken(ASHA_TOKEN);
        waitFor(() -> {
            // The server updates the member on its own thread, so reads take the same lock.
            synchronized (server.data) {
                return member.has("Device");
            }
        });
        synchronized (server.data) {
            assertEquals("device-7781", member.getAsJsonObject("Device").get("Token").getAsString());
            assertEquals(1, member.getAsJsonObject("Device").get("DeviceType").getAsInt());
            // Removing Device leaves the member as other tests expect it.
            member.remove("Device");
        }
    }

    @Test
    public void unreachableServerGetsAtMostThreeMoreProfileAndDeviceRequests() throws Exception {
        signIn();
        server.stop();
        try {
            dashboard();
            // With the server down, each of the two log tags must reach four entries: the first
            // attempt plus three more.
            waitFor(() -> ShadowLog.getLogsForTag("Error HERE").size() >= 4 && ShadowLog.getLogsForTag("Error").size() >= 4);
            // Half a second more of idling gives any further retry time to log, so the exact
            // counts below would catch one too many.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                idleFor(0);
            }
            assertEquals(4, ShadowLog.getLogsForTag("Error HERE").size());
            assertEquals(4, ShadowLog.getLogsForTag("Error").size());
        } finally {
            // Restarted whatever the outcome, so later tests can reach the server.
            server.start();
        }
    }

    @Test
    public void signedOutMenuOffersOnlyLogin() throws Exception {
        // There is no signIn here, so the dashboard starts signed out.
        DashboardActivity activity = dashboard();
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        for (int id : new int[]{R.id.nav_home, R.id.nav_profile, R.id.nav_notification, R.id.nav_logout, R.id.nav_contactUs}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        assertEquals(LoginActivity.class.getName(), opened(activity, R.id.nav_login));
        // Opening login also finishes the dashboard.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInMenuOpensProfileAndNotifications() throws Exception {
        signIn();
        DashboardActivity activity = dashboard();
        Menu menu = menu(activity);
        for (int id : new int[]{R.id.nav_home, R.id.nav_profile, R.id.nav_notification, R.id.nav_logout}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertEquals(ProfileActivity.class.getName(), opened(activity, R.id.nav_profile));
        assertEquals(NotificationActivity.class.getName(), opened(activity, R.id.nav_notification));
    }

    @Test
    public void notificationsListTheMembersRows() throws Exception {
        signIn();
        NotificationActivity activity = start(NotificationActivity.class, null);
        ListView list = activity.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null);
        // The test server holds two notifications for this member; each row starts with its title
        // and a newline, in the server's order.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("AGM on Sunday\n"));
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Dues reminder\n"));
    }

    @Test
    public void logoutAsksFirstAndYesClearsTheMember() throws Exception {
        signIn();
        DashboardActivity activity = dashboard();
        menu(activity).performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", SplashScreenTest.message(ask));
        // The negative button leaves the token and the screen as they were.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertEquals(ASHA_TOKEN, activity.sharedPreferences.getString("token", ""));
        assertFalse(activity.isFinishing());

        menu(activity).performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Yes empties every cached value, not only the token, then opens login and finishes the
        // dashboard.
        assertTrue(activity.sharedPreferences.getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        DashboardActivity activity = dashboard();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open before Back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        activity.onBackPressed();
        // The drawer starts to slide shut; Robolectric never draws, so the slide is ended here.
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);
        // With the drawer open, Back only starts closing it and leaves the screen running; once
        // the drawer is closed, Back finishes the screen.
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fetchDashboardItemsWritesTheFixedTilesWhenSignedIn() throws Exception {
        signIn();
        DashboardActivity activity = dashboard();
        waitFor(() -> !tiles(activity).isEmpty());
        // Called directly and checked with no wait, so it builds the tiles synchronously: a fixed
        // set with Calendar where the server list has Newsletter, also written as five rows to the
        // local dashboard table.
        activity.fetchDashboardItems();
        assertEquals(Arrays.asList("Members", "Events", "Board Members", "Calendar", "Gallery"), tiles(activity));
        DashBoard helper = new DashBoard(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor rows = db.rawQuery("select id from dashboard", null)) {
            assertEquals(5, rows.getCount());
        }
        helper.close();

        // Clearing with commit() makes the new dashboard start signed out, and fetchDashboardItems
        // then gives no tiles.
        activity.sharedPreferences.edit().clear().commit();
        DashboardActivity signedOut = dashboard();
        signedOut.fetchDashboardItems();
        assertTrue(tiles(signedOut).isEmpty());
    }

    @Test
    public void getAdsKeepsTheType2AdsAndRebuildsTheTiles() throws Exception {
        signIn();
        DashboardActivity activity = dashboard();
        waitFor(() -> !tiles(activity).isEmpty());
        // Kept to tell when getAds has replaced the adapter with a new one.
        Object before = ((ListView) activity.findViewById(R.id.dashboard_list)).getAdapter();
        activity.getAds();
        waitFor(() -> ((ListView) activity.findViewById(R.id.dashboard_list)).getAdapter() != before);
        // Only the one ad of type 2 is kept, while the tiles stay at five, so ads add no rows.
        assertEquals(1, activity.adData.size());
        assertEquals("Hilltop Motors", activity.adData.get(0).getAdName());
        assertEquals(5, tiles(activity).size());
    }
}
