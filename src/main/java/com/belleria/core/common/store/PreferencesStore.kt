/*
 * Declares a key-value store with suspending writes that take an optional per-entry TTL,
 * synchronous nullable reads, single-key removal and namespace-wide clearing.
 */
package com.belleria.core.common.store

interface PreferencesStore {
    suspend fun putString(key: String, value: String, ttlMillis: Long? = null)

    fun getString(key: String): String?

    suspend fun putInt(key: String, value: Int, ttlMillis: Long? = null)

    fun getInt(key: String): Int?

    suspend fun putBoolean(key: String, value: Boolean, ttlMillis: Long? = null)

    fun getBoolean(key: String): Boolean?

    suspend fun remove(key: String)

    suspend fun clearNamespace(namespace: String)
}
