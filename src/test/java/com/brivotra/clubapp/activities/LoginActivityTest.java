/*
 * Checks sign-in through LoginActivity against the local club server. signInAs types a login name
 * and password and clicks the button; the server answers on another thread, so each test polls
 * with waitFor before asserting. A good password must store the token and hand over to a dashboard
 * that shows sign-out, not sign-in. A refused password and an unreachable server must each show
 * their own toast and leave no token, no finish and no next screen.
 */
package com.brivotra.clubapp.activities;

import static com.brivotra.clubapp.activities.TestSupport.nextStarted;
import static com.brivotra.clubapp.activities.TestSupport.start;
import static com.brivotra.clubapp.activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.brivotra.clubapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Reading TestSupport.server makes TestSupport initialise, which starts the shared server and
     * sets its address before any app class needs it.
     */
    static final clubserver.ClubServer server = TestSupport.server;

    static LoginActivity signInAs(String loginName, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.et_login)).setText(loginName);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void goodSignInStoresTheTokenAndOpensTheSignedInDashboard() throws Exception {
        LoginActivity activity = signInAs("asha", "maple-1029");
        // The login answer arrives asynchronously, so the activity finishes only after waitFor has
        // idled the main looper enough times.
        waitFor(activity::isFinishing);
        assertEquals(TestSupport.ASHA_TOKEN, activity.sharedPreferences.getString("token", ""));
        Intent next = nextStarted(activity);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());

        // Starting the dashboard from the captured intent lets any extras the login passed reach
        // it.
        DashboardActivity dashboard = start(DashboardActivity.class, next);
        Menu menu = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
    }

    @Test
    public void wrongPasswordOrNoServerStoresNothingAndSaysSo() throws Exception {
        LoginActivity activity = signInAs("asha", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid login name or password.", ShadowToast.getTextOfLatestToast());

        server.stop();
        try {
            activity.findViewById(R.id.btn_login).performClick();
            // The first toast is still the latest one, so the test waits on the count to be sure
            // the second one has been shown.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server restarts in finally so that a failed assertion does not leave later tests
            // without one; start() reuses the earlier port, so the address already given to the
            // app stays valid.
            server.start();
        }
        // Checked after both failures, so neither a refusal nor a network error may write a token.
        assertFalse(activity.sharedPreferences.contains("token"));
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));
    }
}
