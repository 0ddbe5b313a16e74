/*
 * Holds one forum entry's id, title, description, icon, topic and post counts, and thread-list
 * URL, all as strings with plain getters and setters.
 */
package mobi.minoto.konicare.model;

public class ForumListModel {

    String forumid;
    String forumtitle;
    String forumdesc;
    String forumicon;
    /**
     * Counts are kept exactly as the text that was set, so callers must parse them before doing
     * arithmetic.
     */
    String numtopic;
    String numpost;
    /**
     * Holds the URL string for this forum's thread list, with no check on its form.
     */
    String urllistthread;

    public String getForumid() {
        return forumid;
    }

    public void setForumid(String forumid) {
        this.forumid = forumid;
    }

    public String getForumtitle() {
        return forumtitle;
    }

    public void setForumtitle(String forumtitle) {
        this.forumtitle = forumtitle;
    }

    public String getForumdesc() {
        return forumdesc;
    }

    public void setForumdesc(String forumdesc) {
        this.forumdesc = forumdesc;
    }

    public String getForumicon() {
        return forumicon;
    }

    public void setForumicon(String forumicon) {
        this.forumicon = forumicon;
    }

    public String getNumtopic() {
        return numtopic;
    }

    public void setNumtopic(String numtopic) {
        this.numtopic = numtopic;
    }

    public String getNumpost() {
        return numpost;
    }

    public void setNumpost(String numpost) {
        this.numpost = numpost;
    }

    public String getUrllistthread() {
        return urllistthread;
    }

    public void setUrllistthread(String urllistthread) {
        this.urllistthread = urllistthread;
    }
}
