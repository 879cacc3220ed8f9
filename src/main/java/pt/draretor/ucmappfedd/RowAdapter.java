/*
 * Turns a list of Row objects into ListView rows. A null entry stands for a "show more" footer
 * with its own layout, and every other entry becomes a feed row showing its date, icon, shortened
 * title and an image chosen by its feed type. Tapping a row starts ShowFeedActivity with that Row
 * as an extra, and the row's button opens the Row's url in a browser. The adapter keeps the list
 * reference it is given, so it shows whatever that list holds when the ListView asks for views.
 */
package pt.draretor.ucmappfedd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class RowAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Row> rows;

    public RowAdapter(Context context, ArrayList<Row> rows) {
        super();
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // The null entry has its own layout, so ListView must not recycle its view for a feed row.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The null footer gets type 1 and feed rows get type 0. Both fall in the range 0 to
        // getViewTypeCount() - 1, as ListView requires.
        return rows.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // The footer is returned without any binding, so a recycled footer view is shown as it is.
        if(rows.get(i) == null){

            Toast.makeText(context,i+"",Toast.LENGTH_SHORT).show();

            if(view == null){

                view = inflater.inflate(R.layout.show_more_fb_feed, null);

            }
            return view;
        }

        // A recycled view here is always a feed row, because the view types keep footers apart.
        // Every field below is rebound so no data from the previous row remains.
        if(view == null){

            view = inflater.inflate(R.layout.row, null);

        }


        TextView typelogo = view.findViewById(R.id.feed_type);
        TextView title = view.findViewById(R.id.rowText);
        TextView date = view.findViewById(R.id.rowDate);

        date.setText(rows.get(i).getRowDate());

        ImageView imageView = view.findViewById(R.id.postImage);

        String TypeLogoText = rows.get(i).getFeedType();
        typelogo.setBackgroundResource(rows.get(i).getIcon());

            // Facebook rows get the placeholder first. The try block below then either keeps it or
            // loads the post's image over it.
            if(TypeLogoText.equalsIgnoreCase("facebook")){
                imageView.setImageResource(R.drawable.f_book_pholder);
            }


        // The url is copied into a final local so the click lambda can capture it.
        final String url = rows.get(i).getUrl();
        View button_open_in_browser = view.findViewById(R.id.button);
        button_open_in_browser.setOnClickListener(v -> {
            Intent intent_browser = new Intent(Intent.ACTION_VIEW);
            intent_browser.setData(Uri.parse(url));
            context.startActivity(intent_browser);
        });

        // to see news details on ShowFeedActivity

        view.setOnClickListener(v -> {
            Intent intent = new Intent(context,ShowFeedActivity.class);
            // The whole Row travels in the Intent. ShowFeedActivity reads it with
            // getSerializableExtra, so Row has to stay Serializable.
            intent.putExtra("row", rows.get(i));
            context.startActivity(intent);
        });

        sumariseTextView(title,rows.get(i).getTitle());


      // Any exception while choosing the image is printed, and the view is still returned with
      // whatever image it already had.
      try {
          if(rows.get(i).getFeedType().equalsIgnoreCase("facebook")){
              if(rows.get(i).getRowImage() == null){
                  imageView.setImageResource(R.drawable.f_book_pholder);
              }else {
                  // Ion fetches the URL and fills the ImageView without blocking getView.
                  Ion.with(context).load(rows.get(i).getRowImage()).intoImageView(imageView);
              }
          }else if(rows.get(i).getFeedType().equalsIgnoreCase("moodle")){
              imageView.setImageResource(R.drawable.logo_1);
          }else if(rows.get(i).getFeedType().equalsIgnoreCase("site")){
              if(rows.get(i).getImage() == null){
              imageView.setImageResource(R.drawable.logo_1);
          }else {
                  Ion.with(context).load(rows.get(i).getImage()).intoImageView(imageView);
              }
          }
      }catch (Exception e){
          e.printStackTrace();
      }
        return view;
    } // end row getview



    // cuts long titles at the last whole word and appends " (...)"
    private void sumariseTextView(TextView textView, String text){
        // Titles of 84 characters or more are cut. For example, in a 100-character title with no
        // space at index 83, the text keeps its first 83 characters, drops back to the last space,
        // and gets " (...)" appended. Without a space in them, the 83 characters stay whole.
        if(text.length() >= 84){
            // Index 83 is the first character that gets dropped. If it is a space, the cut already
            // falls on a word boundary and no trimming back is needed.
            char spaceTest = text.charAt(83);
            text = text.substring(0,83);
            if(spaceTest != ' ' && text.contains(" ")){
                text = text.substring(0,text.lastIndexOf(" "));
            }
            text += " (...)";
            // Newlines become spaces only in shortened titles. Titles shorter than 84 characters
            // keep their line breaks.
            text = text.replace("\n"," ");
            textView.setText(text);
        }else {
            textView.setText(text);
        }
    }

}
