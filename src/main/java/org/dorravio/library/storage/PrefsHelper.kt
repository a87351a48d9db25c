/*
 * Reads and writes values in the "cloud" preferences obtained through PrefsUtils, and two helpers
 * open any named preference file directly. Every write uses commit, so the calling thread waits
 * until the data is stored, which is why the ApplySharedPref lint warning is suppressed. Missing
 * keys read as the given default, 0 or null.
 */
package org.dorravio.library.storage

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import org.interlaken.common.prefs.PrefsUtils

object PrefsHelper {
    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun put(context: Context, key: String, value: Long) {
        PrefsUtils.getSharedPreferences(context, "cloud").run {
            edit().putLong(key, value).commit()
        }
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        PrefsUtils.getSharedPreferences(context, "cloud").edit().putInt(key, value).commit()
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun putBundle(context: Context, bundle: Bundle) {
        // All bundle entries go into one editor and one commit, so they are stored together.
        val editor = PrefsUtils.getSharedPreferences(context, "cloud").edit()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            // Only Int, Long, String and Boolean values are copied. Entries of any other type, and
            // null entries, are skipped without notice.
            if (value is Int) {
                editor.putInt(key, value)
            } else if (value is Long) {
                editor.putLong(key, value)
            } else if (value is String) {
                editor.putString(key, value)
            } else if (value is Boolean) {
                editor.putBoolean(key, value)
            }
        }
        editor.commit()
    }

    @JvmStatic
    fun getLong(context: Context, key: String, defaultValue: Long): Long {
        return PrefsUtils.getSharedPreferences(context, "cloud").getLong(key,
            defaultValue)
    }

    @JvmStatic
    fun getInt(context: Context, key: String): Int {
        return PrefsUtils.getSharedPreferences(context, "cloud").getInt(key, 0)
    }

    @JvmStatic
    fun getString(context: Context, key: String): String? {
        return PrefsUtils.getSharedPreferences(context, "cloud").getString(key, null)
    }

    @JvmStatic
    fun getStringFromPrefs(context: Context, preferenceFileName: String, key: String): String? {
        val preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        return preferences.getString(key, null)
    }

    @JvmStatic
    fun getMinLong(context: Context, key1: String, key2: String): Long {
        PrefsUtils.getSharedPreferences(context, "cloud").let {
            val value1 = it.getLong(key1, 0)
            val value2 = it.getLong(key2, 0)
            return minOf(value1, value2)
        }
    }

    @JvmStatic
    fun containsKey(context: Context, preferenceFileName: String,
                    key: String): Boolean {
        val preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        return preferences.contains(key)
    }

}
