/*
 * Reports app foreground and background transitions by counting started activities across the
 * whole application. init registers one lifecycle callback whose counter rises on each start and
 * falls on each stop; the first start sends APP_FOREGROUND and the return to zero sends
 * APP_BACKGROUND through CloudManager.
 */
package org.dorravio.library.config

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal object ActivityTracker {
    
    /**
     * Each call registers another callback with its own counter, so calling init twice would send
     * every transition event twice.
     */
    @JvmStatic
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var start = 0
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                start++
                if (start == 1) {
                    CloudManager.sendMessage(
                        EventType.APP_FOREGROUND)
                }
            }
            
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                start--
                if (start == 0) {
                    CloudManager.sendMessage(
                        EventType.APP_BACKGROUND)
                }
            }
            
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
