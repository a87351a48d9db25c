package org.dorravio.library.config

// The app states that ActivityTracker sends to the cloud handler; sourceFlag marks a foreground source.
internal enum class EventType(@JvmField val sourceFlag: Boolean) {
    APP_FOREGROUND(true),
    APP_BACKGROUND(false)
}
