/*
 * A background thread that builds the combined feed list. If the internet is reachable, it spins
 * all_button and then loads Moodle RSS, site RSS and the first Facebook page one after another,
 * appending each to MainActivity.ALL_FEEDS. It posts a snapshot to the list after each of the
 * first two sources. Finally it keeps one row per date, orders the rows newest first, replaces
 * ALL_FEEDS, sets the final adapter and restores the button icon. All view work goes through a
 * Handler; the loading itself happens on this thread.
 */
package pt.draretor.ucmappfedd.helper_classes;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import pt.draretor.ucmappfedd.MainActivity;
import pt.draretor.ucmappfedd.R;
import pt.draretor.ucmappfedd.Row;
import pt.draretor.ucmappfedd.RowAdapter;

public class GetAllFeedThread extends Thread {

    /**
     * The Handler binds to the Looper of the thread that constructs this object. The thread must
     * therefore be created on the UI thread for the posted runnables to touch views.
     */
    Handler handler = new Handler();
    private final boolean isDone = false;
    private final MainActivity mainActivity;

    public GetAllFeedThread(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        if(MainActivity.isInternetAvailable(mainActivity)){

            // The animation turns a full 0 to 360 degrees around the view's own centre. It repeats
            // until cancelled.
            RotateAnimation r = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // PROGRESS BAR FOR PULL TO REFRESS AND FOOTER BUTTON
                    mainActivity.all_button.setBackgroundResource(R.drawable.reload);

                    r.setDuration(MainActivity.RELOAD_ROTATING_DURATION);
                    r.setRepeatCount(Animation.INFINITE);
                    mainActivity.all_button.startAnimation(r);
                }
            });

            Thread thread_timeout = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mainActivity,"Demasiado tempo de espera",Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The new rows are appended to whatever ALL_FEEDS already holds, so older entries also
            // go through the date merge below.
            mainActivity.ALL_FEEDS.addAll(GetRSSMoodleFeedsThread.getTheFeeds());
            updateMainList();

            mainActivity.ALL_FEEDS.addAll(GetRSSSiteFeedsThread.getTheFeeds());
            updateMainList();

            // Failures from the Facebook fetch, including a null result, are swallowed in the try
            // block. The Moodle and site rows are still merged and shown.
            Rowrss fbFeeds = GetFacebookFeedThread.getTheFeeds(MainActivity.FEED_URL);

            try{
                mainActivity.NEXT_FB_FEED_URL = fbFeeds.getNext();

                ArrayList<Row> rowsFB = fbFeeds.getRows();

                mainActivity.ALL_FEEDS.addAll(rowsFB);
            }catch (Exception e){

            }


            // remover noticias duplicadas (mesma data) e ordenar por data
            Map<Date, Row> map = new TreeMap<>();

            for(Row row : mainActivity.ALL_FEEDS){
                // The TreeMap keeps one row per Date, and a later row with the same date replaces
                // the earlier one. It also sorts its keys in ascending time order.
                map.put(row.getDate(), row);
            }

            // The map's values come out oldest first, and the loop below reverses them. For
            // example, rows at times t1 < t2 < t3 become the list t3, t2, t1, so the newest row is
            // on top.
            ArrayList<Row> list = new ArrayList<>(map.values());
            //reversing the order of the list
            ArrayList<Row> reversedList = new ArrayList<>();
            for(int i=list.size()-1; i>=0; i--){
                reversedList.add(list.get(i));
            }
            // update ALL_FEEDS
            mainActivity.ALL_FEEDS = new ArrayList<>(reversedList);



            r.cancel();
            // we are done, now update the UI

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This final post hands the adapter ALL_FEEDS itself rather than a copy. If
                    // nothing was found, it shows a toast instead.
                    if(mainActivity.ALL_FEEDS.size()!=0){
                        mainActivity.m_listview.setAdapter(new RowAdapter(mainActivity, mainActivity.ALL_FEEDS));
                    }else {
                        Toast.makeText(mainActivity,"Nenhum resultado encontrado",Toast.LENGTH_SHORT).show();
                    }

                    r.cancel();
                    // Restores the button's normal icon after the reload animation.
                    mainActivity.all_button.setBackgroundResource(R.drawable.global);
                }
            });

        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mainActivity,"Por favor,verifique a conexão com a internet",Toast.LENGTH_SHORT).show();
                }
            });
        }

        this.interrupt();
    }

    /**
     * Posts a copy of ALL_FEEDS to the UI thread, as this thread goes on adding to ALL_FEEDS. An
     * empty ALL_FEEDS leaves the list unchanged.
     */
    void updateMainList(){
        final ArrayList<Row> rows = new ArrayList<>(mainActivity.ALL_FEEDS);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // adding the ALL_FEEDS to the main list if there is at least
                // one feed
                if(rows.size()!=0){
                    mainActivity.m_listview.setAdapter(new RowAdapter(mainActivity, rows));
                }
            }
        });
    }
}
