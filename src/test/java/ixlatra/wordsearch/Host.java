package ixlatra.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import moreapps.MoreAppsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppConfig;

/**
 * The host's part in the start and the tests: the stand-in server, Picasso's provider, starting
 * what an activity asked for, and waiting for work on other threads.
 */
public final class Host {
    private Host() {
    }

    /**
     * Starts the more-apps stand-in server and points the app and its icons at it.
     */
    public static MoreAppsServer startServer() throws Exception {
        MoreAppsServer server = MoreAppsServer.start();
        // These statics stay pointed at this server for later tests in the same process.
        AppConfig.serverUrl = server.url();
        AppConfig.imageUrl = server.url() + "catalog/images/";
        picasso();
        return server;
    }

    /**
     * Points the app at a server on 127.0.0.1 that answers every request with 500 and no body, and
     * adds each request's path to the list.
     */
    public static HttpServer startFailingServer(List<String> requests) throws IOException {
        // Port 0 lets the system pick a free loopback port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's thread, not the test's.
            requests.add(exchange.getRequestURI().getPath());
            // Length -1 sends no body, so HttpHelper hands over "" with code 500.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /**
     * Creates Picasso's provider, which Robolectric does not create from the manifest.
     */
    public static void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the main looper, 20 ms at a time, until the condition holds (work on other threads posts
     * back to it).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds in all.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // The real sleep gives other threads time to work. idleFor then advances the main
            // looper's clock, so due postDelayed work runs.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Starts, as Android would, the activity that the given one asked for last.
     */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent; a second call returns a later one or null.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        // Built from the captured intent so its extras reach the new activity. setup() drives it
        // through to visible.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
