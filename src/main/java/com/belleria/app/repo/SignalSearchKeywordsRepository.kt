/*
 * Looks up search keywords for a signal through three tiers: an in-memory map, a JSON entry in the
 * preferences store, then the remote API. Each fetched list is written back to both caches. Cache
 * keys include the current session's user id, so different users' entries never collide.
 */
package com.belleria.app.repo

import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.common.store.SessionStore
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class SignalSearchKeywordsRepository(
    private val api: SignalDetailApi,
    private val preferencesStore: PreferencesStore,
    private val sessionStore: SessionStore
) {
    /**
     * Per-process cache keyed by storageKey; an empty list stored here is treated as a miss.
     */
    private val mem = ConcurrentHashMap<String, List<String>>()

    suspend fun getKeywords(signalId: String): List<String> {
        val id = signalId.trim()
        if (id.isEmpty()) return emptyList()

        val key = storageKey(id)
        // Empty lists fall through, so a signal whose API result was empty is queried again on
        // every call.
        mem[key]?.takeIf { it.isNotEmpty() }?.let { return it }

        preferencesStore.getString(key)?.let { raw ->
            val cached = parseStored(raw)
            if (cached.isNotEmpty()) {
                mem[key] = cached
                return cached
            }
        }

        val resp = api.getSignalSearchKeywords(id)
        val list = resp.keywords.map { it.trim() }.filter { it.isNotEmpty() }
        mem[key] = list

        val payload = JSONObject()
            .put("keywords", JSONArray(list))
            .put("fetchedAt", System.currentTimeMillis())
            .toString()
        preferencesStore.putString(key, payload, null)
        return list
    }

    private fun storageKey(signalId: String): String {
        // A missing or blank user id maps to "guest", e.g. key "signalSearchKeywords.v1.guest.42".
        val uid = sessionStore.currentSession()?.userId?.trim().orEmpty().ifBlank { "guest" }
        return "signalSearchKeywords.v1.$uid.$signalId"
    }

    /**
     * Malformed JSON or a missing "keywords" array yields an empty list, which getKeywords treats
     * as a cache miss.
     */
    private fun parseStored(raw: String): List<String> {
        return try {
            val obj = JSONObject(raw)
            val arr = obj.optJSONArray("keywords") ?: return emptyList()
            buildList {
                for (i in 0 until arr.length()) {
                    val v = arr.optString(i).trim()
                    if (v.isNotEmpty()) add(v)
                }
            }
        } catch (_: Throwable) {
            emptyList()
        }
    }
}
