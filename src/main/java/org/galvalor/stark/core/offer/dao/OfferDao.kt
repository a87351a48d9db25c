/*
 * Stores offer entries in the STK_O_E table, keyed by the o_id column, through the shared
 * DatabaseHelper. getOrCreate builds a single instance from the application context. Every public
 * method takes a lock on OfferDao::class, opens the database, does one operation, and calls
 * DatabaseHelper's closeDatabase in its finally block. Writes go through toContentValues, which
 * maps each entry field to its column, and getOfferRecords reads the same columns back. Errors are
 * caught inside each method and come back as a default return value instead of an exception.
 */
package org.galvalor.stark.core.offer.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import org.galvalor.stark.core.db.DatabaseHelper
import org.galvalor.stark.core.offer.model.OfferInfoEntry
import org.galvalor.stark.core.offer.model.OfferRecords

class OfferDao private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: OfferDao? = null

        /**
         * The check outside the lock skips locking once an instance exists. The second check
         * inside the lock stops two threads that both saw null from each building one. Only the
         * application context is kept, so the singleton never holds an activity.
         */
        fun getOrCreate(context: Context): OfferDao {
            if (instance == null) {
                synchronized(OfferDao::class.java) {
                    if (instance == null) {
                        instance = OfferDao(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    private val tag = "Stark.UploadOffer.OfferDao"
    private var debug: Boolean = false

    /**
     * True when at least one row has o_id equal to the entry's offerResourceId. A query error also
     * gives false, so false means absent or unreadable.
     */
    fun isOfferInserted(entry: OfferInfoEntry): Boolean {
        synchronized(OfferDao::class) {
            var cursor: Cursor? = null
            var isInserted = false
            try {
                val db = DatabaseHelper.getInstance(context).openReadableDatabase()
                cursor = db.query("STK_O_E",
                        null,
                        "o_id=?",
                        arrayOf(entry.offerResourceId),
                        null,
                        null,
                        null)
                if (cursor.count > 0) {
                    isInserted = true
                }
            } catch (e: Exception) {
                if (debug) Log.e(tag, " #isInsertedOffer : Error ", e)
            }finally {
                if (null != cursor) {
                    cursor.close()
                }
                closeDatabase()
            }
            return isInserted
        }
    }

    private fun closeDatabase() {
        DatabaseHelper.getInstance(context).closeDatabase()
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 when building the values or the insert
     * throws. The finally block still closes the database on the success path, because finally
     * runs before the value leaves the method.
     */
    fun insertOffer(entry: OfferInfoEntry): Long {
        if (debug) {
            Log.d(tag, "StarkOfferInfoEntry : $entry")
        }
        synchronized(OfferDao::class) {
            try {
                val contentValues = toContentValues(entry)
                return DatabaseHelper.getInstance(context).openWritableDatabase().insert("STK_O_E",
                        null,
                        contentValues)
            } catch (e: Exception) {
                if (debug) Log.e(tag, " #addOfferRecord : Error ", e)
            }finally {
                closeDatabase()
            }
            return -1
        }
    }

    /**
     * Deletes every row whose o_id equals adid and returns how many were removed. A result of 0
     * means none matched or the delete threw.
     */
    fun deleteOffer(adid: String): Int {
        synchronized(OfferDao::class) {
            try {
                return DatabaseHelper.getInstance(context).openWritableDatabase().delete(
                        "STK_O_E",
                        "o_id=?",
                        arrayOf(adid))
            } catch (e: Exception) {
                if (debug) Log.e(tag, "#deleteTrackRecord: Error", e)
            }finally {
                closeDatabase()
            }
            return 0
        }
    }

    /**
     * Counts rows by running a full select and reading the cursor's count. An error returns 0,
     * which looks the same as an empty table.
     */
    fun getOfferSize() : Int {
        synchronized(OfferDao::class) {
            var cursor: Cursor? = null
            try {
                val db = DatabaseHelper.getInstance(context).openReadableDatabase()
                cursor = db.rawQuery("select * from STK_O_E ",
                        null)
                return cursor.count
            } catch (e: Exception) {
                if (debug) Log.e(tag, "#getOfferSize: Error ", e)
            }finally {
                if (null != cursor) {
                    cursor.close()
                }
                closeDatabase()
            }
            return 0
        }
    }

    /**
     * offerIds keeps ids in cursor order, and offers maps each id to its entry. A repeated o_id
     * appears twice in offerIds but only once in offers, holding the later row. If any read
     * throws, for example getString after getColumnIndex returns -1, neither list is attached and
     * the fields stay as OfferRecords() set them.
     */
    fun getOfferRecords(limit: Int): OfferRecords {
        synchronized(OfferDao::class) {
            var cursor: Cursor? = null
            val entries = HashMap<String, OfferInfoEntry>()
            val adIds = arrayListOf<String>()
            val records = OfferRecords()
            try {
                val db = DatabaseHelper.getInstance(context).openReadableDatabase()
                cursor = db.rawQuery("select * from STK_O_E DESC limit $limit", null)
                while (cursor.moveToNext()) {
                    val adId = cursor.getString(cursor.getColumnIndex("o_id"))
                    val link = cursor.getString(cursor.getColumnIndex("o_l"))
                    val description = cursor.getString(cursor.getColumnIndex("o_d"))
                    val iconUrl = cursor.getString(cursor.getColumnIndex("o_iu"))
                    val bannerUrl = cursor.getString(cursor.getColumnIndex("o_bu"))
                    val category = cursor.getString(cursor.getColumnIndex("o_c"))
                    val source = cursor.getString(cursor.getColumnIndex("o_s"))
                    val title = cursor.getString(cursor.getColumnIndex("o_t"))
                    // The constructor takes title before source, which is not the order the
                    // columns are read in above.
                    val offerInfoEntry = OfferInfoEntry(adId, link, description, iconUrl, bannerUrl, category, title, source)
                    entries[adId] = offerInfoEntry
                    adIds.add(adId)
                }
                records.offerIds = adIds
                records.offers = entries
            } catch (e: Exception) {
                if (debug) Log.e(tag, "#getOfferRecord: Error ", e)
            }finally {
                if (null != cursor) {
                    cursor.close()
                }
                closeDatabase()
            }
            return records
        }
    }

    /**
     * These column names must match the ones getOfferRecords reads back. o_id is also the key that
     * isOfferInserted and deleteOffer match on.
     */
    private fun toContentValues(entry: OfferInfoEntry): ContentValues {
        val newRecord = ContentValues()
        newRecord.put("o_id", entry.offerResourceId)
        newRecord.put("o_l", entry.link)
        newRecord.put("o_d", entry.description)
        newRecord.put("o_iu", entry.iconUrl)
        newRecord.put("o_bu", entry.bannerUrl)
        newRecord.put("o_s", entry.source)
        newRecord.put("o_t", entry.title)
        newRecord.put("o_c", entry.category)
        return newRecord
    }
}
