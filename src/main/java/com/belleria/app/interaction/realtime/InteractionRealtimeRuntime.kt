package com.belleria.app.interaction.realtime

import com.belleria.app.context.AgentContextHint
import com.belleria.feature.aiChat.VoiceCallServerCapabilities
import java.net.URI

fun AgentContextHint.toRealtimePageBindingOrNull(): Map<String, Any?>? {
    val terminalObjectType = primaryObjectType?.trim().orEmpty()
    val terminalObjectId = primaryObjectId?.trim().orEmpty()
    // Type and id must both be present or both absent; a half-filled ref gives null, not a partial
    // binding.
    if (terminalObjectType.isBlank() != terminalObjectId.isBlank()) return null
    return buildMap {
        put("pageType", pageType)
        route.takeIf { it.isNotBlank() }?.let { put("routeKey", it) }
        pageVersion?.takeIf { it.isNotBlank() }?.let { put("pageRevision", it) }
        // Summary is cut to its first 1024 characters before the blank check.
        summary.take(1024).takeIf { it.isNotBlank() }?.let { put("summary", it) }
        if (terminalObjectType.isNotBlank()) {
            put("objectRef", mapOf("type" to terminalObjectType, "id" to terminalObjectId))
        }
    }
}

fun agentRealtimeEndpointFromBaseUrl(agentBaseUrl: String): String {
    val uri = runCatching { URI(agentBaseUrl.trim()) }.getOrNull()
        ?: error("Agent base URL 无效")
    // Credentials, query and fragment are rejected because the rebuilt socket URI would drop them.
    if (uri.host == null || uri.userInfo != null || uri.rawQuery != null || uri.fragment != null) {
        throw IllegalArgumentException("Agent base URL 无效")
    }
    val scheme = when (uri.scheme?.lowercase()) {
        "http" -> "ws"
        "https" -> "wss"
        else -> error("Agent base URL 必须使用 http 或 https")
    }
    val path = (uri.rawPath.orEmpty().trimEnd('/') + "/agent/v1/interaction/realtime")
    return URI(scheme, null, uri.host, uri.port, path, null, null).toASCIIString()
}

/**
 * These readers never throw: a missing key or wrong type gives an empty or zero default.
 */
internal fun Map<String, Any?>.string(key: String): String = (this[key] as? String)?.trim().orEmpty()

internal fun Map<String, Any?>.long(key: String): Long = (this[key] as? Number)?.toLong() ?: 0L

internal fun Map<String, Any?>.map(key: String): Map<String, Any?> = this[key] as? Map<String, Any?> ?: emptyMap()

internal fun Map<String, Any?>.mapOrNull(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>

internal fun Map<String, Any?>.list(key: String): List<Any?> = this[key] as? List<Any?> ?: emptyList()

/**
 * Missing or non-boolean flags read as false.
 */
internal fun voiceServerCapabilitiesFromPayload(payload: Map<String, Any?>): VoiceCallServerCapabilities {
    return VoiceCallServerCapabilities(
        resume = payload["resume"] as? Boolean ?: false,
        backgroundCall = payload["background_call"] as? Boolean ?: false,
    )
}
