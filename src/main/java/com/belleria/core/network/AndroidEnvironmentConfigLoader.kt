/*
 * Builds the app's runtime environment config from two bundled assets: one maps environment names
 * to definitions, the other picks the current environment and optional local overrides. load reads
 * and parses the definitions first, then the local file; a missing asset, an empty definition map
 * or an unparseable currentEnv makes it return null. Every string field goes through the same
 * optString lookup, which tries several alias keys in order and strips blanks and leading '='
 * characters. Share-H5 URLs are delegated to ShareH5UrlNormalize so each one ends in `/belleria`.
 */
package com.belleria.core.network

import android.content.Context
import org.json.JSONObject
import java.util.Locale

/**
 * 包内默认读 `environments.json` + `local.json`。
 */
object AndroidEnvironmentConfigLoader {

    private const val ENVIRONMENTS_ASSET = "AppEnvironmentConfig.environments.json"
    private const val LOCAL_ASSET = "AppEnvironmentConfig.local.json"

    /**
     * 组合 `environments.json` + `local.json` 的 currentEnv / localOverrides。
     */
    fun load(context: Context): AppEnvironment.RuntimeConfig? {
        // Malformed JSON is not caught here: the JSONObject constructors throw out of load, while
        // a missing or unreadable asset only yields null.
        val environmentsRaw = readAssetOrNull(context, ENVIRONMENTS_ASSET) ?: return null
        val environments = parseEnvironmentDefinitions(environmentsRaw)
        if (environments.isEmpty()) return null

        val localRaw = readAssetOrNull(context, LOCAL_ASSET) ?: return null
        val currentEnv = parseCurrentEnv(localRaw) ?: return null
        // Only a blank local file gives null here, and that case has already returned null through
        // parseCurrentEnv, so an absent localOverrides object falls back to empty defaults.
        val localOverrides = parseLocalOverrides(localRaw) ?: AppEnvironment.LocalOverrides()

        return AppEnvironment.RuntimeConfig(
            definitions = environments,
            currentEnv = currentEnv,
            localOverrides = localOverrides,
        )
    }

    private fun parseEnvironmentDefinitions(raw: String): Map<AppEnvironment.Env, AppEnvironment.EnvironmentDefinition> {
        val root = JSONObject(raw)
        // When there is no "environments" object, the top-level keys themselves are treated as
        // environment names.
        val environmentsObject = root.optJSONObject("environments") ?: root
        val out = linkedMapOf<AppEnvironment.Env, AppEnvironment.EnvironmentDefinition>()
        val keys = environmentsObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Keys that do not map to an Env, or whose value is not an object, are skipped; if two
            // keys resolve to the same Env, the later one overwrites the earlier.
            val env = AppEnvironment.parseEnvName(key) ?: continue
            val definitionJson = environmentsObject.optJSONObject(key) ?: continue
            out[env] = parseEnvironmentDefinition(definitionJson)
        }
        return out
    }

    private fun parseCurrentEnv(raw: String): AppEnvironment.Env? {
        if (raw.isBlank()) return null
        val root = JSONObject(raw)
        // optString returns "" for a missing key, so a file without currentEnv depends on
        // parseEnvName rejecting "".
        return AppEnvironment.parseEnvName(root.optString("currentEnv"))
    }

    private fun parseLocalOverrides(raw: String): AppEnvironment.LocalOverrides? {
        if (raw.isBlank()) return null
        val root = JSONObject(raw)
        val localOverrides = root.optJSONObject("localOverrides") ?: return AppEnvironment.LocalOverrides()
        return AppEnvironment.LocalOverrides(
            devLocalHost = optString(localOverrides, "devLocalHost"),
            baseUrl = optString(localOverrides, "baseUrl"),
            agentBaseUrl = optString(localOverrides, "agentHost", "agentBaseUrl", "agentBaseURL"),
            imBaseUrl = optString(localOverrides, "imHost", "imBaseUrl", "imBaseURL"),
            senseNetBaseUrl = optString(localOverrides, "senseNetHost", "senseNetBaseUrl", "senseNetBaseURL"),
            wearableBaseUrl = optString(localOverrides, "wearableHost", "wearableBaseUrl", "wearableBaseURL"),
            aiVoiceHost = optString(localOverrides, "aiVoiceHost"),
            aiBargainHost = optString(localOverrides, "aiBargainHost", "aiServerHost"),
            previewUrl = optString(localOverrides, "previewUrl"),
            memberApiBaseUrl = optString(localOverrides, "memberApiBaseUrl", "memberApiBaseURL"),
            welfareCenterUrl = optString(localOverrides, "welfareCenterUrl"),
            couponClaimUrl = optString(localOverrides, "couponClaimUrl"),
            shareH5BaseUrl = resolveShareH5BaseUrl(localOverrides),
            sensorsAnalyticsServerUrl = optString(localOverrides, "sensorsAnalyticsServerUrl"),
            sensorsAnalyticsDebugLog = optBooleanOrNull(localOverrides, "sensorsAnalyticsDebugLog"),
        )
    }

    private fun parseEnvironmentDefinition(obj: JSONObject): AppEnvironment.EnvironmentDefinition {
        return AppEnvironment.EnvironmentDefinition(
            baseUrl = optString(obj, "host", "baseUrl", "baseURL"),
            agentBaseUrl = optString(obj, "agentHost", "agentBaseUrl", "agentBaseURL"),
            imBaseUrl = optString(obj, "imHost", "imBaseUrl", "imBaseURL"),
            senseNetBaseUrl = optString(obj, "senseNetHost", "senseNetBaseUrl", "senseNetBaseURL"),
            wearableBaseUrl = optString(obj, "wearableHost", "wearableBaseUrl", "wearableBaseURL"),
            aiVoiceHost = optString(obj, "aiVoiceHost"),
            aiBargainHost = optString(obj, "aiServerHost", "aiBargainHost"),
            previewUrl = optString(obj, "previewUrl"),
            memberApiBaseUrl = optString(obj, "memberApiBaseUrl", "memberApiBaseURL"),
            welfareCenterUrl = optString(obj, "welfareCenterUrl"),
            couponClaimUrl = optString(obj, "couponClaimUrl"),
            shareH5BaseUrl = resolveShareH5BaseUrl(obj),
            sensorsAnalyticsServerUrl = optString(obj, "sensorsAnalyticsServerUrl"),
            sensorsAnalyticsDebugLog = optBooleanOrNull(obj, "sensorsAnalyticsDebugLog"),
            amapWebServiceUrl = optString(obj, "amapWebServiceUrl"),
        )
    }

    /** 分享 H5 入口，固定以 `/belleria` 结尾；依次尝试直接配置、旧 host 字段、welfareCenterUrl。 */
    private fun resolveShareH5BaseUrl(obj: JSONObject): String {
        val direct = ShareH5UrlNormalize.sanitizeEnvValue(
            optString(obj, "shareH5BaseUrl", "shareH5BaseURL"),
        )
        if (direct.isNotBlank()) return ShareH5UrlNormalize.normalizedShareH5BaseUrl(direct)

        val legacyHost = ShareH5UrlNormalize.sanitizeEnvValue(optString(obj, "shareH5Host"))
        if (legacyHost.isNotBlank()) return ShareH5UrlNormalize.shareH5BaseUrlFromHost(legacyHost)

        val welfareUrl = ShareH5UrlNormalize.sanitizeEnvValue(optString(obj, "welfareCenterUrl"))
        if (welfareUrl.isNotBlank()) return ShareH5UrlNormalize.shareH5BaseUrlFromHost(welfareUrl)

        return ""
    }

    private fun optString(obj: JSONObject, vararg keys: String): String {
        for (key in keys) {
            val value = obj.opt(key)
            when (value) {
                // Both a missing key and an explicit JSON null fall through to the next alias.
                null, JSONObject.NULL -> continue
                is String -> {
                    val trimmed = ShareH5UrlNormalize.sanitizeEnvValue(value)
                    if (trimmed.isNotEmpty()) return trimmed
                }
                else -> {
                    // Non-string values such as the number 8080 are used in their text form,
                    // "8080", and are trimmed but not cleaned of '='.
                    val trimmed = value.toString().trim()
                    if (trimmed.isNotEmpty()) return trimmed
                }
            }
        }
        return ""
    }

    private fun optBooleanOrNull(obj: JSONObject, key: String): Boolean? {
        val value = obj.opt(key)
        return when (value) {
            null, JSONObject.NULL -> null
            is Boolean -> value
            is String -> when (value.trim().lowercase(Locale.ROOT)) {
                "1", "true", "yes" -> true
                "0", "false", "" -> false
                else -> null
            }
            is Number -> value.toInt() != 0
            else -> null
        }
    }

    private fun readAssetOrNull(context: Context, fileName: String): String? {
        // Any exception, including a missing asset, becomes null; use closes the reader either
        // way.
        return runCatching {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        }.getOrNull()
    }
}
