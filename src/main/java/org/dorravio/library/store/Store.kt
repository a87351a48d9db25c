package org.dorravio.library.store

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.interlaken.common.AndroidUtil

/**
 * The store's database. Its tables are dropped at every start (CloudManager.init).
 */
internal class Store(val processors: List<Any>, name: String) :
    SQLiteOpenHelper(AndroidUtil.getContext(), name, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    // Null when the database cannot be opened (an unusable name throws inside Android).
    fun getDatabase(): SQLiteDatabase? {
        return try {
            writableDatabase
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val VERSION = 1
    }
}
