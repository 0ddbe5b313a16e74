/*
 * Holds one article's id, title, short and detailed descriptions, and image and detail URLs as
 * plain strings, set and read through accessors.
 */
package mobi.minoto.konicare.model;

public class ArtikelModel {

    String artikelid;
    String title;
    String desc;
    String descdetail;
    String urlimage;
    String urldetail;

    public String getArtikelId() {
        return artikelid;
    }

    /**
     * The setter is spelled differently from getArtikelId but writes the same artikelid field,
     * which stays null until it is set.
     */
    public void setArticleId(String articleid) {
        this.artikelid = articleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescDetail() {
        return descdetail;
    }

    public void setDescDetail(String descDetail) {
        this.descdetail = descDetail;
    }

    public String getUrlImage() {
        return urlimage;
    }

    public void setUrlImage(String urlImage) {
        this.urlimage = urlImage;
    }

    public String getUrlDetail() {
        return urldetail;
    }

    public void setUrlDetail(String urlDetail) {
        this.urldetail = urlDetail;
    }
}
