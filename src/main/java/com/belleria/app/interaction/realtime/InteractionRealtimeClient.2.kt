package com.belleria.app.interaction.realtime

private fun InteractionRealtimeConnectRequest.resumeAuthorityKey(): String {
    return "$clientInstanceId:$conversationId"
}

private fun realtimeEndpoint(raw: String): String {
    val normalized = raw.trim()
    // Input is trimmed first; any scheme other than ws or wss throws IllegalArgumentException.
    require(normalized.startsWith("wss://") || normalized.startsWith("ws://")) {
        "Interaction Realtime endpoint must use ws or wss"
    }
    return normalized
}

/**
 * A missing or non-String value reads as "".
 */
private fun Map<String, Any?>.string(key: String): String =
    this[key] as? String ?: ""

/**
 * A missing or non-numeric value reads as 0; fractions truncate.
 */
private fun Map<String, Any?>.long(key: String): Long =
    (this[key] as? Number)?.toLong() ?: 0L
