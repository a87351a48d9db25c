/*
 * Reads attribute rows through a database handle that the caller supplies and keeps. The file name
 * and the time are bound as arguments, not spliced into the SQL.
 */
package org.dorravio.library.db.dao

import android.database.sqlite.SQLiteDatabase
import java.util.HashMap
import org.dorravio.library.db.DatabaseManager

internal class AttributeDao(private val db: SQLiteDatabase) {

    // The keys and values of the file's rows updated at or after updateTime.
    fun query(file: String, updateTime: Long): HashMap<String, String> {
        val result = HashMap<String, String>()
        // Passing 0, as CloudStore does, returns every row whose update_time kept its default of
        // 0.
        db.query(DatabaseManager.TABLE, arrayOf("key", "value"), "file = ? AND update_time >= ?",
                arrayOf(file, updateTime.toString()), null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                result[cursor.getString(0)] = cursor.getString(1)
            }
        }
        return result
    }
}
