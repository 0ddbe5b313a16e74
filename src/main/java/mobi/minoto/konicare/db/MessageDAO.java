/*
 * Reads and writes rows of the message table through an SQLite database obtained from
 * MySQLiteHelper. A caller constructs it, calls open() to store the writable database in dbnya,
 * uses the add, get, list, count, update and delete methods, and then calls close(). Every method
 * that reads rows passes each cursor row through cursorToMessage, which maps columns by position.
 * All data methods use dbnya, so open() must run before any of them.
 */
package mobi.minoto.konicare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mobi.minoto.konicare.utils.MyLogShow;

public class MessageDAO {

	/**
	 * This order matches the table definition, so the positional reads 0 to 3 in cursorToMessage
	 * line up both for queries using this array and for the SELECT * queries below.
	 */
	private String allKolom[] = {
			MySQLiteHelper.KOLOM_MESSAGE_ID,
			MySQLiteHelper.KOLOM_MESSAGE_PERTANYAAN,
			MySQLiteHelper.KOLOM_MESSAGE_JAWABAN ,
			MySQLiteHelper.KOLOM_MESSAGE_READ
	};

	private SQLiteDatabase dbnya ;
	private MySQLiteHelper dbHelper;

	public MessageDAO(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		// Until this runs, dbnya is null and every data method fails. getWritableDatabase also
		// creates the table on first use through the helper's onCreate.
		dbnya = dbHelper.getWritableDatabase();
	}

	// berfungsi untuk menutup database
	public  void close() {
		// Closing the helper closes the database it handed out in open().
		dbHelper.close();
	}

    public MessageModel addMessage(MessageModel messageModel) {
        MyLogShow.e("addMessage", messageModel.toString());
        ContentValues nilai = new ContentValues();
        nilai.put(MySQLiteHelper.KOLOM_MESSAGE_PERTANYAAN, messageModel.getPertanyaan());
        nilai.put(MySQLiteHelper.KOLOM_MESSAGE_JAWABAN, messageModel.getJawaban());
        nilai.put(MySQLiteHelper.KOLOM_MESSAGE_READ,messageModel.getRead());

        // insert returns the generated row id, and the query below reads that row back so the
        // returned model carries the new id rather than the caller's.
        long insertId = dbnya.insert(MySQLiteHelper.TABEL_MESSAGE, null, nilai);
        Cursor kursor = dbnya.query(MySQLiteHelper.TABEL_MESSAGE, allKolom,
                    MySQLiteHelper.KOLOM_MESSAGE_ID + " = " +insertId, null, null, null, null);
        kursor.moveToFirst();

        MessageModel newmessage = cursorToMessage(kursor);
        kursor.close();
        return newmessage;
    }

	public MessageModel getMessage(int messageId) {
		// The id is bound as a parameter here, while addMessage concatenates its long id straight
		// into the clause.
		Cursor kursor = dbnya.query(MySQLiteHelper.TABEL_MESSAGE,
				allKolom, MySQLiteHelper.KOLOM_MESSAGE_ID + " = ?",
				new String[] {String.valueOf(messageId)}, null, null, null, null);
		// null when no row has this id.
		MessageModel messageModel = null;
		if (kursor.moveToFirst()) {
			messageModel = cursorToMessage(kursor);
		}
        kursor.close();
        MyLogShow.e("getMessage("+messageId+")", ""+messageModel);
        return messageModel;
	}

	public List<MessageModel> getAllMessagenya() {
		List<MessageModel> messagenya = new ArrayList<MessageModel>();

		String query = "SELECT * FROM " + MySQLiteHelper.TABEL_MESSAGE;
		Cursor kursor = dbnya.rawQuery(query, null);

		// When the table is empty, moveToFirst returns false and an empty list is returned.
		if (kursor.moveToFirst()) {
			do {
                MessageModel messageModel = cursorToMessage(kursor);
                messagenya.add(messageModel);

			} while (kursor.moveToNext());

		}

		kursor.close();
		MyLogShow.e("getAllMessagenya()", messagenya.toString());
		return messagenya;
	}
    public List<MessageModel> getAllUnreadMessagenya() {
        List<MessageModel> messagenya = new ArrayList<MessageModel>();

        // Only rows whose read flag is stored as the text '0' match. A null flag or any other
        // value, such as '1', is left out.
        String query = "SELECT * FROM " + MySQLiteHelper.TABEL_MESSAGE+" WHERE "+MySQLiteHelper.KOLOM_MESSAGE_READ+" = '0';";
        Cursor kursor = dbnya.rawQuery(query, null);

        if (kursor.moveToFirst()) {
            do {
                MessageModel messageModel = cursorToMessage(kursor);
                messagenya.add(messageModel);

            } while (kursor.moveToNext());

        }

        kursor.close();
        MyLogShow.e("getAllMessagenya()", messagenya.toString());
        return messagenya;
    }

    public long getCountMessage()
    {
          // Counts every row, read or unread, without loading any of them.
          return DatabaseUtils.queryNumEntries(dbnya, MySQLiteHelper.TABEL_MESSAGE);
    }

    public int updateMessage(MessageModel messageModel) {
        ContentValues nilai = new ContentValues();
        nilai.put(MySQLiteHelper.KOLOM_MESSAGE_PERTANYAAN, messageModel.getPertanyaan());
        nilai.put(MySQLiteHelper.KOLOM_MESSAGE_JAWABAN, messageModel.getJawaban());
        nilai.put(MySQLiteHelper.KOLOM_MESSAGE_READ, messageModel.getRead());

        // Returns the number of rows changed: 1 when a row has the model's id and 0 when none
        // does. All three value columns are overwritten, and a null model field is stored as NULL.
        int i = dbnya.update(MySQLiteHelper.TABEL_MESSAGE,
                nilai, MySQLiteHelper.KOLOM_MESSAGE_ID + "=?",
                new String[] {String.valueOf(messageModel.getId())});

        return i;
    }

    /**
     * Matches on the id alone and ignores the model's other fields. If no row has that id, nothing
     * is deleted.
     */
    public void deleteMessaage(MessageModel messageModel) {
        dbnya.delete(MySQLiteHelper.TABEL_MESSAGE,
                MySQLiteHelper.KOLOM_MESSAGE_ID + " = ?",
                new String[] {String.valueOf(messageModel.getId())});

        MyLogShow.e("deletePasien", messageModel.toString());
    }


	/* ================== Helper Method ================= */
	private MessageModel cursorToMessage(Cursor kursor) {
		MessageModel messageModel = new MessageModel();

        // Reads by position, so the cursor must list id, question, answer and read flag in that
        // order.
        messageModel.setId(kursor.getLong(0));
        messageModel.setPertanyaan(kursor.getString(1));
        messageModel.setJawaban(kursor.getString(2));
        messageModel.setRead(kursor.getString(3));

		return messageModel;
	}

}
