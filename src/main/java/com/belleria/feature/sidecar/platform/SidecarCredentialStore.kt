/*
 * Keeps one platform credential in memory and, as JSON, in private shared preferences, with load,
 * save and clear all serialized on one lock.
 */
package com.belleria.feature.sidecar.platform

import android.content.Context
import org.json.JSONObject

class SidecarCredentialStore(
  context: Context? = SidecarAndroidContext.appContext,
) {
  /**
   * This is null when no context was installed, and the store then works in memory only.
   */
  private val preferences = context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
  private val lock = Any()
  private var memorySession: SidecarPlatformCredential? = null

  fun load(): SidecarPlatformCredential? = synchronized(lock) {
    // A session saved in this process wins over preferences. After a restart the JSON is read and
    // parsed on every load, because it is never cached back into memory; corrupt JSON yields null.
    memorySession?.let { return@synchronized it }
    val raw = preferences?.getString(KEY, null) ?: return@synchronized null
    runCatching { SidecarPlatformCredential.fromJson(JSONObject(raw)) }.getOrNull()
  }

  fun save(session: SidecarPlatformCredential) {
    synchronized(lock) {
      memorySession = session
      preferences?.edit()?.putString(KEY, session.toJson().toString())?.apply()
    }
  }

  fun clear() {
    synchronized(lock) {
      memorySession = null
      preferences?.edit()?.remove(KEY)?.apply()
    }
  }

  companion object {
    private const val PREFS_NAME = "sidecar_platform_credentials"
    private const val KEY = "sidecar.controller.platform.credential.v1"

    val shared: SidecarCredentialStore by lazy { SidecarCredentialStore() }
  }
}
