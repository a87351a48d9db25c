/*
 * Lists table names from sqlite_master of a database that the caller supplies and keeps. The type
 * filter leaves out views, indexes and triggers, and the filter values are bound as arguments.
 */
package org.dorravio.library.store.table

import android.database.sqlite.SQLiteDatabase
import java.util.ArrayList

internal class TableLister(private val db: SQLiteDatabase) {

    // The names of the user tables, without SQLite's and Android's own.
    fun read(): List<String> {
        val tables = ArrayList<String>()
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name != ?",
                arrayOf("table", "sqlite_%", "android_metadata")).use { cursor ->
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0))
            }
        }
        return tables
    }
}
