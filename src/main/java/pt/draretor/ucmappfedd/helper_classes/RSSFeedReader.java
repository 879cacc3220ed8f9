/*
 * Downloads the forum RSS feed at a fixed URL and flattens it into one string array in document
 * order. getFeed sets up a pull parser without namespace processing and hands it to parseXML.
 * parseXML appends the text of every title, link and pubDate tag and a shortened description,
 * including those of the channel before the first item. Dates are rewritten as dd-MM-yyyy HH:mm,
 * and descriptions lose their tags and everything up to the first ". ".
 */
package pt.draretor.ucmappfedd.helper_classes;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class RSSFeedReader {
    /**
     * Kept on the instance and returned as is. It is null on a fresh instance, and a call that
     * fails before the assignment returns what an earlier call stored.
     */
    String[] rssResult;

    // The getFeed method returns an array of
    //strings with the feed result from moodle
    protected String[] getFeed() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            URL url = new URL(
                    "http://portal.university.example/moodle/rss/file.php/136/YOUR_RSS_TOKEN/mod_forum/17/rss.xml");
            InputStream is = url.openStream();

            // With namespaces off, getName returns a prefixed tag such as atom:link whole, so it
            // does not match link.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            // A null encoding lets the parser detect it from the stream or the XML declaration.
            xpp.setInput(is, null);
            try {
                ArrayList<String> result = parseXML(xpp);

                rssResult = result.toArray(new String[result.size()]);
            } finally {
                // Runs even when parsing throws, so the stream is not left open.
                is.close();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rssResult;
    }

    //Parsing the rss from moodle
    private ArrayList<String> parseXML(XmlPullParser myParser)
            throws XmlPullParserException, IOException {
        ArrayList<String> result = null;
        int event = myParser.getEventType();
        String description = "";
        while (event != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    result = new ArrayList<String>();
                    break;
                case XmlPullParser.START_TAG:
                    name = myParser.getName();
                    if (name.equalsIgnoreCase("item")) {
                        description = "";
                    } else if (description != null) {
                        if (name.equalsIgnoreCase("title")) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, which the next call at the end of the loop steps past.
                            result.add(myParser.nextText());
                        } else if (name.equalsIgnoreCase("link")) {
                            result.add(myParser.nextText());
                        } else if (name.equalsIgnoreCase("pubDate")) {
                            String strDate = myParser.nextText();
                            String dateString = "";
                            try {
                                // Parses with the English locale so day and month names match. If
                                // parsing fails, an empty string is still added, keeping one entry
                                // per pubDate.
                                Date aDate = new SimpleDateFormat(
                                        "EEE, dd MMM yyyy HH:mm:ss z",
                                        Locale.ENGLISH).parse(strDate);
                                SimpleDateFormat newDateFormat = new SimpleDateFormat(
                                        "dd-MM-yyyy HH:mm");
                                dateString = newDateFormat.format(aDate);

                            } catch (ParseException e) {

                                e.printStackTrace();
                            }
                            result.add(dateString);

                        } else if (name.equalsIgnoreCase("description")) {
                            // Strips tags with a non-greedy match and removes &nbsp;, then keeps
                            // only the text after the first ". ". "Intro. Body text" becomes "Body
                            // text", and text without ". " is kept whole.
                            description = myParser.nextText().replaceAll("\\<.*?>",
                                    "");
                            description = description.replaceAll("&nbsp;", "");
                            String[] current = description.split("\\. ", 2);
                            if (current.length == 1) {
                                result.add(current[0]);
                            } else {
                                result.add(current[1]);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = myParser.getName();
                    break;
            }
            event = myParser.next();
        }
        return result;
    }
}
