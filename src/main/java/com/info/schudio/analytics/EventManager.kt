/*
 * Writes each event as "name: value" to logcat; getInstance just returns this object.
 */
package com.info.schudio.analytics

import android.util.Log

/** Records the app's events in its log; no analytics service is used. */
object EventManager {

    fun getInstance() = this

    fun logEvent(name: String, value: String) {
        Log.i("EventManager", "$name: $value")
    }
}
