/*
 * Finds named data files, looking in the app's files directory first and falling back to the
 * bundled assets. It also removes cloud attribute keys from the preference files listed in
 * CloudKeys.keys. A file missing from the files directory is logged through StatsReporter before
 * the asset fallback is tried.
 */
package org.dorravio.library.storage

import android.content.Context
import android.os.Build
import org.dorravio.library.config.CloudKeys
import org.dorravio.library.data.model.CloudAttribute
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

object FileHelper {

    @JvmStatic
    fun getFilesDir(context: Context): File {
        return context.filesDir
    }

    @JvmStatic
    fun getFile(context: Context, fileName: String): File? {
        val destFile = File(context.filesDir, fileName)
        // A missing file is logged as a cache failure and yields null rather than a File, so
        // callers can fall back to another source.
        if (!destFile.exists()) {
            StatsReporter.logCacheFailValue(fileName)
            return null
        }
        return destFile
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun openInputStream(context: Context, fileName: String): InputStream? {
        // Null comes back only when the name is absent from both the files directory and the
        // assets, since the asset IOException is swallowed.
        var result: InputStream? = null

        val file = getFile(context, fileName)
        if (file != null) {
            result = FileInputStream(file)
        } else {
            try {
                result = context.assets.open(fileName)
            } catch (ignored: IOException) {
            }

        }

        return result
    }

    @JvmStatic
    fun clearPreferences(context: Context, paramList: MutableList<CloudAttribute>) {
        // For each attribute, the preference files are scanned in CloudKeys.keys order. The key is
        // removed from the first file that holds it, and the break stops the later files from
        // being checked for that key.
        paramList.forEach { param ->
            val key = param.key

            val preferenceFileNames = CloudKeys.keys

            for (preferenceFileName in preferenceFileNames) {
                val preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
                // An empty file holds no key to remove. Below API 24 it is simply skipped and the
                // scan moves on to the next file.
                if (preferences.all.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //Android 7.0 以上版本可直接删除SharedPreferences
                        context.deleteSharedPreferences(preferenceFileName)
                    }
                } else {
                    if (preferences.contains(key)) {
                        // commit writes synchronously, so the removal is stored before the next
                        // attribute is processed.
                        preferences.edit().remove(key).commit()
                        break
                    }
                }
            }
        }
    }
}
