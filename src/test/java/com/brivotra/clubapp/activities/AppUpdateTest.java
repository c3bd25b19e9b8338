/*
 * Checks the app-update prompt against the test club server by replacing the server's "app" entry
 * with an edited copy. It then runs the check from a profile screen and looks at the dialog or
 * toast it leaves. With the installed app at 1.0.4, a newer version marked as forced must bring up
 * a dialog that cannot be dismissed and whose OK opens the store page. An unforced newer version,
 * or the installed one, shows nothing. A reply without the version field must give the try-again
 * toast.
 */
package com.brivotra.clubapp.activities;

import static com.brivotra.clubapp.activities.TestSupport.nextStarted;
import static com.brivotra.clubapp.activities.TestSupport.signIn;
import static com.brivotra.clubapp.activities.TestSupport.start;
import static com.brivotra.clubapp.activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import clubserver.ClubServer;

import com.brivotra.clubapp.util.AppUpdate;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    static final ClubServer server = TestSupport.server;

    /** Runs the check from a signed-in member's profile screen, with the server's app fields changed. */
    static ProfileActivity checkWith(String version, String forceUpdate) throws InterruptedException {
        signIn();
        ProfileActivity activity = start(ProfileActivity.class, null);
        JsonObject app = server.data.getAsJsonObject("app");
        // The server's threads read this data, so edits are made under its lock; working on a deep
        // copy leaves the original object untouched for the restore below.
        synchronized (server.data) {
            server.data.add("app", app.deepCopy());
            if (version == null) {
                // Only Version is removed; ForceUpdate keeps whatever the original entry held.
                server.data.getAsJsonObject("app").remove("Version");
            } else {
                server.data.getAsJsonObject("app").addProperty("Version", version);
                server.data.getAsJsonObject("app").addProperty("ForceUpdate", forceUpdate);
            }
        }
        try {
            new AppUpdate().getAppUpdate(activity);
            // The answer comes from the changed data: the server answers well within this time.
            Thread.sleep(1000);
            // Runs the main-thread work the answer has posted, such as showing the dialog or the
            // toast.
            TestSupport.idleFor(0);
            return activity;
        } finally {
            synchronized (server.data) {
                // Restored even when the check throws, so later tests see the server's own app
                // fields.
                server.data.add("app", app);
            }
        }
    }

    @Test
    public void forcedUpdateToAnotherVersionShowsAStickyDialogWhoseOkOpensTheStore() throws Exception {
        // The installed app is 1.0.4.
        ProfileActivity activity = checkWith("1.3.0", "1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update your app to continue.", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(0);
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brivotra.clubapp", store.getDataString());
    }

    @Test
    public void unforcedOrInstalledVersionsShowNothingAndMissingFieldsSayTryAgain() throws Exception {
        checkWith("1.2.0", "0");
        // This is the installed version, so even a forced update asks nothing; both checks run
        // before the asserts, which therefore cover either one.
        checkWith("1.0.4", "1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        checkWith(null, null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
