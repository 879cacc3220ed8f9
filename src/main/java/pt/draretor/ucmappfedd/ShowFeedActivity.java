/*
 * Shows a single feed item that arrives as the "row" extra of the starting Intent. It displays the
 * item's date, title and body text, and picks its image by feed type with the same rules
 * RowAdapter uses. The feed field is set in onCreate and later read by openFeedLink to open the
 * item's url in a browser. The up arrow finishes the activity.
 */
package pt.draretor.ucmappfedd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.ion.Ion;

public class ShowFeedActivity extends AppCompatActivity {

    private Row feed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_feed);
        try {
            // Without an action bar, getSupportActionBar() returns null. The resulting exception
            // is caught, and a long toast tells the user to use the device's back button instead.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }catch (Exception e){
            Toast.makeText(this,"Para voltar pressione o botão voltar do seu dispositivo",Toast.LENGTH_LONG).show();
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the post object sent by the main activity
        feed = (Row)getIntent().getSerializableExtra("row");

        // init views
        ImageView imageView = findViewById(R.id.show_feed_imageView);

        TextView date = findViewById(R.id.feed_date);
        TextView title = findViewById(R.id.feed_title);
        TextView text = findViewById(R.id.feed_content);

        // Feed types other than facebook, moodle and site leave the image that the layout defines.
        if(feed.getFeedType().equalsIgnoreCase("facebook")){
            if(feed.getRowImage() == null){
                imageView.setImageResource(R.drawable.f_book_pholder);
            }else {
                Ion.with(this).load(feed.getRowImage()).intoImageView(imageView);
            }
        }else if(feed.getFeedType().equalsIgnoreCase("moodle")){
            imageView.setImageResource(R.drawable.logo_1);
        }else if(feed.getFeedType().equalsIgnoreCase("site")){
            if(feed.getImage() == null){
                imageView.setImageResource(R.drawable.logo_1);
            }else {
                Ion.with(this).load(feed.getImage()).intoImageView(imageView);
            }
        }


        // setting texts
        date.setText(feed.getRowDate());
        title.setText(feed.getTitle());
        text.setText(feed.getBodyText());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above. The method returns true for every item,
        // so no menu item is passed on to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    // opens the link for the respective feed in native browser
    public void openFeedLink(View view){
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
        // The link comes from the Row received in onCreate, so this method relies on onCreate
        // having run first.
        intentBrowser.setData(Uri.parse(feed.getUrl()));
        startActivity(intentBrowser);
    }
}
