/*
 * Persists RetryEntry rows in the STK_T_U_R table through DatabaseHelper. Each row holds the URL
 * in column t_u, plus its retry count, timestamp and type. Every public method opens the database,
 * does one operation and closes it in a finally block. Exceptions are caught and logged only when
 * debug is true, so callers get 0, a possibly partial map or null instead of an error.
 */
package org.galvalor.stark.core.tracking.dao

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import org.galvalor.stark.core.db.DatabaseHelper
import org.galvalor.stark.core.tracking.RetryEntry
import org.galvalor.stark.core.tracking.TrackingManager

@SuppressLint("StaticFieldLeak")
class TrackingDao private constructor(private val context: Context) {
    private val TAG = "TrackingDao"
    private var debug = false

    private fun closeDatabase() {
        DatabaseHelper.getInstance(context).closeDatabase()
    }

    /**
     * Maps every RetryEntry field to its column, giving the complete row that updateRecord
     * inserts.
     */
    private fun toContentValues(entry: RetryEntry): ContentValues? {
        val values = ContentValues()
        values.put("t_u", entry.url)
        values.put("t_u_r_c", entry.retryCount)
        values.put("t_u_f_t", entry.timeStamp)
        values.put("t_u_r_t", entry.type)
        return values
    }

    /**
     * Removes every row whose URL equals the argument.
     */
    fun deleteRecord(url: String): Long {
        try {
            DatabaseHelper.getInstance(context).openWritableDatabase()
                .delete("STK_T_U_R", "t_u=?", arrayOf(url))
        } catch (e: java.lang.Exception) {
            if (debug) {
                Log.e(TAG, "#deleteTrackRecord: Error $e")
            }
        } finally {
            closeDatabase()
        }
        return 0
    }

    /**
     * Works as an upsert. It first updates only the retry count on rows that match the URL, and
     * inserts a full row only when no row matched. It returns the number of rows updated, or else
     * the insert's row id narrowed to Int, which is -1 if the insert failed. Example: a stored URL
     * bumped to count 3 returns 1; an unknown URL returns the new row id, such as 7.
     */
    fun updateRecord(entry: RetryEntry): Int {
        val sqLiteDatabase: SQLiteDatabase?
        var status = 0

        try {
            try {
                sqLiteDatabase = DatabaseHelper.getInstance(context).openWritableDatabase()
                val values = ContentValues()
                values.put("t_u_r_c", entry.retryCount)
                status = sqLiteDatabase.update(
                    "STK_T_U_R",
                    values,
                    "t_u=?",
                    arrayOf(entry.url)
                )
            } catch (e: java.lang.Exception) {
                if (debug) {
                    Log.e(TAG, "#updateTrackRecord: Error $e")
                }
                // Returning here still runs the outer finally, so the database is closed.
                return status
            }
            if (status != 0) {
                return status
            }
            try {
                status =
                    sqLiteDatabase.insert("STK_T_U_R", null, toContentValues(entry)).toInt()
            } catch (e: java.lang.Exception) {
                if (debug) {
                    Log.e(TAG, "#updateTrackRecord: Error $e")
                }
            }
        } finally {
            closeDatabase()
        }
        return status
    }

    /**
     * Reads every row into a map keyed by URL; if two rows share a URL, the later one wins. An
     * exception partway through returns the rows read so far.
     */
    fun getAllRecords(): HashMap<String, RetryEntry> {
        val records = HashMap<String, RetryEntry>()
        var cursor: Cursor? = null
        try {
            val readableDatabase = DatabaseHelper.getInstance(context).openReadableDatabase()
            cursor = readableDatabase.query(
                "STK_T_U_R",
                arrayOf(
                    "t_u",
                    "t_u_r_c",
                    "t_u_f_t",
                    "t_u_r_t"
                ), null, null, null, null, null
            )
            while (cursor.moveToNext()) {
                val url = cursor.getString(cursor.getColumnIndex("t_u"))
                val count =
                    cursor.getInt(cursor.getColumnIndex("t_u_r_c"))
                val time =
                    cursor.getLong(cursor.getColumnIndex("t_u_f_t"))
                val type = cursor.getString(cursor.getColumnIndex("t_u_r_t"))
                val record = RetryEntry(url, type, time)
                record.retryCount = count
                records[url] = record
            }
        } catch (e: java.lang.Exception) {
            if (debug) {
                Log.e(TAG, "#getTrackRecord: Error $e")
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return records
    }

    /**
     * Returns the first row that matches the URL, or null when no row matches or the query fails.
     */
    fun getRecord(url: String): RetryEntry? {
        var cursor: Cursor? = null
        var record: RetryEntry? = null
        try {
            val readableDatabase = DatabaseHelper.getInstance(context).openReadableDatabase()
            cursor = readableDatabase.query(
                "STK_T_U_R",
                arrayOf(
                    "t_u",
                    "t_u_r_c",
                    "t_u_f_t",
                    "t_u_r_t"
                ),
                "t_u = ?",
                arrayOf(url),
                null,
                null,
                null
            )
            while (cursor.moveToNext()) {
                val trackingUrl = cursor.getString(cursor.getColumnIndex("t_u"))
                val count =
                    cursor.getInt(cursor.getColumnIndex("t_u_r_c"))
                val time =
                    cursor.getLong(cursor.getColumnIndex("t_u_f_t"))
                val type = cursor.getString(cursor.getColumnIndex("t_u_r_t"))
                record = RetryEntry(trackingUrl, type, time)
                record.retryCount = count
                // Returning inside the loop still runs finally, which closes both the cursor and
                // the database.
                return record
            }
        } catch (e: java.lang.Exception) {
            if (debug) {
                Log.e(TAG, "#getTrackRecord: Error $e")
            }
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return record
    }

    companion object {
        @Volatile
        private var instance: TrackingDao? = null

        /**
         * Stores the application context rather than the one passed in, and double-checked locking
         * on the volatile field builds the instance only once.
         */
        fun getInstance(context: Context): TrackingDao {
            if (instance == null) {
                synchronized(TrackingManager::class.java) {
                    if (instance == null) {
                        instance = TrackingDao(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

}
