/*
 * Carries one help desk message between the database layer and the UI: a numeric id, the question
 * text, the answer text and the read flag. The read flag is kept as text, exactly as stored.
 */
package mobi.minoto.konicare.db;

/**
 * Plain holder for one tb_message row. read is text, and MessageDAO treats "0" as unread.
 */
public class MessageModel {

    long id;
    String pertanyaan;
    String jawaban;
    String read;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPertanyaan() {
        return pertanyaan;
    }

    public void setPertanyaan(String pertanyaan) {
        this.pertanyaan = pertanyaan;
    }

    public String getJawaban() {
        return jawaban;
    }

    public void setJawaban(String jawaban) {
        this.jawaban = jawaban;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    @Override
    public String toString() {
        // Prints every field for logging, and a null field appears as "null".
        return "MessageModel{id=" + id + ", pertanyaan=" + pertanyaan + ", jawaban=" + jawaban
                + ", read=" + read + "}";
    }
}
