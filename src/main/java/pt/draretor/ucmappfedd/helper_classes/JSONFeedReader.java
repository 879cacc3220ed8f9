/*
 * Downloads one page of JSON posts and turns it into a Rowrss holding the kept rows and the
 * next-page link. getFeed opens the URL, reads it as UTF-8 through readMessage and returns null if
 * an IOException occurs. readMessage parses the whole tree at once. It builds one Row per kept
 * entry of data, with a permalink, an optional picture and a reformatted date, then reads the next
 * link from paging.
 */
package pt.draretor.ucmappfedd.helper_classes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pt.draretor.ucmappfedd.R;
import pt.draretor.ucmappfedd.Row;

class JSONFeedReader {
    // The url is the current url must be passing on to get facebook feeds

    protected Rowrss getFeed(String url) {
        Rowrss rowrss = null;
        try {
            InputStream inputStream = new URL(url).openStream();
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            try {
                rowrss = readMessage(reader);
            } finally {
                // Closes the reader, and with it the stream, even when reading throws.
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rowrss;
    }

    // Parsing the feed results and get the output
    public Rowrss readMessage(JsonReader reader) throws IOException {
        JsonElement root = new JsonParser().parse(reader);
        // Expects a top-level object with a "data" array and a "paging" object that may hold "next".
        JsonArray feedArray = root.getAsJsonObject().getAsJsonArray("data");
        JsonObject paging = root.getAsJsonObject().getAsJsonObject("paging");
        ArrayList<Row> FBfeeds = new ArrayList<>();

        for (JsonElement feedElement : feedArray) {
            JsonObject feedObject = feedElement.getAsJsonObject();
            Row row = new Row();

            // Entries whose status_type is wall_post are left out; entries without one are kept.
            if (feedObject.get("status_type") == null
                    || !feedObject.get("status_type").getAsString().equalsIgnoreCase("wall_post")) {
                // Stored raw first; the block below replaces it with the reformatted date once
                // parsing succeeds.
                row.setRowDate(feedObject.get("created_time").getAsString());

                if (feedObject.get("name") != null) {
                    row.setTitle(feedObject.get("name").getAsString());
                } else {
                    row.setTitle("");
                }

                if (feedObject.get("message") != null) {
                    row.setBodyText(feedObject.get("message").getAsString());
                } else {
                    row.setBodyText(" ");
                }

                // The id is split at underscores, so for 123_456 the link gets story_fbid=456 and
                // id=123. An id without an underscore drops the entry, although its title and text
                // were already set.
                String[] id = feedObject.get("id").getAsString().split("_");
                if (id.length < 2) {
                    continue;
                }
                String url = "http://www.facebook.com/permalink.php?story_fbid=" + id[1] + "&id=" + id[0];
                row.setUrl(url);

                if (feedObject.get("full_picture") != null) {
                    row.setRowImage(feedObject.get("full_picture").getAsString());
                }

                row.setFeedType("facebook");
                row.setIcon(R.drawable.fa_book_icon);

                try {
                    // Replacing T lets yyyy-MM-dd HH:mm:ssZ read a value shaped like
                    // yyyy-MM-ddTHH:mm:ss+0000. The result is written back as dd-MM-yyyy HH:mm in
                    // the default time zone, and any failure leaves the raw text and no Date.
                    String rowDate = row.getRowDate().replace("T", " ");
                    Date aDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ").parse(rowDate);
                    row.setDate(aDate);
                    row.setRowDate(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(row.getDate()));
                } catch (Exception e) {
                }

                FBfeeds.add(row);
            }
        }

        // The last page has no next link, and an answer may have no paging: next stays null.
        String next = null;
        if (paging != null && paging.get("next") != null) {
            next = paging.get("next").getAsString();
        }
        return new Rowrss(FBfeeds, next);
    }
}
