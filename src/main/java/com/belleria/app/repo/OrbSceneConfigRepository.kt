/*
 * Resolves the floating orb actions for a scene by checking an in-memory map, then a JSON copy in
 * preferences, then the remote scene-config API. If the call throws or reports non-success, it
 * falls back to an expired stored copy. Successful responses are filtered to a fixed set of action
 * ids, sorted, written to both cache layers with a TTL, and returned. Both layers share one key
 * built from the platform and the trimmed scene id. Stored entries keep only the id and label, so
 * icons are derived from the id again when read back.
 */
package com.belleria.app.repo

import android.util.Log
import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.network.api.AgentOrbActionDto
import com.belleria.core.network.api.AgentOrbApiService
import com.belleria.core.network.api.AgentOrbSceneDto
import com.belleria.core.ui.jiaozi.JiaoziActionIcon
import com.belleria.core.ui.jiaozi.JiaoziFloatingAction
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class OrbSceneConfigRepository(
    private val api: AgentOrbApiService,
    private val preferencesStore: PreferencesStore,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
) {
    // Keyed by cacheKey; expired entries stay in the map until replaced and are only skipped on
    // read.
    private val memoryCache = ConcurrentHashMap<String, CachedOrbActions>()

    // Returns null for a blank scene id, or when the remote call fails and nothing is stored. A
    // successful response whose scene is missing or disabled yields an empty list, and that empty
    // result is cached like any other.
    suspend fun getActions(
        sceneId: String,
        platform: String = PLATFORM_ANDROID,
    ): List<JiaoziFloatingAction>? {
        val normalizedSceneId = sceneId.trim()
        if (normalizedSceneId.isEmpty()) {
            Log.w(TAG, "getActions skipped: empty sceneId platform=$platform")
            return null
        }

        val cacheKey = cacheKey(platform = platform, sceneId = normalizedSceneId)
        memoryCache[cacheKey]
            ?.takeIf { !it.isExpired(nowMillis()) }
            ?.let {
                Log.i(TAG, "getActions memory hit key=$cacheKey count=${it.actions.size} labels=${it.actions.labelsForLog()}")
                return it.actions
            }
        // A stored hit is copied into memory, so later calls skip JSON parsing until it expires.
        readPersistentCache(cacheKey = cacheKey, allowExpired = false)?.let {
            memoryCache[cacheKey] = it
            Log.i(TAG, "getActions persistent hit key=$cacheKey count=${it.actions.size} labels=${it.actions.labelsForLog()}")
            return it.actions
        }

        Log.i(TAG, "getActions remote start sceneId=$normalizedSceneId platform=$platform")
        val response = runCatching {
            api.getSceneConfigs(platform, listOf(normalizedSceneId))
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            Log.w(TAG, "getActions remote failed sceneId=$normalizedSceneId platform=$platform", error)
            return readPersistentCache(cacheKey = cacheKey, allowExpired = true)?.let {
                Log.w(TAG, "getActions expired cache fallback key=$cacheKey count=${it.actions.size}")
                it.actions
            }
        }

        if (!response.isSuccess) {
            Log.w(
                TAG,
                "getActions remote non-success sceneId=$normalizedSceneId platform=$platform code=${response.code} message=${response.message ?: response.msg}",
            )
            return readPersistentCache(cacheKey = cacheKey, allowExpired = true)?.let {
                Log.w(TAG, "getActions expired cache fallback key=$cacheKey count=${it.actions.size}")
                it.actions
            }
        }

        val data = response.resolvedData()
        val scene = data.scenes
            .orEmpty()
            .firstOrNull { it.sceneId?.trim() == normalizedSceneId }
        val actions = scene?.toFloatingActions().orEmpty()
        Log.i(
            TAG,
            "getActions remote success sceneId=$normalizedSceneId platform=$platform sceneFound=${scene != null} scenes=${data.scenes.orEmpty().size} actions=${actions.size} labels=${actions.labelsForLog()}",
        )
        // Scene TTL wins over response TTL. For example, scene null and response 30 gives 30,
        // coerced to 60, so the entry expires 60 000 ms from now. If both are null, the TTL is 900
        // s.
        val ttlSec = scene?.ttlSec ?: data.ttlSec ?: DEFAULT_TTL_SEC
        CachedOrbActions(
            actions = actions,
            expiresAtMillis = nowMillis() + ttlSec.coerceAtLeast(MIN_TTL_SEC) * 1000L,
        ).also {
            memoryCache[cacheKey] = it
            preferencesStore.putString(cacheKey, it.toJsonString(), null)
        }
        return actions
    }

    private fun AgentOrbSceneDto.toFloatingActions(): List<JiaoziFloatingAction> {
        // Only an explicit false disables the scene; a null enabled flag counts as enabled.
        if (enabled == false) return emptyList()
        return actions
            .orEmpty()
            .sortedWith(compareBy<AgentOrbActionDto> { it.sortOrder ?: Int.MAX_VALUE }.thenBy { it.actionId.orEmpty() })
            .mapNotNull { action -> action.toFloatingAction() }
    }

    private fun AgentOrbActionDto.toFloatingAction(): JiaoziFloatingAction? {
        val id = actionId?.trim().orEmpty()
        if (id !in SUPPORTED_ACTION_IDS) return null
        // A missing or blank server title falls back to the built-in default title for that id.
        val title = title?.trim()?.takeIf { it.isNotEmpty() } ?: defaultTitle(id) ?: return null
        // The title fills both the second and the fourth argument, matching how fromJsonString
        // rebuilds actions from a stored label.
        return JiaoziFloatingAction(
            id,
            title,
            iconRes(id, iconKey),
            title,
        )
    }

    private fun readPersistentCache(
        cacheKey: String,
        allowExpired: Boolean,
    ): CachedOrbActions? {
        val raw = preferencesStore.getString(cacheKey).orEmpty()
        if (raw.isBlank()) return null
        // Unparseable stored JSON yields null, the same as a missing entry, so the caller moves on
        // to the network.
        return runCatching { CachedOrbActions.fromJsonString(raw) }
            .getOrNull()
            ?.takeIf { allowExpired || !it.isExpired(nowMillis()) }
    }

    private fun cacheKey(
        platform: String,
        sceneId: String,
    ): String = "$CACHE_NAMESPACE.${platform.trim().lowercase(Locale.ROOT)}.$sceneId"

    private data class CachedOrbActions(
        val actions: List<JiaoziFloatingAction>,
        val expiresAtMillis: Long,
    ) {
        /**
         * Expiry is inclusive: at exactly expiresAtMillis the entry already counts as expired.
         */
        fun isExpired(nowMillis: Long): Boolean = nowMillis >= expiresAtMillis

        /**
         * Only id and label are written; the icon is recomputed from the id in fromJsonString.
         */
        fun toJsonString(): String {
            val array = JSONArray()
            actions.forEach { action ->
                array.put(
                    JSONObject()
                        .put("id", action.id)
                        .put("label", action.label),
                )
            }
            return JSONObject()
                .put("expiresAtMillis", expiresAtMillis)
                .put("actions", array)
                .toString()
        }

        companion object {
            @Throws(JSONException::class)
            fun fromJsonString(raw: String): CachedOrbActions {
                val obj = JSONObject(raw)
                val array = obj.optJSONArray("actions") ?: JSONArray()
                val actions = buildList {
                    for (index in 0 until array.length()) {
                        // Non-object items, unsupported ids and blank labels are dropped one by
                        // one instead of failing the whole read.
                        val item = array.optJSONObject(index) ?: continue
                        val id = item.optString("id").trim()
                        val label = item.optString("label").trim()
                        if (id in SUPPORTED_ACTION_IDS && label.isNotEmpty()) {
                            add(
                                JiaoziFloatingAction(
                                    id,
                                    label,
                                    iconRes(id, null),
                                    label,
                                ),
                            )
                        }
                    }
                }
                return CachedOrbActions(
                    actions = actions,
                    expiresAtMillis = obj.optLong("expiresAtMillis", 0L),
                )
            }
        }
    }

    private companion object {
        const val PLATFORM_ANDROID: String = "android"

        const val CACHE_NAMESPACE: String = "orb.scene_config"

        const val DEFAULT_TTL_SEC: Int = 15 * 60

        /**
         * Floor applied to any server TTL, including zero or negative values.
         */
        const val MIN_TTL_SEC: Int = 60

        /**
         * Filter applied both to server actions and to actions read back from the stored cache.
         */
        val SUPPORTED_ACTION_IDS = setOf(
            "summarize",
            "high_eq_reply",
            "connect_xiaofang",
            "xiaofang_qa",
        )

        fun defaultTitle(actionId: String): String? = when (actionId) {
            "summarize" -> "AI总结"
            "high_eq_reply" -> "AI回复"
            "connect_xiaofang" -> "AI电话"
            "xiaofang_qa" -> "AI问答"
            else -> null
        }

        fun iconRes(
            actionId: String,
            iconKey: String?,
        ): Int? = when (actionId) {
            "summarize" -> JiaoziActionIcon.SUMMARIZE
            "high_eq_reply" -> JiaoziActionIcon.HIGH_EQ_REPLY
            "connect_xiaofang" -> JiaoziActionIcon.REALTIME_VOICE
            "xiaofang_qa" -> JiaoziActionIcon.TEXT_CHAT
            else -> null
        }
    }
}

/**
 * Formats actions as "[id:label, ...]" for log lines only.
 */
private fun List<JiaoziFloatingAction>.labelsForLog(): String =
    joinToString(prefix = "[", postfix = "]") { action -> "${action.id}:${action.label}" }

private const val TAG = "JiaoziOrbConfig"
