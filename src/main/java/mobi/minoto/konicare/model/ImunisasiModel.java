/*
 * Holds a person's name, age, birth date in two string forms, and calendar and thumbnail URLs, all
 * with plain accessors.
 */
package mobi.minoto.konicare.model;

public class ImunisasiModel {

    String tglLahir;
    /**
     * This is a second copy of the birth date. Nothing here derives it from tglLahir, so the two
     * must be set separately and kept in step.
     */
    String tglLahirYYYYDDMM;
    String nama;
    String umur;
    String urlCalendar;
    String urlThumb;

    public String getTglLahir() {
        return   tglLahir;
    }

    public void setTglLahir(String tglLahir) {
        this.tglLahir = tglLahir;
    }

    public String getTglLahirYYYYDDMM() {
        return tglLahirYYYYDDMM;
    }

    public void setTglLahirYYYYDDMM(String tglLahirYYYYDDMM) {
        this.tglLahirYYYYDDMM = tglLahirYYYYDDMM;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getUmur() {
        return umur;
    }

    public void setUmur(String umur) {
        this.umur = umur;
    }

    public String getUrlCalendar() {
        return urlCalendar;
    }

    public void setUrlCalendar(String urlCalendar) {
        this.urlCalendar = urlCalendar;
    }

    public String getUrlThumb() {
        return urlThumb;
    }


    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }
}
