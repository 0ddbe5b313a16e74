/*
 * Defines the single message table and creates it through SQLiteOpenHelper. That class calls
 * onCreate when the database file is first made and onUpgrade when DATABASE_VERSION is higher than
 * the version stored on the device. MessageDAO builds its queries from the table and column
 * constants declared here.
 */
package mobi.minoto.konicare.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mobi.minoto.konicare.utils.MyLogShow;

public class MySQLiteHelper  extends SQLiteOpenHelper{


    //nama table
    public static final String TABEL_MESSAGE = "tb_message";

    //nama kolom
    public static final String KOLOM_MESSAGE_ID = "id_msg";
    public static final String KOLOM_MESSAGE_PERTANYAAN = "pertanyaan";
    public static final String KOLOM_MESSAGE_JAWABAN = "jawaban";
    public static final String KOLOM_MESSAGE_READ = "isread";

    //nama database
    private static final String DATABASE_NAME = "db_ayosembuh";
    /**
     * Raising this number makes existing installs run onUpgrade, which drops and recreates the
     * table and loses every stored message.
     */
    private static final int DATABASE_VERSION = 1;

    ///SQL Statment
    private static final String DB_CREATE_TB_MESSAGE = "create table if not exists "
            + TABEL_MESSAGE + " ("
            + KOLOM_MESSAGE_ID + " integer primary key autoincrement not null, "
            + KOLOM_MESSAGE_PERTANYAAN + " text, "
            + KOLOM_MESSAGE_JAWABAN  + " text,"
            + KOLOM_MESSAGE_READ  + " text"
            + ");";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column autoincrements, so deleted ids are not reused. The read flag is a text
        // column, which is why MessageDAO compares it with '0'.
        db.execSQL(DB_CREATE_TB_MESSAGE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLogShow.e(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", while will destroy all old data");
        // The table is dropped first so that onCreate builds it fresh with the current schema. All
        // existing rows are discarded.
        db.execSQL("DROP TABLE IF EXISTS "+TABEL_MESSAGE);

        onCreate(db);
    }

}
