/*
 * Holds one product's id, title, description, image, store and detail URLs, and promo flag as
 * strings, with a getter and setter for each.
 */
package mobi.minoto.konicare.model;

public class ProductModel {


    String productid;
    String title;
    String desc;
    String urlimg;
    String urlstore;
    String urldetail;
    /**
     * The promo flag is text, not a boolean, so callers compare its string value. It is null until
     * set.
     */
    String isPromo;

    public String getProductId() {
        return productid;
    }

    public void setProductId(String productid) {
        this.productid = productid;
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

    public String getUrlImg() {
        return urlimg;
    }

    public void setUrlImg(String urlimg) {
        this.urlimg = urlimg;
    }
    public String getUrlDetail() {
        return urldetail;
    }

    public void setUrlDetail(String urldetail) {
        this.urldetail = urldetail;
    }
    public String getUrlStore() {
        return urlstore;
    }

    public void setUrlStore(String urlstore) {
        this.urlstore = urlstore;
    }
    public String getIsPromo() {
        return isPromo;
    }

    public void setIsPromo(String isPromo) {
        this.isPromo= isPromo;
    }
}
