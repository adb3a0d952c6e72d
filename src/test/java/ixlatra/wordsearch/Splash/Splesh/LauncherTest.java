/*
 * Covers the splash screen and the launcher, MainActivity, under Robolectric. The splash stores a
 * language and hands over to the launcher after six seconds. The launcher fills a three-column
 * RecyclerView with promoted apps, either from the more-apps server or from a PrefsHelper cache
 * ("splash1_json" with "time_of_get_app_splash"). It also asks for storage permissions and sends
 * an install request once, tracked by the "gm" flag. The class also holds two static helpers that
 * ExitScreenTest uses: cache, which back-dates a stored answer, and
 * assertAFailedFetchIsNotRepeated, which opens a screen against a failing server.
 */
package ixlatra.wordsearch.Splash.Splesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ixlatra.wordsearch.Host;
import ixlatra.wordsearch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import moreapps.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LanguagePrefs;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * One-app answer in the server's JSON shape, used to tell a cached list from the four-app list
     * the server returns.
     */
    private static final String CACHED = "{\"data\":[{\"application_name\":\"Cached App\","
            + "\"application_link\":\"https://moreapps.example/app/cached\",\"icon\":\"cached.png\"}]}";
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
    }

    /**
     * Stores a more-apps answer under the given key, fetched the given number of hours ago.
     */
    static void cache(Context context, String key, String timeKey, String json, int hoursAgo) {
        // Calendar.add with a negative hour count rolls back across midnight, e.g. seven hours
        // before 03:00 stores 20:00 of the previous day; the "dd-MM-yyyy HH:mm:ss" text is what
        // the six-hour checks in these tests are measured against.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.put(key, json);
        prefs.put(timeKey, new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(time.getTime()));
    }

    /**
     * Reads laid-out children after a second of looper time, so it returns only the rows the
     * RecyclerView has bound, in screen order.
     */
    private static List<String> shownApps(MainActivity main) throws Exception {
        Host.await(() -> main.appGrid.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < main.appGrid.getChildCount(); i++) {
            names.add(((TextView) main.appGrid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "ru")
    public void splashSavesTheDeviceLanguageThenOpensTheLauncherAfterSixSeconds() {
        // With the "ru" qualifier the splash saves "ru" as soon as it is set up; nothing is
        // started after five seconds, and the launcher starts and the splash finishes after the
        // sixth.
        SpleshActivity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        assertEquals("ru", LanguagePrefs.getString(splash, "language", null));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "de")
    public void splashSavesEnglishForAnUnlistedLanguageAndNeverOverwritesAChoice() {
        // German is not among the listed languages, so "en" is saved; a second splash leaves an
        // existing choice such as "ja" in place.
        Robolectric.buildActivity(SpleshActivity.class).setup();
        assertEquals("en", LanguagePrefs.getString(context, "language", null));
        LanguagePrefs.put(context, "language", "ja");
        Robolectric.buildActivity(SpleshActivity.class).setup();
        assertEquals("ja", LanguagePrefs.getString(context, "language", null));
    }

    @Test
    public void launcherShowsTheServersAppsAndOpensThemAndTheStartMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's list has four apps in this order, laid out three to a row, and the icon
        // wait below expects at least four image requests.
        assertEquals(Arrays.asList("Sudoku Classic", "Crossword Daily", "Solitaire", "Mahjong Tiles"), shownApps(main));
        assertEquals(3, ((GridLayoutManager) main.appGrid.getLayoutManager()).getSpanCount());
        ImageView icon = main.appGrid.getChildAt(0).findViewById(R.id.app_icon);
        Host.await(() -> icon.getDrawable() != null && server.requests("images") >= 4);
        assertTrue(PrefsHelper.get("splash1_json").contains("Sudoku Classic"));
        assertTrue(PrefsHelper.get("time_of_get_app_splash") != null);
        // Both storage permissions must be in the last permission request the launcher made.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        main.appGrid.getChildAt(1).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://moreapps.example/app/ixlatra.crossword", link.getDataString());

        // The start button opens StartBtnActivity and finishes the launcher.
        main.findViewById(R.id.llStart).performClick();
        assertEquals(StartBtnActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cachedAppsServeForSixHoursThenTheServerIsAskedAgainUnlessOffline() throws Exception {
        // Five hours old: served from cache, and "splash_37" gets no request.
        cache(context, "splash1_json", "time_of_get_app_splash", CACHED, 5);
        assertEquals(Arrays.asList("Cached App"), shownApps(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertEquals(0, server.requests("splash_37"));

        // Seven hours old but offline: the stale list is still shown and still no request is made.
        cache(context, "splash1_json", "time_of_get_app_splash", CACHED, 7);
        Host.setOnline(false);
        assertEquals(Arrays.asList("Cached App"), shownApps(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertEquals(0, server.requests("splash_37"));

        // Online again with the same stale entry: one request, four items in the adapter, and the
        // cache rewritten with the server's list.
        Host.setOnline(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> server.requests("splash_37") == 1 && main.appGrid.getAdapter() != null
                && main.appGrid.getAdapter().getItemCount() == 4);
        assertTrue(PrefsHelper.get("splash1_json").contains("Sudoku Classic"));
    }

    /**
     * Opens the screen with nothing cached on a server that fails with no body: it asks for the
     * path once and no more.
     */
    static void assertAFailedFetchIsNotRepeated(Class<? extends Activity> screen, String path) throws Exception {
        // A CopyOnWriteArrayList because the server's thread appends paths while the test thread
        // reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer failing = Host.startFailingServer(requests);
        try {
            Robolectric.buildActivity(screen).setup();
            // Waits for the first request, then allows half a second for any retry before counting
            // exact matches of the path.
            Host.await(() -> requests.contains(path));
            Thread.sleep(500);
            assertEquals(1, Collections.frequency(requests, path));
        } finally {
            // stop(0) shuts the server down without delay, and the finally block does so even when
            // an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void aFailedFetchWithNoBodyIsNotRepeated() throws Exception {
        assertAFailedFetchIsNotRepeated(MainActivity.class, "/splash_37/ixlatra.wordsearch");
    }

    @Test
    public void firstInstallRequestRunsOncePerInstallAndOnlyOnline() throws Exception {
        // Offline, the launcher stores "0" under "gm" in the package-named preferences.
        Host.setOnline(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("0", context.getSharedPreferences(context.getPackageName(), 0).getString("gm", null));

        // Online, one request to "install_37" is made, its answer is stored under "install_json",
        // and "gm" becomes "1".
        Host.setOnline(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.await(() -> server.requests("install_37") == 1 && PrefsHelper.get("install_json") != null);
        assertTrue(PrefsHelper.get("install_json").contains("\"app_name\":\"Word Search\""));
        assertEquals("1", context.getSharedPreferences(context.getPackageName(), 0).getString("gm", null));

        // A third launch after "gm" is "1" must not send the request again.
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(500);
        assertEquals(1, server.requests("install_37"));
    }
}
