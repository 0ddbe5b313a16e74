/*
 * Carries one event or promo item's id, title and image address. All three are text, so the id is
 * kept exactly as received and never parsed.
 */
package mobi.minoto.konicare.model;

/**
 * Plain holder for one event or promo entry. Every field is a String and stays null until its
 * setter runs.
 */
public class EventPromoModel {

    String idEventPromo;
    String title;
    String urlImage;

    public String getIdEventPromo() {
        return idEventPromo;
    }

    public void setIdEventPromo(String idEventPromo) {
        this.idEventPromo = idEventPromo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
