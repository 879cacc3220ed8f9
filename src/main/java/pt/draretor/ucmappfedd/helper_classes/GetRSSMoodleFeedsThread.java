/*
 * A background thread that loads the Moodle RSS feed through RSSFeedReader, turns its flat string
 * array into Rows, replaces ALL_FEEDS with them and posts a new adapter to the list. While
 * loading, moodle_button is hidden and a separate invisible_animation view spins in its place.
 * Afterwards the spinner is cleared and the button is shown again. The static getTheFeeds is also
 * called by GetAllFeedThread to merge the same rows into its combined list.
 */
package pt.draretor.ucmappfedd.helper_classes;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import pt.draretor.ucmappfedd.MainActivity;
import pt.draretor.ucmappfedd.R;
import pt.draretor.ucmappfedd.Row;
import pt.draretor.ucmappfedd.RowAdapter;

public class GetRSSMoodleFeedsThread extends Thread {

    Handler handler = new Handler();
    MainActivity mainActivity;

    public GetRSSMoodleFeedsThread(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        if(MainActivity.isInternetAvailable(mainActivity)){
            final RotateAnimation r = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The spinner is drawn on its own view while the real button is hidden. This lets the
            // button's icon and visibility be restored cleanly once loading ends.
            final TextView animating = mainActivity.findViewById(R.id.invisible_animation);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // PROGRESS BAR FOR PULL TO REFRESH AND FOOTER BUTTON
                    animating.setBackgroundResource(R.drawable.reload);
                    mainActivity.moodle_button.setVisibility(View.INVISIBLE);

                    r.setDuration(MainActivity.RELOAD_ROTATING_DURATION);
                    r.setRepeatCount(Animation.INFINITE);
                    animating.startAnimation(r);
                }
            });

            // ALL_FEEDS is replaced, not appended to, so only Moodle rows are shown afterwards.
            mainActivity.ALL_FEEDS = new ArrayList<>(getTheFeeds());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // set the adapter to the listview after retrieving the feeds
                    if(mainActivity.ALL_FEEDS.size()!=0){
                        mainActivity.m_listview.setAdapter(new RowAdapter(mainActivity, mainActivity.ALL_FEEDS));
                    }else {
                        Toast.makeText(mainActivity,"Nenhum resultado encontrado",Toast.LENGTH_SHORT).show();
                    }
                    r.cancel();
                    animating.setBackgroundResource(R.color.transparentColor);
                    mainActivity.moodle_button.setVisibility(View.VISIBLE);
                    mainActivity.moodle_button.setBackgroundResource(R.drawable.moodle_final);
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

    protected static ArrayList<Row> getTheFeeds(){
        ArrayList<Row> rows = new ArrayList<>();

        RSSFeedReader reader = new RSSFeedReader();
        String[] moodle_feeds = reader.getFeed();

        if (moodle_feeds != null){
            // Entries before index 5 are skipped. From index 5 on, each group of four is read as
            // title, link, date and body. For example, a length of 13 gives i = 5 (entries 5 to 8)
            // and i = 9 (entries 9 to 12), and the loop stops at 13.
            if(moodle_feeds.length>=5){
                for(int i=5; i<moodle_feeds.length;i+=4){
                    Row row = new Row();
                    //summary
                    row.setSummary(moodle_feeds[i]+"\n\n"+moodle_feeds[i+3]);
                    //title
                    row.setTitle(moodle_feeds[i]);
                    //body_text
                    row.setBodyText(moodle_feeds[i+3]);
                    //post date
                    row.setRowDate(moodle_feeds[i+2]);
                    row.setFeedType("moodle");
                    row.setIcon(R.drawable.moodle_icon);
                    try {
                        // The date text must look like a two-digit day and month, a four-digit
                        // year, then hours:minutes. If it does not parse, the exception is printed
                        // and the row keeps whatever date Row starts with.
                        row.setDate(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(moodle_feeds[i+2]));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    row.setUrl(moodle_feeds[i+1]);
                    // The image is set to an empty string, not null. RowAdapter's moodle branch
                    // shows the logo without reading it.
                    row.setRowImage("");

                    rows.add(row);
                }
            }}
        return rows;
    }

}
