/*
 * Holds one photo's numeric photo and user ids, plus its image URL, thumbnail URL and creation
 * date as strings, with plain accessors.
 */
package mobi.minoto.konicare.model;

public class PhotoModel {


    /**
     * The int ids start at 0 until set, while the string fields start as null, so an unset id here
     * looks the same as 0.
     */
    int photoid;
    int userid;
    String url_img;
    String url_img_thumb;
    String created_date;

    public int getPhotoID() {
        return photoid;
    }

    public void setPhotoID(int photoid) {
        this.photoid = photoid;
    }

    public int getUserID() {
        return userid;
    }

    public void setUserID(int userid) {
        this.userid = userid;
    }

    public String getUrlImg() {
        return url_img;
    }

    public void setUrlImg(String url_img) {
        this.url_img = url_img;
    }

    public String getUrlImage_Thumb() {
        return url_img_thumb;
    }

    public void setUrlImage_Thumb(String url_img_thumb) {
        this.url_img_thumb = url_img_thumb;
    }

    public String getCreated_Date() {

        return created_date;
    }

    public void setCreated_Date(String created_date) {
        this.created_date = created_date;
    }
}
