/*
 * Tests the "show more" entry that ends a facebook page: tapping it loads the page at
 * NEXT_FB_FEED_URL, the last page clears that link, and a further tap only reports an alert. It
 * also checks that an all load and scrolling still work once facebook rows with their null entry
 * have been shown. openOnFacebook leaves the list on the first facebook page, whose next link is
 * FEED_URL + "&after=3".
 */
package pt.draretor.ucmappfedd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import feedserver.FeedServer;
import pt.draretor.ucmappfedd.helper_classes.GetFacebookFeedThread;

/** The "show more" entry that ends a Facebook page. */
@RunWith(RobolectricTestRunner.class)
public class MoreFacebookTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private static MainActivity openOnFacebook() throws InterruptedException {
        MainActivity main = StandIn.openMain();
        StandIn.click(main, main.fbook_button);
        return main;
    }

    private static List<Row> tapShowMore(MainActivity main) throws InterruptedException {
        ListView list = main.m_listview;
        // The last child view is the "show more" entry at the end of the page.
        list.getChildAt(list.getChildCount() - 1).performClick();
        StandIn.awaitLoads();
        return StandIn.rows(main);
    }

    @Test
    public void showMoreLoadsTheNextPageUntilThereIsNone() throws Exception {
        MainActivity main = openOnFacebook();
        List<Row> rows = tapShowMore(main);
        // The second page, served from after=3, gives two rows and the "show more" entry.
        assertEquals(3, rows.size());
        assertEquals("Bolsas de mérito", rows.get(0).getTitle());
        assertEquals("05-12-2026 09:45", rows.get(0).getRowDate());
        // a post without message
        assertEquals(" ", rows.get(0).getBodyText());
        assertEquals("Cerimónia de graduação", rows.get(1).getTitle());
        assertNull(rows.get(2));
        // the last page has no next link
        assertNull(main.NEXT_FB_FEED_URL);

        // With NEXT_FB_FEED_URL null, a further tap leaves the rows as they are and shows the
        // facebook alert.
        assertEquals(rows, tapShowMore(main));
        assertEquals(main.getString(R.string.alert_facebook), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allLoadsRightAfterAFacebookPage() throws Exception {
        MainActivity main = openOnFacebook();
        List<Row> rows = StandIn.click(main, main.all_button);
        // The same seven rows as an all load on open, so the facebook page shown before leaves no
        // trace in the merge.
        assertEquals(7, rows.size());
        assertEquals("Universidade acolhe conferência internacional sobre energias renováveis e cidades sustentáveis",
                rows.get(0).getTitle());
        assertEquals("Semana da ciência", rows.get(6).getTitle());
    }

    @Test
    public void scrollingBackFromTheShowMoreEntryRecyclesNoViewAcrossKinds() throws Exception {
        MainActivity main = StandIn.openMain();
        StringBuilder posts = new StringBuilder("[");
        // Twelve posts, ids 1_10 to 1_21, dated 10 to 21 November, all with status added_photos.
        for (int i = 10; i < 22; i++) {
            posts.append(i > 10 ? "," : "").append("{\"id\":\"1_").append(i).append("\",\"status_type\":\"added_photos\","
                    + "\"created_time\":\"2026-11-").append(i).append("T10:00:00+0000\",\"name\":\"Post\"}");
        }
        FeedServer server = StandIn.serveOnly("posts.json", posts + "]");
        // a page taller than the screen
        new GetFacebookFeedThread(main, MainActivity.FEED_URL + "&limit=12").start();
        StandIn.awaitLoads();
        server.stop();
        ListView list = main.m_listview;
        // Jumps to the last item, the "show more" entry, so the rows above it scroll off screen.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        while (list.getFirstVisiblePosition() > 0) {
            // Scrolls back 40 pixels at a time, running layout after each step, until the first
            // item is on screen.
            list.scrollListBy(-40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The top view has a rowText, so it is a row view and not a reused "show more" view.
        assertTrue(list.getChildAt(0).findViewById(R.id.rowText) != null);
    }
}
