package pt.draretor.ucmappfedd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import feedserver.FeedServer;

/**
 * Runs the feed stand-in of stubs/ on stubs/example and points the app's proxy setting at it, and
 * waits for the app's own threads the way the phone would let them run.
 */
public class StandIn extends ExternalResource {

    private FeedServer server;

    @Override
    protected void before() throws Exception {
        // the feeds' dates are shown in the device's time zone
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = new FeedServer(Paths.get("stubs/example"));
        server.proxyHere();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Serves, in place of the rule's folder, one that holds only the given file. */
    public static FeedServer serveOnly(String name, String content) throws Exception {
        Path folder = Files.createTempDirectory("feeds");
        Files.writeString(folder.resolve(name), content);
        FeedServer server = new FeedServer(folder);
        server.proxyHere();
        return server;
    }

    /** Waits for the app's threads (splash, loads), then runs what they posted to the main thread. */
    public static void awaitLoads() throws InterruptedException {
        joinLoads();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's threads, leaving what they posted to the main thread queued. */
    public static void joinLoads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("pt.draretor.ucmappfedd")) {
                thread.join();
            }
        }
    }

    /** Opens MainActivity and lets its load on open finish. */
    public static MainActivity openMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitLoads();
        return main;
    }

    /** Clicks a button of MainActivity, lets its load finish and gives the rows the list shows. */
    public static List<Row> click(MainActivity main, View button) throws InterruptedException {
        button.performClick();
        awaitLoads();
        return rows(main);
    }

    /** The rows the list shows. */
    public static List<Row> rows(MainActivity main) {
        ListAdapter adapter = main.m_listview.getAdapter();
        List<Row> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add((Row) adapter.getItem(i));
        }
        return rows;
    }
}
