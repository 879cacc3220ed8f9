/*
 * Downloads the site news RSS feed at a fixed URL and flattens it into one string array in
 * document order, the layout that GetRSSSiteFeedsThread.getTheFeeds reads back. getFeed builds a
 * pull parser with namespace processing off and runs parseXML. parseXML appends the text of each
 * title, link, description and pubDate tag, channel-level ones included. Descriptions keep their
 * raw HTML beside the tag-stripped text, and dates become dd-MM-yyyy HH:mm.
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

class RSSFeedReaderSite {
    /**
     * Returned as stored: null on a fresh instance if the download or parse fails, otherwise the
     * last array assigned.
     */
    String[] rssResult;

    // The getFeed method returns an array of
//strings with the feed result from the site
    protected String[] getFeed() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            URL url = new URL(
                    "http://www.university.example/index.php/pt/eventos/noticias?format=feed&type=rss");
            InputStream is = url.openStream();

            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            // A null encoding leaves detection to the parser.
            xpp.setInput(is, null);

            try {
                ArrayList<String> result = parseXML(xpp);

                rssResult = result.toArray(new String[result.size()]);
            } finally {
                is.close();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rssResult;
    }

    // Parsing the Rss result from the site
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
                            result.add(myParser.nextText());
                        } else if (name.equalsIgnoreCase("link")) {
                            result.add(myParser.nextText());
                        } else if (name.equalsIgnoreCase("description")) {
                            String html = myParser.nextText();
                            // The non-greedy pattern removes each tag on its own, so <p>Hi
                            // <b>you</b></p> becomes Hi you. Entities such as &nbsp; stay here,
                            // while the forum reader removes them.
                            description = html.replaceAll("\\<.*?>", "");
                            // Stored as "stripped text!!raw HTML".
                            // GetRSSSiteFeedsThread.getTheFeeds splits on "!!" to recover both.
                            result.add(description + "!!" + html);
                        } else if (name.equalsIgnoreCase("pubDate")) {
                            String strDate = myParser.nextText();
                            String dateString = "";
                            try {
                                // Uses the English locale so names like Mon and Jan parse. A
                                // failed parse still adds an empty string, so the date slot is not
                                // lost.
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
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = myParser.getName();
                    break;
            }
            // Moves past the end tag where nextText stopped, or else to the next event.
            event = myParser.next();
        }
        return result;
    }

}
