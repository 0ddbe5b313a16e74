/*
 * Holds one promo entry's campaign and product ids, title, product and promo URLs, and several
 * state flags, with a getter and setter for each field. Most flags are strings, but
 * blackBackground is a real boolean that starts as false.
 */
package mobi.minoto.konicare.model;

public class PromoModel {


    String campaignid;
    /**
     * ispromo, isenable, isselect and isisfinish are kept as raw text, with no parsing or checks
     * on the values set.
     */
    String ispromo;
    String prodid;
    String title;
    String urlproduct;
    String urlpromo;
    String isenable;
    String isselect;
    /**
     * This is the only primitive field, so a new model has it false while every string field
     * starts as null.
     */
    boolean blackBackground;
    String isisfinish;

    public boolean isBlackBackground() {
        return blackBackground;
    }

    public void setBlackBackground(boolean blackBackground) {
        this.blackBackground = blackBackground;
    }

    public String getIspromo() {
        return ispromo;
    }

    public void setIspromo(String ispromo) {
        this.ispromo = ispromo;
    }

    public String getCampaignid() {
        return campaignid;
    }

    public void setCampaignid(String campaignid) {
        this.campaignid = campaignid;
    }

    public String getProdid() {
        return prodid;
    }


    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlproduct() {
        return urlproduct;
    }

    public void setUrlproduct(String urlproduct) {
        this.urlproduct = urlproduct;
    }

    public String getUrlpromo() {
        return urlpromo;
    }

    public void setUrlpromo(String urlpromo) {
        this.urlpromo = urlpromo;
    }

    public String getIsselect() {
        return isselect;
    }

    public void setIsselect(String isselect) {
        this.isselect = isselect;
    }

    public String getIsisfinish() {
        return isisfinish;
    }

    public void setIsisfinish(String isisfinish) {
        this.isisfinish = isisfinish;
    }

    public String getIsenable() {
        return isenable;
    }

    public void setIsenable(String isenable) {
        this.isenable = isenable;
    }
}
