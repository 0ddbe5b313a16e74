/*
 * Holds one notification's id, title, text, page type, parameter id, parameter URL and date as
 * strings. The accessor names differ in spelling and case from the field names.
 */
package mobi.minoto.konicare.model;

public class NotifikasiModel {

    String notifid;
    String title;
    String text;
    /**
     * pagetype, param_id and param_url sit side by side with no check that they fit each other.
     */
    String pagetype;
    String param_id;
    String param_url;
    String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNotifID() {
        return notifid;
    }

    public void setNotifID(String notifid) {
        this.notifid = notifid;
    }
    public String getPageType() {
        return pagetype;
    }

    public void setPageType(String pagetype) {
        this.pagetype = pagetype;
    }
    public String getParamID() {
        return param_id;
    }

    public void setParamID(String param_id) {
        this.param_id = param_id;
    }
    public String getParamURL() {
        return param_url;
    }

    public void setParamURL(String param_url) {
        this.param_url = param_url;
    }
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
