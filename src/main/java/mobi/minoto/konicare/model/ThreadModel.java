/*
 * Holds one forum thread's id, title, starting and last users and dates, post and view counts, and
 * thread URL as strings, each with a getter and setter.
 */
package mobi.minoto.konicare.model;

public class ThreadModel {

    String threadid;
    String title;
    String startuser;
    /**
     * Dates are stored exactly as given, with no format enforced here.
     */
    String startdate;
    String enduser;
    String enddate;
    /**
     * Counts are text, so sorting or summing them needs parsing first.
     */
    String numpost;
    String numview;
    String urlthread;

    public String getThreadid() {
        return threadid;
    }

    public void setThreadid(String threadid) {
        this.threadid = threadid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartuser() {
        return startuser;
    }

    public void setStartuser(String startuser) {
        this.startuser = startuser;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnduser() {
        return enduser;
    }

    public void setEnduser(String enduser) {
        this.enduser = enduser;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getNumpost() {
        return numpost;
    }

    public void setNumpost(String numpost) {
        this.numpost = numpost;
    }

    public String getNumview() {
        return numview;
    }

    /**
     * The parameter is named numviews, but its value is stored in the numview field.
     */
    public void setNumview(String numviews) {
        this.numview = numviews;
    }

    public String getUrlthread() {
        return urlthread;
    }

    public void setUrlthread(String urlthread) {
        this.urlthread = urlthread;
    }
}
