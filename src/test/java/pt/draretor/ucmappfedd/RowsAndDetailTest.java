/*
 * Checks what each row view of the list shows and what a tap does: the row's button opens its url
 * in a browser intent, and a tap on the row opens ShowFeedActivity with the row's date, title,
 * text, image and link. Row views are read as the ListView's children after openMain, so their
 * positions follow the merged order: 0 is the site row, 1 the moodle row and 3 the facebook post
 * without a picture.
 */
package pt.draretor.ucmappfedd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import feedserver.FeedServer;

/** The rows of the list from the stand-in, and the detail screen a tapped row opens. */
@RunWith(RobolectricTestRunner.class)
public class RowsAndDetailTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, as Robolectric records it.
     */
    private static int imageOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowIconDateCutTitleImageAndOpenTheirLink() throws Exception {
        MainActivity main = StandIn.openMain();
        View site = main.m_listview.getChildAt(0);
        // The 94-character title is cut at the last space within its first 83 characters, after
        // "cidades" (81 characters), and then " (...)" is appended.
        assertEquals("Universidade acolhe conferência internacional sobre energias renováveis e cidades (...)",
                text(site, R.id.rowText));
        assertEquals("16-12-2026 10:15", text(site, R.id.rowDate));
        // The site row's type badge is the internet drawable.
        assertEquals(R.drawable.internet,
                shadowOf(site.findViewById(R.id.feed_type).getBackground()).getCreatedFromResId());

        View moodle = main.m_listview.getChildAt(1);
        assertEquals("Calendário de exames do 1.º semestre", text(moodle, R.id.rowText));
        // A moodle row shows the logo_1 image.
        assertEquals(R.drawable.logo_1, imageOf(moodle, R.id.postImage));
        // a facebook post without picture
        assertEquals(R.drawable.f_book_pholder, imageOf(main.m_listview.getChildAt(3), R.id.postImage));

        // The row's button opens its url: ACTION_VIEW with the site item's link as data.
        site.findViewById(R.id.button).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.university.example/index.php/pt/eventos/noticias/412-conferencia", browser.getDataString());

        // a long title with no space to cut at keeps its first 83 characters
        String link = "http://www.university.example/index.php/pt/eventos/noticias/420-semana-aberta-de-engenharia";
        // A single facebook post whose name is a long link with no spaces.
        FeedServer server = StandIn.serveOnly("posts.json", "[{\"id\":\"1_1\",\"created_time\":\"2026-12-01T10:00:00+0000\","
                + "\"name\":\"" + link + "\"}]");
        // The facebook load replaces the list, so this post becomes child 0.
        StandIn.click(main, main.fbook_button);
        server.stop();
        assertEquals(link.substring(0, 83) + " (...)", text(main.m_listview.getChildAt(0), R.id.rowText));
    }

    @Test
    public void aTappedRowShowsItsDetailLinkAndHomeCloses() throws Exception {
        MainActivity main = StandIn.openMain();
        // Child 1 is the moodle row, handed to ShowFeedActivity in the intent.
        main.m_listview.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowFeedActivity.class.getName(), intent.getComponent().getClassName());

        // The detail screen is built from the intent the tap started.
        ShowFeedActivity detail = Robolectric.buildActivity(ShowFeedActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("15-12-2026 09:00", text(screen, R.id.feed_date));
        assertEquals("Calendário de exames do 1.º semestre", text(screen, R.id.feed_title));
        assertEquals("O calendário de exames já está disponível.", text(screen, R.id.feed_content));
        assertEquals(R.drawable.logo_1, imageOf(screen, R.id.show_feed_imageView));

        ViewGroup content = (ViewGroup) screen.findViewById(R.id.feed_content).getParent();
        // The link control is the last child of the view that holds feed_content.
        content.getChildAt(content.getChildCount() - 1).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://portal.university.example/moodle/mod/forum/discuss.php?d=301", browser.getDataString());

        // The toolbar's home item finishes the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}
