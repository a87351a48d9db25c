/*
 * Wraps cloud config reads and the "promote" preferences file used by the game promotion code.
 * Init must run first, because it registers both cloud keys, attaches CloudUpdateListener and
 * opens the preferences. Until Init has run, preferences is null and getEditor returns null.
 */
package org.cylato.recommend.cloudv5

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import org.dorravio.library.CloudConfig
import org.interlaken.common.CommonSdk
import org.cylato.recommend.receiver.AppInstallReceiver

object GameCenterCloudHelper {

    var preferences : SharedPreferences ?= null
    fun Init(){
        CommonSdk.registerCloudKeys(arrayOf("g_trade_game_app_v1","game_promote"))
        CommonSdk.addCloudListener(CloudUpdateListener,"g_trade_game_app_v1","game_promote")
        preferences = CommonSdk.getContext().getSharedPreferences("promote", Context.MODE_PRIVATE)

        var appInstallReceiver = AppInstallReceiver()
        var filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        // The package data scheme lets ACTION_PACKAGE_ADDED broadcasts, whose data is a package
        // URI, match this filter.
        filter.addDataScheme("package")
        CommonSdk.getContext().registerReceiver(appInstallReceiver, filter)


    }
    fun getInt(key: String, default : Int= 0) : Int{
        return CloudConfig.getValue(key,default)
    }

    fun getString(key: String) : String{
        return CloudConfig.getValue(key,"").toString()
    }

    fun getBoolean(key: String) : Boolean{
        // Any value other than 1 gives false, including a missing key that is read as 0.
        return getInt(key) == 1
    }

    fun getEditor() : SharedPreferences.Editor?{
        return preferences?.edit()
    }

}
