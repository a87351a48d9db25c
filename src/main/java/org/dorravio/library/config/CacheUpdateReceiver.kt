/*
 * Applies attribute cache changes announced by broadcast. One action carries file names, an update
 * time and changed attributes, and hands them to a task on CloudManager.executor that reads stored
 * values from the database, overlays the broadcast ones, refreshes AttributeCache and notifies
 * CloudManager per file. The other action drops one file from AttributeCache at once on the
 * receiver thread, then notifies CloudManager of that file from the executor.
 */
package org.dorravio.library.config

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.Collections
import java.util.HashMap
import org.dorravio.library.db.DatabaseManager
import org.dorravio.library.db.bean.Attribute.ParcelableAttribute
import org.dorravio.library.db.dao.AttributeDao

internal class CacheUpdateReceiver : BroadcastReceiver() {
    
    @SuppressLint("LongLogTag")
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == "IG.MkELJWCtexhcGJkIiO") {
            val fileNames = intent.getStringArrayExtra("ens")
            val attributes = intent.getSerializableExtra(
                "evs") as HashMap<String, ArrayList<ParcelableAttribute>>?
            val lastUpdateTime = intent.getLongExtra("eut", 0)
            CloudManager.executor.execute(
                AttributeSyncTask(fileNames, lastUpdateTime, attributes))
        } else if (action == "enYKjeDFyluTDywzPSuOPaVGB") {
            val removedFileName = intent.getStringExtra("ens")
            AttributeCache.fileNames.remove(removedFileName)
            val file = AttributeCache.fileCache[removedFileName]
            if (file != null) {
                AttributeCache.fileCache.remove(removedFileName)
                AttributeCache.clearFile(removedFileName)
            }
            // The task is queued even when the name extra is absent; KeyRemoveTask then returns
            // without notifying.
            CloudManager.executor.execute(KeyRemoveTask(removedFileName))
        }
    }
    
    private class KeyRemoveTask(private val fileName: String?) : Runnable {
        override fun run() {
            CloudManager.notifyFileUpdated(fileName ?: return)
        }
    }
    
    private class AttributeSyncTask(
        private val fileNames: Array<String>?,
        private val updateTime: Long,
        private val attributes: HashMap<String, ArrayList<ParcelableAttribute>>?) : Runnable {
        override fun run() {
            val values = HashMap<String, Map<String, String>>()
            val modifyValues = HashMap<String, String>()
            for (fileName in fileNames!!) {
                val manager = DatabaseManager.getInstance()
                val database = manager.helper.getDatabase()
                val last = Collections.unmodifiableMap(
                    if (database == null) HashMap<String, String>()
                    else AttributeDao(database).query(fileName, updateTime))
                // The copy lets broadcast values override stored ones while last, the database
                // snapshot, stays unchanged for AttributeCache.putAll below.
                val local = HashMap(last)
                val file = attributes?.get(fileName)
                if (file != null) {
                    for (attribute in file) {
                        local[attribute.key] = attribute.value
                        modifyValues[attribute.key] = attribute.value
                    }
                }
                // A file with neither stored nor broadcast values gets no notification.
                if (!local.isEmpty()) {
                    values[fileName] = local
                }
                AttributeCache.putAll(last)
            }
            // modifyValues collects the broadcast keys of every file in one map, so a key sent for
            // two files keeps the later file's value.
            AttributeCache.putModified(modifyValues)
            for ((fileName, value) in values) {
                CloudManager.notifyAttributeUpdated(fileName, value)
            }
        }
    }
}
