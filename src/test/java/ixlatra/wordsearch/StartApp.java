/*
 * Runs the app once, as from the device launcher, and prints what the launcher screen shows
 * instead of asserting. It starts the more-apps server and sets up the splash. It advances the
 * main looper six seconds so the splash starts MainActivity, and takes that activity through
 * Host.startNext. It then prints every visible non-empty text on the screen, the number of
 * promoted apps and how many icons were drawn. The server is stopped in the finally block whether
 * or not a step throws.
 */
package ixlatra.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ixlatra.wordsearch.Splash.Splesh.MainActivity;
import ixlatra.wordsearch.Splash.Splesh.SpleshActivity;

import java.util.concurrent.TimeUnit;

import moreapps.MoreAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, as a device would from the launcher, and prints the launcher
 * screen. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MoreAppsServer server = Host.startServer();
        try {
            System.out.println("more-apps stand-in server: " + server.url());
            Activity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
            // Six seconds is the splash delay that LauncherTest checks, so the launcher has been
            // started by then.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            final MainActivity main = Host.startNext(splash, MainActivity.class);
            Host.await(() -> main.appGrid.getAdapter() != null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("== " + main.getClass().getSimpleName() + " ==");
            print(main.getWindow().getDecorView());
            System.out.println("promoted apps: " + main.appGrid.getAdapter().getItemCount());
            // Waits until every bound row shows an icon, so the printed count reflects drawn icons
            // rather than pending ones.
            Host.await(() -> iconsDrawn(main) == main.appGrid.getAdapter().getItemCount());
            System.out.println("icons drawn from the server: " + iconsDrawn(main) + " (" + server.requests("images") + " icon requests answered)");
        } finally {
            server.stop();
        }
    }

    /**
     * Counts bound rows whose ImageView has a drawable; rows not laid out are not counted.
     */
    private static int iconsDrawn(MainActivity main) {
        int icons = 0;
        for (int i = 0; i < main.appGrid.getChildCount(); i++) {
            icons += ((ImageView) main.appGrid.getChildAt(i).findViewById(R.id.app_icon)).getDrawable() != null ? 1 : 0;
        }
        return icons;
    }

    /**
     * Depth-first walk that skips a view that is not VISIBLE together with its whole subtree, and
     * prints the text of any TextView, including subclasses such as buttons, whose text is
     * non-empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
