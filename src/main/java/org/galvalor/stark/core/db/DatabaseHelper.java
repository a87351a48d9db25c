package org.galvalor.stark.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shared database of the tracking retries (STK_T_U_R) and the stored offers (STK_O_E).
 * Each open is counted and each closeDatabase uncounts one, so the database is closed only by the
 * last user while other threads may still hold it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "stark.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private int openCount;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (DatabaseHelper.class) {
                if (null == instance) {
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS STK_T_U_R (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "t_u TEXT, t_u_r_c INTEGER, t_u_f_t INTEGER, t_u_r_t TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS STK_O_E (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "o_id TEXT, o_l TEXT, o_d TEXT, o_iu TEXT, o_bu TEXT, o_c TEXT, o_s TEXT, o_t TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        // Counted before opening: the callers close in finally even when the open throws.
        openCount++;
        return getReadableDatabase();
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        openCount++;
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            close();
        }
    }
}
