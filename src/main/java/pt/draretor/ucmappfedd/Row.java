package pt.draretor.ucmappfedd;

import java.io.Serializable;
import java.util.Date;

/**
 * One news item of any source (moodle, site or facebook), shown as a list row and handed to
 * ShowFeedActivity in the "row" extra.
 */
public class Row implements Serializable {

    private String title;
    private String summary;
    private String bodyText;
    // the date as shown, dd-MM-yyyy HH:mm
    private String rowDate;
    // the parsed date, used to merge and order the feeds
    private Date date;
    private String feedType;
    private int icon;
    private String url;
    // facebook picture
    private String rowImage;
    // site image
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getRowDate() {
        return rowDate;
    }

    public void setRowDate(String rowDate) {
        this.rowDate = rowDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRowImage() {
        return rowImage;
    }

    public void setRowImage(String rowImage) {
        this.rowImage = rowImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
