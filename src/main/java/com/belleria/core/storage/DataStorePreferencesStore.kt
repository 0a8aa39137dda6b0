/*
 * Keeps string entries with optional expiry deadlines in a Preferences DataStore file and answers
 * reads from two in-memory maps, so getters need not suspend. Each logical key is stored under a
 * "value." name and, when a TTL is given, an "expire." name holding an absolute epoch-millisecond
 * deadline. Construction blocks once to load the file into the maps, then a collector on the
 * store's own IO scope mirrors later changes. Writes and removals edit the file first and then
 * update the maps, and an expired read returns null while a background edit deletes the entry.
 */
package com.belleria.core.storage

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.belleria.core.common.store.PreferencesStore
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DataStorePreferencesStore(context: Context) : PreferencesStore {
    /**
     * SupervisorJob keeps one failed child, such as a background expiry deletion, from cancelling
     * the scope that the DataStore and the cache collector also run on.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dataStore = PreferenceDataStoreFactory.create(
        scope = scope,
    ) {
        context.preferencesDataStoreFile("app.preferences_pb")
    }
    private val valueCache = ConcurrentHashMap<String, String>()
    /**
     * Logical key to absolute deadline in epoch milliseconds; a key absent here never expires.
     */
    private val expireCache = ConcurrentHashMap<String, Long>()

    init {
        // Fill the cache synchronously once, then keep it in sync with later changes.
        runBlocking(Dispatchers.IO) {
            // runCatching swallows the non-IO errors that the catch rethrows, leaving the maps
            // empty instead of failing construction.
            runCatching {
                replaceCacheFromPreferences(
                    dataStore.data
                        .catch { error ->
                            if (error is IOException) emit(emptyPreferences()) else throw error
                        }.first(),
                )
            }
        }

        // retainAll followed by putAll drops keys gone from the file without clearing the maps
        // first, so keys still present stay readable during the update.
        scope.launch {
            dataStore.data
                .catch { error ->
                    if (error is IOException) emit(emptyPreferences()) else throw error
                }
                .map { preferencesToValueAndExpireMaps(it) }
                .collect { (values, expires) ->
                    valueCache.keys.retainAll(values.keys)
                    valueCache.putAll(values)
                    expireCache.keys.retainAll(expires.keys)
                    expireCache.putAll(expires)
                }
        }
    }

    private fun preferencesToValueAndExpireMaps(preferences: Preferences): Pair<Map<String, String>, Map<String, Long>> {
        val values = mutableMapOf<String, String>()
        val expires = mutableMapOf<String, Long>()
        preferences.asMap().forEach { (key, value) ->
            val name = key.name
            // Names matching neither prefix, or with the wrong value type, are skipped; "expire.a"
            // holding 5000L yields expires["a"] = 5000.
            when {
                name.startsWith(VALUE_PREFIX) && value is String -> {
                    values[name.removePrefix(VALUE_PREFIX)] = value
                }

                name.startsWith(EXPIRE_PREFIX) && value is Long -> {
                    expires[name.removePrefix(EXPIRE_PREFIX)] = value
                }
            }
        }
        return values to expires
    }

    private fun replaceCacheFromPreferences(preferences: Preferences) {
        val (nextValues, nextExpires) = preferencesToValueAndExpireMaps(preferences)
        valueCache.clear()
        valueCache.putAll(nextValues)
        expireCache.clear()
        expireCache.putAll(nextExpires)
    }

    override suspend fun putString(key: String, value: String, ttlMillis: Long?) {
        putRaw(key, value, ttlMillis)
    }

    override suspend fun putBoolean(key: String, value: Boolean, ttlMillis: Long?) {
        // Booleans and ints are stored as strings, so getInt on a key written by putBoolean
        // returns null rather than failing.
        putRaw(key, value.toString(), ttlMillis)
    }

    override suspend fun putInt(key: String, value: Int, ttlMillis: Long?) {
        putRaw(key, value.toString(), ttlMillis)
    }

    override fun getString(key: String): String? {
        // Checked before the lookup so a stale value still in valueCache stays hidden until the
        // background deletion runs.
        if (isExpired(key)) return null
        return valueCache[key]
    }

    /**
     * Strict parsing: only "true" or "false" convert; "TRUE" or "1" give null.
     */
    override fun getBoolean(key: String): Boolean? = getString(key)?.toBooleanStrictOrNull()

    override fun getInt(key: String): Int? = getString(key)?.toIntOrNull()

    override suspend fun remove(key: String) {
        dataStore.edit { prefs ->
            prefs.remove(valueKey(key))
            prefs.remove(expireKey(key))
        }
        valueCache.remove(key)
        expireCache.remove(key)
    }

    override suspend fun clearNamespace(namespace: String) {
        val prefix = "$namespace."
        // The trailing dot means namespace "a" matches "a.x" but not "ab.x"; only keys present in
        // valueCache are cleared.
        val targetKeys = valueCache.keys.filter { it.startsWith(prefix) }
        dataStore.edit { prefs ->
            targetKeys.forEach { key ->
                prefs.remove(valueKey(key))
                prefs.remove(expireKey(key))
            }
        }
        targetKeys.forEach {
            valueCache.remove(it)
            expireCache.remove(it)
        }
    }

    private suspend fun putRaw(key: String, value: String, ttlMillis: Long?) {
        // A ttl of 60000 written at time T stores T + 60000; a null ttl removes any earlier
        // deadline.
        val expiresAt = ttlMillis?.let { System.currentTimeMillis() + it }
        dataStore.edit { prefs ->
            prefs[valueKey(key)] = value
            if (expiresAt != null) {
                prefs[expireKey(key)] = expiresAt
            } else {
                prefs.remove(expireKey(key))
            }
        }
        // The maps change only after the edit returns, so a failed edit leaves the cache as it
        // was.
        valueCache[key] = value
        if (expiresAt != null) {
            expireCache[key] = expiresAt
        } else {
            expireCache.remove(key)
        }
    }

    // An expired entry is reported as missing and removed in the background.
    private fun isExpired(key: String): Boolean {
        val expiry = expireCache[key] ?: return false
        // Because of >=, a ttl of 0 reads as expired at once.
        val expired = System.currentTimeMillis() >= expiry
        if (expired) scope.launch {
            dataStore.edit { prefs ->
                if (prefs[expireKey(key)] == expiry) {
                    prefs.remove(valueKey(key))
                    prefs.remove(expireKey(key))
                }
            }
            // The two-argument remove likewise leaves the value alone when a newer write replaced
            // the deadline.
            if (expireCache.remove(key, expiry)) valueCache.remove(key)
        }
        return expired
    }

    private fun valueKey(key: String) = stringPreferencesKey("$VALUE_PREFIX$key")

    private fun expireKey(key: String) = longPreferencesKey("$EXPIRE_PREFIX$key")

    private companion object {
        const val VALUE_PREFIX = "value."
        const val EXPIRE_PREFIX = "expire."
    }
}
