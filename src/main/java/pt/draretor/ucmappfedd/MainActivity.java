package pt.draretor.ucmappfedd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import pt.draretor.ucmappfedd.helper_classes.GetAllFeedThread;
import pt.draretor.ucmappfedd.helper_classes.GetFacebookFeedThread;
import pt.draretor.ucmappfedd.helper_classes.GetRSSMoodleFeedsThread;
import pt.draretor.ucmappfedd.helper_classes.GetRSSSiteFeedsThread;

/**
 * The news list with one button per source. Each button starts its loading thread here, on the
 * main thread, because the threads build their Handler where they are created.
 */
public class MainActivity extends AppCompatActivity {

    // one turn of the reload spinner, in milliseconds
    public static final int RELOAD_ROTATING_DURATION = 1000;

    // the facebook page's posts, with the fields JSONFeedReader reads
    public static final String FEED_URL =
            "http://graph.facebook.com/YOUR_PAGE_ID/posts?fields=id,status_type,created_time,name,message,full_picture&access_token=YOUR_ACCESS_TOKEN";

    // the next facebook page, as the last facebook answer gave it
    public String NEXT_FB_FEED_URL;

    // the rows the list shows
    public ArrayList<Row> ALL_FEEDS = new ArrayList<>();

    public Button all_button;
    public Button fbook_button;
    public Button moodle_button;
    public Button site_button;
    public ListView m_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        all_button = findViewById(R.id.all_button);
        fbook_button = findViewById(R.id.fbook_button);
        moodle_button = findViewById(R.id.moodle_button);
        site_button = findViewById(R.id.site_button);
        m_listview = findViewById(R.id.m_listview);

        all_button.setOnClickListener(view -> {
            // GetAllFeedThread appends to ALL_FEEDS, which may hold another load's rows
            ALL_FEEDS = new ArrayList<>();
            new GetAllFeedThread(this).start();
        });
        moodle_button.setOnClickListener(view -> new GetRSSMoodleFeedsThread(this).start());
        site_button.setOnClickListener(view -> new GetRSSSiteFeedsThread(this).start());
        fbook_button.setOnClickListener(view -> new GetFacebookFeedThread(this, FEED_URL).start());

        new GetAllFeedThread(this).start();
    }

    // the "show more" entry of a facebook page loads the next page
    public void showMoreFbFeed(View view) {
        new GetFacebookFeedThread(this, NEXT_FB_FEED_URL).start();
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
