/*
 * Owns the single SQLiteOpenHelper for the attribute database, created lazily with the application
 * context from AndroidUtil. Callers get the database through helper.getDatabase and must handle
 * null, which stands for any failure to open. TABLE is the name that CloudStore and AttributeDao
 * query.
 */
package org.dorravio.library.db

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.interlaken.common.AndroidUtil

/**
 * The attribute database: one table, attribute(file, key, value, update_time), one row a key of a
 * config file.
 */
internal class DatabaseManager private constructor(context: Context) {

    val helper = Helper(context)

    /**
     * Counts the rows of every file together; a database that cannot be opened gives 0 instead of
     * throwing.
     */
    fun getAttributeCount(): Int {
        val db = helper.getDatabase() ?: return 0
        return DatabaseUtils.queryNumEntries(db, TABLE).toInt()
    }

    class Helper(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            // The composite primary key allows one value per key within a file, while the same key
            // may appear in several files.
            db.execSQL("CREATE TABLE $TABLE (file TEXT NOT NULL, key TEXT NOT NULL, value TEXT NOT NULL, " +
                    "update_time INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (file, key))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        // Null when the database cannot be opened.
        fun getDatabase(): SQLiteDatabase? {
            return try {
                writableDatabase
            } catch (e: Exception) {
                null
            }
        }
    }

    companion object {
        const val TABLE = "attribute"
        private const val NAME = "cloud_attribute.db"
        private const val VERSION = 1

        @Volatile
        private var instance: DatabaseManager? = null

        @JvmStatic
        fun getInstance(): DatabaseManager {
            // The volatile field makes the unlocked first read see a fully built instance, and the
            // second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: DatabaseManager(AndroidUtil.getContext()).also { instance = it }
            }
        }
    }
}
