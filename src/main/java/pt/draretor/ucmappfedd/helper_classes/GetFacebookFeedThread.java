/*
 * A background thread that loads one page of Facebook posts from a given URL through
 * JSONFeedReader. It stores the next-page URL in MainActivity.NEXT_FB_FEED_URL and replaces
 * ALL_FEEDS with that page plus a trailing null, which RowAdapter draws as a "show more" footer.
 * While it loads, fbook_button spins. On success or failure the button's icon is restored through
 * the UI Handler. The static getTheFeeds is also used by GetAllFeedThread.
 */
package pt.draretor.ucmappfedd.helper_classes;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import java.util.ArrayList;

import pt.draretor.ucmappfedd.MainActivity;
import pt.draretor.ucmappfedd.R;
import pt.draretor.ucmappfedd.Row;
import pt.draretor.ucmappfedd.RowAdapter;

public class GetFacebookFeedThread extends Thread {

    Handler handler = new Handler();
    MainActivity mainActivity;
    private String url;

    public GetFacebookFeedThread(MainActivity mainActivity, String url){
        this.mainActivity = mainActivity;
        this.url = url;
    }

    @Override
    public void run() {
        if (MainActivity.isInternetAvailable(mainActivity)) {

            final RotateAnimation r = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // PROGRESS BAR FOR PULL TO REFRESS AND FOOTER BUTTON
                    mainActivity.fbook_button.setBackgroundResource(R.drawable.reload);

                    r.setDuration(MainActivity.RELOAD_ROTATING_DURATION);
                    r.setRepeatCount(Animation.INFINITE);
                    mainActivity.fbook_button.startAnimation(r);
                }
            });

            try {
                // Any exception here, including a null result from the reader reaching getNext(),
                // lands in the catch block. That block shows the alert_facebook message.
                final Rowrss rowrss = GetFacebookFeedThread.getTheFeeds(url);
                // The next-page URL is kept in MainActivity for a later request.
                mainActivity.NEXT_FB_FEED_URL = rowrss.getNext();
                final ArrayList<Row> rows = rowrss.getRows();

                    // Replaces rather than appends, so the list holds only this page, and ends it
                    // with the null entry that RowAdapter draws as "show more".
                    mainActivity.ALL_FEEDS = new ArrayList<>(rows);
                    mainActivity.ALL_FEEDS.add(null);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // set the adapter to the listview after retrieving the feeds
                        if (rows.size() != 0) {
                            mainActivity.m_listview.setAdapter(new RowAdapter(mainActivity, mainActivity.ALL_FEEDS));
                        } else {
                            Toast.makeText(mainActivity, "Nenhum resultado encontrado", Toast.LENGTH_SHORT).show();
                        }

                        r.cancel();
                        mainActivity.fbook_button.setBackgroundResource(R.drawable.facec);
                    }
                });

            } catch (Exception e) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mainActivity, R.string.alert_facebook, Toast.LENGTH_SHORT).show();
                        r.cancel();
                        mainActivity.fbook_button.setBackgroundResource(R.drawable.facec);
                    }
                });

            }
        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mainActivity, "Por favor,verifique a conexão com a internet", Toast.LENGTH_SHORT).show();
                }
            });

        }
        this.interrupt();
    }

    /**
     * The method is static so GetAllFeedThread can fetch a page without creating or starting this
     * thread.
     */
    protected static Rowrss getTheFeeds(String url){

        JSONFeedReader reader = new JSONFeedReader();
        return reader.getFeed(url);
    }
}
