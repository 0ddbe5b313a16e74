/*
 * Holds one challenge's data as strings, including its day number and several status flags for
 * finish, lock, active, disable and complete, with a getter and setter for each field. Nothing
 * here checks or converts a value, so numday and each flag keep whatever text the caller sets, and
 * each starts as null.
 */
package mobi.minoto.konicare.model;

public class ChallengeModel {

    String challengeid;
    /**
     * The day number is stored as text, so any numeric use needs parsing by the caller.
     */
    String numday;
    String title;
    String desc;
    /**
     * These status flags are independent strings, and nothing here keeps them consistent with one
     * another.
     */
    String isfinish;
    String islock;
    String isActive;
    String isDisable;
    String isComplate;

    public String getChallengeid() {
        return challengeid;
    }

    public void setChallengeid(String challengeid) {
        this.challengeid = challengeid;
    }

    public String getNumday() {
        return numday;
    }

    public void setNumday(String numday) {
        this.numday =  numday;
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

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(String isDisable) {
        this.isDisable = isDisable;
    }

    public String getIsComplate() {
        return isComplate;
    }

    public void setIsComplate(String isComplate) {
        this.isComplate = isComplate;
    }
}
