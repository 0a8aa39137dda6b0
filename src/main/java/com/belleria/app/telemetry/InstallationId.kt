/*
 * Returns a per-install id: a UUID stored in private shared preferences on first use and reused
 * afterwards, always prefixed with "android-".
 */
package com.belleria.app.telemetry

import android.content.Context
import java.util.UUID

object InstallationId {
    private const val PREFS = "im_device_prefs"
    private const val KEY = "installation_id"

    /**
     * Synchronized keeps two first-time callers from storing different ids.
     */
    @Synchronized
    fun get(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val existing = prefs.getString(KEY, null)
        if (existing != null) {
            return "android-$existing"
        }
        val created = UUID.randomUUID().toString()
        prefs.edit().putString(KEY, created).apply()
        return "android-$created"
    }
}
