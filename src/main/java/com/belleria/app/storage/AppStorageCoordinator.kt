package com.belleria.app.storage

import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.common.store.SessionStore
import com.belleria.core.common.store.StorageKeySpec

/**
 * Reads and writes the keys of AppStorageKeys in the preferences store, each under
 * "<category>.<key>" with the spec's TTL. Reads are synchronous, writes suspend.
 */
class AppStorageCoordinator(
    private val sessionStore: SessionStore,
    private val preferencesStore: PreferencesStore,
) {
    fun getString(spec: StorageKeySpec): String? = preferencesStore.getString(storeKey(spec))

    suspend fun setString(spec: StorageKeySpec, value: String) {
        preferencesStore.putString(storeKey(spec), value, spec.ttlMillis)
    }

    fun getBoolean(spec: StorageKeySpec): Boolean? = preferencesStore.getBoolean(storeKey(spec))

    suspend fun setBoolean(spec: StorageKeySpec, value: Boolean) {
        preferencesStore.putBoolean(storeKey(spec), value, spec.ttlMillis)
    }

    suspend fun remove(spec: StorageKeySpec) {
        preferencesStore.remove(storeKey(spec))
    }

    /** Drops the values of the TTL keys that have already expired, so they leave the disk too. */
    suspend fun warmUp() {
        listOf(AppStorageKeys.HAS_SHOW_BARGAIN_DIALOG, AppStorageKeys.CUSTOMER_SERVICE_URL)
            .filter { getString(it) == null }
            .forEach { remove(it) }
    }

    /** Clears the session and every SESSION and SECURE level key: the logged-in member's data. */
    suspend fun clearLogoutSessionDomain() {
        sessionStore.clear()
        listOf(
            AppStorageKeys.AUTHORIZATION,
            AppStorageKeys.X_CUSTOMER_ID,
            AppStorageKeys.X_WAREHOUSE_ID,
            AppStorageKeys.MEMBER_INFO,
            AppStorageKeys.LEADER_INFO,
        ).forEach { remove(it) }
    }

    private fun storeKey(spec: StorageKeySpec): String = "${spec.category}.${spec.key}"
}
