/*
 * Drives SplashScreen against the local club server and checks its ad slideshow. launchWithAds
 * waits until the pager has its adapter, then the tests advance the main looper's clock with
 * idleFor to move the slideshow, or tap the pager to pause it. Helpers find the page at a position
 * and read a dialog's message or the colour of the play/pause icon. Two tests change the shared
 * server, one by stopping it and one by emptying its ad list, and each restores it in finally.
 */
package com.brivotra.clubapp.activities;

import static com.brivotra.clubapp.activities.TestSupport.idleFor;
import static com.brivotra.clubapp.activities.TestSupport.nextStarted;
import static com.brivotra.clubapp.activities.TestSupport.server;
import static com.brivotra.clubapp.activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivotra.clubapp.R;
import com.brivotra.clubapp.models.AdData;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** Launches the splash and waits out its 2.5 s wait until the ads fill the pager. */
    static SplashScreen launchWithAds() throws InterruptedException {
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> activity.pager.getAdapter() != null);
        return activity;
    }

    static View page(SplashScreen activity, int position) {
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            View child = activity.pager.getChildAt(i);
            // Pages lie side by side, so the page at position p starts at p times the page width;
            // for example, with a width of 480 the page at position 1 has left 480. The order of
            // the children is not relied on.
            if (child.getLeft() == position * child.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the TextView in which an AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The colour at the middle of the play/pause icon: green for play, near black for pause. */
    static int iconColour(SplashScreen activity) {
        Drawable icon = activity.play_pause.getDrawable();
        // Gives 0 until Glide has loaded a bitmap into the icon, so waitFor keeps polling; 0
        // matches neither colour that the tests wait for.
        if (icon == null || !(icon.getCurrent() instanceof GlideBitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((GlideBitmapDrawable) icon.getCurrent()).getBitmap();
        // The mask drops the alpha byte, for example 0xFF43A047 becomes 0x43A047.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void unreachableServerShowsTryAgainDialog() throws Exception {
        server.stop();
        try {
            Robolectric.buildActivity(SplashScreen.class).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Please try again later!", message(ShadowDialog.getLatestDialog()));
        } finally {
            server.start();
        }
    }

    @Test
    public void adPagesTurnEveryThreeSecondsThenLoginOpens() throws Exception {
        SplashScreen activity = launchWithAds();
        // Once the ads are shown, the splash view is hidden.
        assertEquals(View.GONE, activity.splash.getVisibility());
        // The pager has two pages, although the ad list saved in adImagesAndAdListAreSaved holds
        // three entries.
        assertEquals(2, activity.pager.getAdapter().getCount());
        assertEquals("Greenleaf Pharmacy", activity.adDatas.get(0).getAdName());
        assertEquals("Riverside Bakery", activity.adDatas.get(1).getAdName());
        assertEquals(0, activity.pager.getCurrentItem());
        // idleFor moves the looper's clock on without real waiting, and 3000 ms is one page
        // period.
        idleFor(3000);
        assertEquals(1, activity.pager.getCurrentItem());
        // The last page is still on show, so nothing has been started yet.
        assertNull(nextStarted(activity));
        // A further period after the last page ends the slideshow, which opens the login screen
        // and finishes the splash.
        idleFor(3000);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A finger's tap: a down and an up event. */
    static void tap(SplashScreen activity) {
        // The arguments are down time, event time, action, x, y and meta state; both events fall
        // on the same spot at time 0.
        activity.pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void tapPausesAndResumesTheSlideshow() throws Exception {
        SplashScreen activity = launchWithAds();
        tap(activity);
        assertTrue(activity.paused);
        waitFor(() -> iconColour(activity) == 0x43A047);
        // 9000 ms is three page periods. The page stays at 0 and nothing starts, which shows the
        // countdown stopped while paused.
        idleFor(9000);
        assertEquals(0, activity.pager.getCurrentItem());
        assertNull(nextStarted(activity));
        tap(activity);
        assertFalse(activity.paused);
        waitFor(() -> iconColour(activity) == 0x212121);
        // After resuming, one period is again enough to move to the next page.
        idleFor(3000);
        assertEquals(1, activity.pager.getCurrentItem());

        // A pause and resume within one tick leave one countdown: a tick a second, each 1000 ms
        // nearer the end than the one before.
        tap(activity);
        tap(activity);
        // Clearing the log keeps only the ticks logged after the double tap.
        ShadowLog.clear();
        idleFor(2500);
        // The tag is the one the activity logs its ticks under; each message parses as the
        // remaining milliseconds.
        List<ShadowLog.LogItem> ticks = ShadowLog.getLogsForTag("Milli-->");
        // Within 2500 ms, a tick a second gives at least two entries to compare.
        assertTrue(ticks.size() >= 2);
        for (int i = 1; i < ticks.size(); i++) {
            // If two countdowns ran at once, their ticks would interleave; for example, 2000
            // followed by 1500 would give a gap of 500 and fail here.
            assertEquals(1000, Long.parseLong(ticks.get(i - 1).msg) - Long.parseLong(ticks.get(i).msg));
        }
    }

    @Test
    public void callDialsWebOpensAndMissingValuesHideTheButtons() throws Exception {
        SplashScreen activity = launchWithAds();
        View first = page(activity, 0);
        // Call and web must start intents for the first ad's phone number and link, not open them
        // directly.
        first.findViewById(R.id.call).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 9876543210", dial.getDataString());
        first.findViewById(R.id.web).performClick();
        Intent web = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://greenleaf.example.com", web.getDataString());

        View second = page(activity, 1);
        // The second ad has neither a number nor a link, so both of its buttons are hidden instead
        // of being left dead.
        assertEquals(View.GONE, second.findViewById(R.id.call).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.web).getVisibility());
    }

    @Test
    public void adImagesAndAdListAreSaved() throws Exception {
        SplashScreen activity = launchWithAds();
        SharedPreferences prefs = activity.sharedPreferences;
        // The images are saved in the background, so the test waits until the key for the second
        // image exists.
        waitFor(() -> prefs.contains("Ad1"));
        for (int i = 0; i < 2; i++) {
            File saved = new File(prefs.getString("Ad" + i, ""));
            // Each key holds an absolute path to AdN.png in the app's files directory, counted
            // from 0.
            assertEquals(new File(activity.getFilesDir(), "Ad" + i + ".png"), saved);
            // Pager image i comes from the served file ad(i+1).png; equal lengths show that the
            // whole download was written.
            File served = new File("stubs/server/clubserver/images/ad" + (i + 1) + ".png");
            assertEquals(served.length(), saved.length());
        }
        // The saved list keeps all three ads, not only the two shown in the pager.
        assertEquals(3, new JSONArray(prefs.getString("adData", "")).length());
        // Each AdType "1" ad is kept under its place in the whole list: the first and the third.
        assertTrue(prefs.getString("image1", "").contains("Greenleaf Pharmacy"));
        assertFalse(prefs.contains("image2"));
        assertTrue(prefs.getString("image3", "").contains("Riverside Bakery"));
    }

    @Test
    public void signedInWithNoAdsGoesStraightToTheDashboard() throws Exception {
        TestSupport.signIn();
        // The original array is kept so that finally can put it back for the other tests.
        JsonArray ads = server.data.getAsJsonArray("ads");
        server.data.add("ads", new JsonArray());
        try {
            SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
            waitFor(activity::isFinishing);
            // With no ads, the pager never gets an adapter and a signed-in user is sent straight
            // to the dashboard.
            assertNull(activity.pager.getAdapter());
            assertEquals(DashboardActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        } finally {
            server.data.add("ads", ads);
        }
    }

    @Test
    public void redirectOffersTheAdsChannelsAndViewAdZooms() throws Exception {
        SplashScreen activity = launchWithAds();
        activity.redirect(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Greenleaf Pharmacy", message(dialog));
        assertEquals("Website", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Call", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Button viewAd = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("View Ad", viewAd.getText().toString());
        viewAd.performClick();
        // idleFor(0) runs the work that the click posted to the main looper, without moving the
        // clock.
        idleFor(0);
        Intent zoom = nextStarted(activity);
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        // The server turns each relative ImageUrl into an absolute one under its own address, so
        // the extra holds the full address.
        assertEquals(server.url() + "images/ad1.png", zoom.getStringExtra("image"));
        ZoomImageActivity zoomed = TestSupport.start(ZoomImageActivity.class, zoom);
        android.widget.ImageView image = zoomed.findViewById(R.id.zoom_image);
        // Waiting for the drawable shows that the zoom screen can load the image from that
        // address.
        waitFor(() -> image.getDrawable() != null);

        // No link and no contact: only View Ad.
        activity.redirect(1);
        AlertDialog bakery = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, bakery.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, bakery.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, bakery.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        // Nothing to offer: no dialog.
        activity.adDatas.add(new AdData("9", "Quiet", "null", null, "null"));
        activity.redirect(2);
        // The latest dialog is still the bakery one, which shows that redirect(2) opened none.
        assertEquals(bakery, ShadowDialog.getLatestDialog());
    }
}
