/*
 * Stand-in for the device that hosts the app, for the README's start command: Robolectric plays
 * the device. It starts the club server stand-in, launches the manifest's LAUNCHER activity, lets
 * the app run (its clock and its threads) and prints each screen as it changes: the activity, its
 * visible texts and buttons, the ad page on show, and any dialog's text. It follows every screen
 * that the app starts and stops once the screen has been still for a few seconds.
 */
package clubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import clubserver.ClubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        ClubServer.startForApp();
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String shown = "";
        for (int still = 0; still < 40; still++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            }
            String screen = screen(activity);
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                still = 0;
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName());
        describe(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n  dialog:");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                out.append("\n  ").append(text.getText());
            } else if (text.getHint() != null) {
                out.append("\n  [").append(text.getHint()).append("]");
            }
        } else if (view.getContentDescription() != null) {
            out.append("\n  [").append(view.getContentDescription()).append("]");
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            out.append("\n  ad page ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getCount());
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Pages lie side by side; the one on show starts at its position times the page width.
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getChildAt(i).getWidth()) {
                    describe(pager.getChildAt(i), out);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
