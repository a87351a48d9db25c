package org.dorravio.library.config

import java.io.File
import org.dorravio.library.db.DatabaseManager
import org.dorravio.library.db.dao.AttributeDao
import org.dorravio.library.store.StoreHub
import org.interlaken.common.AndroidUtil

/**
 * Reads the attributes: the values from AttributeCache, one file's values from the database.
 */
internal object CloudStore {

    // Loads every attribute row into AttributeCache, with the file names and their copies in the
    // files dir.
    @JvmStatic
    fun prepare() {
        val db = DatabaseManager.getInstance().helper.getDatabase() ?: return
        val files = ArrayList<String>()
        db.query(true, DatabaseManager.TABLE, arrayOf("file"), null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                files.add(cursor.getString(0))
            }
        }
        val filesDir = AndroidUtil.getContext().filesDir
        val dao = AttributeDao(db)
        for (fileName in files) {
            AttributeCache.putAll(dao.query(fileName, 0))
            AttributeCache.fileNames.add(fileName)
            val file = File(filesDir, fileName)
            if (file.exists()) {
                AttributeCache.fileCache[fileName] = file
            }
        }
    }

    @JvmStatic
    fun getStringValue(key: String, defaultVal: String?): String? {
        return AttributeCache.getString(key, defaultVal)
    }

    // A missing key or a value that is not a number gives the default.
    @JvmStatic
    fun getIntValue(key: String, defaultVal: Int): Int {
        return AttributeCache.getString(key, null)?.trim()?.toIntOrNull() ?: defaultVal
    }

    @JvmStatic
    fun getLongValue(key: String, defaultVal: Long): Long {
        return AttributeCache.getString(key, null)?.trim()?.toLongOrNull() ?: defaultVal
    }

    // The key's value in one config file, read from the database.
    @JvmStatic
    fun getStringValueWithDefault(key: String, configName: String, defaultVal: String?): String? {
        val db = DatabaseManager.getInstance().helper.getDatabase() ?: return defaultVal
        return AttributeDao(db).query(configName, 0)[key] ?: defaultVal
    }

    // Drops a table of the store's database.
    @JvmStatic
    fun dropTable(table: String) {
        val db = StoreHub.Builder.getInstance().store?.getDatabase() ?: return
        db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"")
    }
}
