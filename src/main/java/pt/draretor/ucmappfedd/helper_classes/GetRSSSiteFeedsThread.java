/*
 * Fetches the site's news feed on a worker thread and shows it in the main activity's list. run
 * checks connectivity and posts a task that starts a spinning reload icon. It then builds rows
 * with getTheFeeds on this thread, replaces the activity's ALL_FEEDS, and posts a second task that
 * sets the list adapter or shows a toast and restores the icon. Both tasks go through one Handler,
 * so they run in the order posted. getTheFeeds reads the flat string array from RSSFeedReaderSite
 * in groups of four.
 */
package pt.draretor.ucmappfedd.helper_classes;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import pt.draretor.ucmappfedd.MainActivity;
import pt.draretor.ucmappfedd.R;
import pt.draretor.ucmappfedd.Row;
import pt.draretor.ucmappfedd.RowAdapter;

public class GetRSSSiteFeedsThread extends Thread {
    MainActivity mainActivity;
    /**
     * Created along with the thread object, so it binds to the Looper of the constructing thread;
     * the posted view work needs that to be the UI thread.
     */
    Handler handler = new Handler();

    public GetRSSSiteFeedsThread(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
            if (MainActivity.isInternetAvailable(mainActivity)) {

                // Built before either post so both tasks share one instance, which lets the second
                // task cancel the rotation the first one started.
                final RotateAnimation rotate = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mainActivity.site_button.setBackgroundResource(R.drawable.reload);
                        rotate.setDuration(MainActivity.RELOAD_ROTATING_DURATION);
                        rotate.setRepeatCount(Animation.INFINITE);
                        mainActivity.site_button.startAnimation(rotate);
                    }
                });

                // The download runs here, off the UI thread. The list is assigned before the
                // second post, so that task reads the new rows.
                mainActivity.ALL_FEEDS = new ArrayList<Row>(getTheFeeds());


                handler.post(new Runnable() {

                    @Override
                    public void run() {
                            // With no rows, the adapter is left as it was and only a toast
                            // appears.
                            if (mainActivity.ALL_FEEDS.size() != 0) {
                                mainActivity.m_listview.setAdapter(new RowAdapter(mainActivity, mainActivity.ALL_FEEDS));
                            } else {
                                Toast.makeText(mainActivity, "Nenhum resultado encontrado",
                                        Toast.LENGTH_SHORT).show();
                            }
                        rotate.cancel();

                        mainActivity.site_button.setBackgroundResource(R.drawable.site_final);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mainActivity, "Por favor,verifique a conex\u00e3o com a internet", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            interrupt();
    }

    // collect all the news feed
    protected static ArrayList<Row> getTheFeeds() {
        ArrayList<Row> result = new ArrayList<Row>();
        String[] feed = new RSSFeedReaderSite().getFeed();
        if (feed != null) {
            // The first three entries are skipped, and each item then takes four in the order
            // title, link, description, date. The bound drops a trailing partial group: with 11
            // entries i is 3 and 7, and with 10 only 3.
            for (int i = 3; i + 3 < feed.length; i = i + 4) {
                Row row = new Row();
                // description entries are "plain text!!original html"
                String[] parts = feed[i + 2].split("!!", -1);
                // An entry without the separator yields no row at all.
                if (parts.length < 2) {
                    continue;
                }
                String html = parts[1];
                String image = "";
                if (html.contains("<img")) {
                    // Takes the text from the first <img to just before the last character. For
                    // <img src="a.jpg" /></p>, the step after src= skips the five characters src="
                    // and the quote search then leaves a.jpg.
                    image = html.substring(html.indexOf("<img"), html.length() - 1);
                    int src = image.indexOf("src=");
                    if (src >= 0 && src + 5 <= image.length() - 1) {
                        image = image.substring(src + 5, image.length() - 1);
                        int end = image.indexOf('"');
                        image = end >= 0 ? image.substring(0, end) : "";
                    } else {
                        image = "";
                    }
                }
                row.setImage(image);
                row.setSummary(feed[i] + "\n" + parts[0]);
                row.setTitle(feed[i]);
                row.setBodyText(parts[0]);
                row.setRowDate(feed[i + 3]);
                row.setFeedType("Site");
                row.setIcon(R.drawable.internet);
                // If the reader could not reformat the date, this parse throws, the trace is
                // printed and the row keeps no Date.
                try {
                    row.setDate(new SimpleDateFormat("dd-MM-yyyy HH:mm")
                            .parse(feed[i + 3]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                row.setUrl(feed[i + 1]);
                row.setRowImage("site");
                result.add(row);
            }
        }
        return result;
    }
}
