/*
 * Drives MainActivity's four loads (all, moodle, site, facebook) against stubs/example and checks
 * the rows in the list's adapter, the toasts and NEXT_FB_FEED_URL. Each test opens MainActivity
 * with StandIn.openMain, so the load on open has finished before anything is clicked.
 * StandIn.click performs the click, joins the app's threads and idles the main looper, so the
 * returned rows are the final ones. StandIn.serveOnly points the proxy at a one-file folder, and
 * the test stops that server in finally so later requests reach the rule's server again.
 */
package pt.draretor.ucmappfedd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import feedserver.FeedServer;

/** The four loads of MainActivity against the feed stand-in on stubs/example. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadsTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Reduces each row to "type date title" so order and content compare as one list; a null row,
     * such as the facebook "show more" entry, throws here, so callers pass only real rows.
     */
    private static List<String> describe(List<Row> rows) {
        List<String> result = new ArrayList<>();
        for (Row row : rows) {
            result.add(row.getFeedType() + " " + row.getRowDate() + " " + row.getTitle());
        }
        return result;
    }

    @Test
    public void allMergesTheSourcesCollapsesEqualDatesNewestFirst() throws Exception {
        MainActivity main = StandIn.openMain();
        List<String> onOpen = describe(StandIn.rows(main));
        assertEquals(List.of(
                "Site 16-12-2026 10:15 Universidade acolhe conferência internacional sobre energias renováveis e cidades sustentáveis",
                "moodle 15-12-2026 09:00 Calendário de exames do 1.º semestre",
                "facebook 14-12-2026 18:00 Dia aberto",
                "facebook 12-12-2026 11:20 ",
                "Site 11-12-2026 08:00 Novo horário da biblioteca",
                "moodle 10-12-2026 16:30 Aulas de Programação adiadas",
                // the moodle row of the same date was added first and gave way
                "Site 07-12-2026 12:00 Semana da ciência"), onOpen);
        // FeedServer pages three posts by default: from FEED_URL's query (no limit, no after) it
        // serves posts 0 to 2 and keeps fields and access_token, then adds after=0+3 to its next
        // link, which gives FEED_URL + "&after=3".
        assertEquals(MainActivity.FEED_URL + "&after=3", main.NEXT_FB_FEED_URL);

        // The all button empties ALL_FEEDS before starting its thread, so a second all load gives
        // the same seven rows, not fourteen.
        assertEquals(onOpen, describe(StandIn.click(main, main.all_button)));
    }

    @Test
    public void rowsShownDuringTheAllLoadDoNotChangeUnderTheList() throws Exception {
        MainActivity main = StandIn.openMain();
        // holds the site's request until the moodle rows are on screen
        ProxySelector proxies = ProxySelector.getDefault();
        CountDownLatch siteAsked = new CountDownLatch(1);
        CountDownLatch siteFreed = new CountDownLatch(1);
        // Delegating to the saved selector keeps the rule's proxy in force; only the site host
        // waits inside select, which blocks that load's connection before any request is sent.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Moodle and Graph requests pass straight through, so only the site part of the
                // all load is held.
                if (uri.getHost().equals("www.university.example")) {
                    siteAsked.countDown();
                    try {
                        siteFreed.await();
                    } catch (InterruptedException e) {
                        // select cannot throw a checked exception, so the interruption is wrapped.
                        throw new IllegalStateException(e);
                    }
                }
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            main.all_button.performClick();
            // Once the site thread is waiting, the moodle part has already posted its rows.
            siteAsked.await();
            // Running the queued posts now puts the moodle rows on screen while the site thread is
            // still blocked.
            shadowOf(Looper.getMainLooper()).idle();
            // The three rows of the moodle feed, as the moodle test lists them.
            assertEquals(3, StandIn.rows(main).size());
            siteFreed.countDown();
            // The threads have ended, but their posts to the main thread stay queued, so the list
            // has not been told of any later change.
            StandIn.joinLoads();
            // before the load's next post to the main thread, the shown adapter has changed under
            // the list, which ListView's next layout rejects
            ListView list = main.m_listview;
            // ListView's getCount is the count it last took from its adapter, so the two counts
            // differ only if the shown adapter's data grew off the main thread.
            assertEquals(list.getCount(), list.getAdapter().getCount());
            StandIn.awaitLoads();
            // After the queued posts run, the list holds the full merge of seven rows.
            assertEquals(7, StandIn.rows(main).size());
        } finally {
            // Restored even on failure, since a selector that blocks the site host would hang
            // later tests.
            ProxySelector.setDefault(proxies);
        }
    }

    @Test
    public void moodleRowsComeInGroupsOfFourAfterTheChannel() throws Exception {
        MainActivity main = StandIn.openMain();
        List<Row> rows = StandIn.click(main, main.moodle_button);
        assertEquals(List.of(
                "moodle 15-12-2026 09:00 Calendário de exames do 1.º semestre",
                "moodle 10-12-2026 16:30 Aulas de Programação adiadas",
                "moodle 07-12-2026 12:00 Reunião de delegados"), describe(rows));
        Row first = rows.get(0);
        assertEquals("http://portal.university.example/moodle/mod/forum/discuss.php?d=301", first.getUrl());
        // tags and the text up to the first ". " are left out, &nbsp; too
        assertEquals("O calendário de exames já está disponível.", first.getBodyText());
        assertEquals("As aulas de quinta-feira passam para sexta-feira.", rows.get(1).getBodyText());
        assertEquals("Reunião de delegados na sala 2", rows.get(2).getBodyText());
        assertEquals(R.drawable.moodle_icon, first.getIcon());
        // The button is visible again once the load is done.
        assertEquals(View.VISIBLE, main.moodle_button.getVisibility());
    }

    @Test
    public void siteRowsTakeTheFirstImageOfTheirDescription() throws Exception {
        MainActivity main = StandIn.openMain();
        List<Row> rows = StandIn.click(main, main.site_button);
        assertEquals(List.of(
                "Site 16-12-2026 10:15 Universidade acolhe conferência internacional sobre energias renováveis e cidades sustentáveis",
                "Site 11-12-2026 08:00 Novo horário da biblioteca",
                "Site 07-12-2026 12:00 Semana da ciência"), describe(rows));
        assertEquals("http://www.university.example/images/conferencia.png", rows.get(0).getImage());
        // The library item's description holds no image, so its image is the empty string, not
        // null.
        assertEquals("", rows.get(1).getImage());
        assertEquals("http://www.university.example/images/ciencia.png", rows.get(2).getImage());
        assertEquals("A conferência decorre no auditório principal.", rows.get(0).getBodyText());
        assertEquals("http://www.university.example/index.php/pt/eventos/noticias/408-biblioteca", rows.get(1).getUrl());
    }

    @Test
    public void facebookRowsLeaveOutWallPostsAndIdsWithoutPage() throws Exception {
        MainActivity main = StandIn.openMain();
        List<Row> rows = StandIn.click(main, main.fbook_button);
        // the page's rows, then the "show more" entry
        assertEquals(3, rows.size());
        assertNull(rows.get(2));
        assertEquals(List.of("facebook 14-12-2026 18:00 Dia aberto", "facebook 12-12-2026 11:20 "),
                describe(rows.subList(0, 2)));
        Row first = rows.get(0);
        assertEquals("http://www.facebook.com/permalink.php?story_fbid=1&id=100200", first.getUrl());
        assertEquals("Venha conhecer os nossos cursos.", first.getBodyText());
        assertEquals("http://images.university.example/dia-aberto.png", first.getRowImage());
        assertEquals("Parabéns aos nossos atletas!", rows.get(1).getBodyText());
        // A post with no full_picture leaves rowImage null; the list then shows its placeholder.
        assertNull(rows.get(1).getRowImage());
        assertEquals(MainActivity.FEED_URL + "&after=3", main.NEXT_FB_FEED_URL);
    }

    @Test
    public void withoutNetworkEveryLoadAsksToCheckTheConnection() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isInternetAvailable returns false through its null check, so
        // every load stops before any request.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = StandIn.openMain();
        // The all load on open already reports the missing connection.
        assertEquals("Por favor,verifique a conexão com a internet", ShadowToast.getTextOfLatestToast());
        for (View button : new View[]{main.moodle_button, main.site_button, main.fbook_button}) {
            // Clearing the last toast makes each button's check see only its own message.
            ShadowToast.reset();
            StandIn.click(main, button);
            assertEquals("Por favor,verifique a conexão com a internet", ShadowToast.getTextOfLatestToast());
        }
        // StandIn.rows gives an empty list when the list has no adapter or an empty one, so no
        // load set any rows.
        assertEquals(0, StandIn.rows(main).size());
    }

    @Test
    public void anEmptyFeedIsReportedAndTheListKept() throws Exception {
        MainActivity main = StandIn.openMain();
        List<Row> shown = StandIn.rows(main);
        // A channel with no item elements; only moodle.xml is served, and only the moodle button
        // is clicked.
        FeedServer server = StandIn.serveOnly("moodle.xml", "<rss><channel><title>Fórum</title><link>http://portal.university.example</link>"
                + "<description>Vazio</description></channel></rss>");
        try {
            // The rows from the load on open stay as they were.
            assertEquals(shown, StandIn.click(main, main.moodle_button));
            assertEquals("Nenhum resultado encontrado", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFacebookFailureShowsTheAlertAndRestoresTheButton() throws Exception {
        MainActivity main = StandIn.openMain();
        // no posts.json there: the Graph host answers 404
        FeedServer server = StandIn.serveOnly("moodle.xml", "<rss/>");
        try {
            StandIn.click(main, main.fbook_button);
            assertEquals(main.getString(R.string.alert_facebook), ShadowToast.getTextOfLatestToast());
            // The button's background must be facec again after the failed load.
            assertEquals(R.drawable.facec, shadowOf(main.fbook_button.getBackground()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }
}
