/*
 * Checks the exit screen, BackActivity, under Robolectric against the more-apps server from
 * Host.startServer. It covers the grid of promoted apps the screen loads and the cached answer it
 * reuses, kept in PrefsHelper under "exit_json" with its fetch time under "time_of_get_app_EXIT".
 * It also covers when the screen asks the server again and the exit dialog shown on back. setUp
 * starts the server and takes the application context. tearDown stops the server and restores
 * AppConfig.appId, a static that one test changes and that would otherwise leak into later tests.
 * Cache entries are written with LauncherTest.cache, so both screens' tests back-date entries in
 * the same time format.
 */
package ixlatra.wordsearch.Splash.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import ixlatra.wordsearch.Host;
import ixlatra.wordsearch.R;

import java.util.concurrent.TimeUnit;

import moreapps.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * Queried through requests(name) to count the calls the screen made, which is how the tests
     * tell a cache hit from a fetch.
     */
    private MoreAppsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.appId = "ixlatra.wordsearch";
    }

    /**
     * Waits until the adapter is set, then runs the main looper for a second so the grid lays out
     * its child views; callers that use getChildAt depend on that second step.
     */
    private static GridView awaitGrid(BackActivity back) throws Exception {
        GridView grid = back.findViewById(R.id.grid_More_Apps);
        Host.await(() -> grid.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return grid;
    }

    /**
     * Builds a fresh row from the adapter instead of reading a laid-out child, so it works for any
     * position, laid out or not.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void exitScreenShowsTheServersExitAppsAndOpensTheirLinks() throws Exception {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = awaitGrid(back);
        // The server's exit list has three apps, and the icon wait below expects at least three
        // image requests, one per row.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Chess Puzzles", name(grid, 0));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.app_icon);
        Host.await(() -> icon.getDrawable() != null && server.requests("images") >= 3);
        assertTrue(PrefsHelper.get("exit_json").contains("Word Link"));

        // Clicking the second row must start an ACTION_VIEW intent with that app's link.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent link = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://moreapps.example/app/ixlatra.wordlink", link.getDataString());

        // With checkActivities(true), Robolectric fails any start whose intent nothing resolves,
        // so clicking the first app takes the screen's failure path, which shows the toast checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedExitAppsServeForSixHoursThenTheServerIsAskedAgainUnlessOffline() throws Exception {
        String cached = "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"x\",\"icon\":\"c.png\"}]}";
        // Five hours old is inside the six-hour window, so the cached app is shown without a
        // fetch.
        LauncherTest.cache(context, "exit_json", "time_of_get_app_EXIT", cached, 5);
        assertEquals("Cached App", name(awaitGrid(Robolectric.buildActivity(BackActivity.class).setup().get()), 0));

        // Seven hours is past the window, but while offline the stale entry is still shown and no
        // request reaches "exit_37".
        LauncherTest.cache(context, "exit_json", "time_of_get_app_EXIT", cached, 7);
        Host.setOnline(false);
        assertEquals("Cached App", name(awaitGrid(Robolectric.buildActivity(BackActivity.class).setup().get()), 0));
        assertEquals(0, server.requests("exit_37"));

        // Back online with the same seven-hour-old entry, exactly one request is made and the
        // stored answer is replaced by the server's list, which starts with Chess Puzzles.
        Host.setOnline(true);
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        Host.await(() -> server.requests("exit_37") == 1 && PrefsHelper.get("exit_json").contains("Chess Puzzles"));
        assertEquals("Chess Puzzles", name(awaitGrid(back), 0));
    }

    @Test
    public void anEmptyListIsFetchedOnceMoreAndNoFurther() throws Exception {
        // The cached list is empty and only one hour old, yet one fetch must still happen; the
        // test expects the fetched answer to be empty again, and the half-second sleep plus an
        // idle give the screen time to fetch a second time, which the final count of 1 rules out.
        AppConfig.appId = "unknown.app";
        LauncherTest.cache(context, "exit_json", "time_of_get_app_EXIT", "{\"data\":[]}", 1);
        Robolectric.buildActivity(BackActivity.class).setup();
        Host.await(() -> server.requests("exit_37") == 1);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, server.requests("exit_37"));
    }

    @Test
    public void aFailedFetchWithNoBodyIsNotRepeated() throws Exception {
        // Same check as the launcher's, against the exit path for this app id.
        LauncherTest.assertAFailedFetchIsNotRepeated(BackActivity.class, "/exit_37/ixlatra.wordsearch");
    }

    @Test
    public void backShowsTheExitDialogWithTheNativeAdAndItsThreeButtons() throws Exception {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        back.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A hidden loading view means the native ad filled the dialog, with the title and call to
        // action checked next.
        assertEquals(View.GONE, dialog.findViewById(R.id.ads_load).getVisibility());
        assertEquals("Advertiser", ((TextView) dialog.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Learn more", ((TextView) dialog.findViewById(R.id.native_ad_call_to_action)).getText().toString());

        // Home opens the start menu, rate opens the market details URI for this package, and exit
        // finishes the activity; the three clicks run on the same dialog in that order.
        dialog.findViewById(R.id.home).performClick();
        assertEquals(StartBtnActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=ixlatra.wordsearch", shadowOf(back).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(back.isFinishing());

        // A fresh exit screen created offline hides the view with id exit in its back dialog.
        Host.setOnline(false);
        BackActivity offline = Robolectric.buildActivity(BackActivity.class).setup().get();
        offline.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.exit).getVisibility());
    }
}
