/*
 * Keeps two expiring in-memory caches that reject replays. One maps channel, key ID and nonce to
 * the fragment ID that first used that nonce. The other marks logical message IDs already seen per
 * channel. Both caches purge expired entries on each call and throw once their size cap is
 * reached.
 */
package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader
import java.time.Instant

class OpenIMReplayTracker {
    private val nonces = mutableMapOf<String, Pair<String, Long>>()
    private val logicalMessages = mutableMapOf<String, Long>()

    fun checkNonce(
        header: OpenIMTransportFragmentHeader,
        now: Instant = Instant.now(),
    ) {
        nonces.entries.removeIf { it.value.second <= now.toEpochMilli() }
        val key = "${header.channelId}:${header.keyId}:${encodeBase64Url(header.nonce.toByteArray())}"
        val current = nonces[key]
        if (current != null) {
            // The same fragment may present its own nonce again, but a different fragment ID with
            // that nonce throws.
            require(current.first == header.fragmentId) {
                "检测到同一 channel key 的 nonce 重用"
            }
            return
        }
        require(nonces.size < 16_384) { "channel nonce replay cache 超限" }
        // The entry is kept until two minutes after the header's expiry.
        nonces[key] = header.fragmentId to (header.expiresAtUnixMs + 120_000)
    }

    fun recordLogical(
        channelId: String,
        logicalMessageId: String,
        now: Instant = Instant.now(),
    ): Boolean {
        logicalMessages.entries.removeIf { it.value <= now.toEpochMilli() }
        val key = "$channelId:$logicalMessageId"
        // Returns true for a repeat so the caller can skip it; false marks a first sighting, which
        // is remembered for two minutes.
        if (logicalMessages.containsKey(key)) return true
        require(logicalMessageId.isNotBlank() && logicalMessageId.length <= 128) {
            "logical message ID 无效"
        }
        require(logicalMessages.size < 4096) { "logical replay cache 超限" }
        logicalMessages[key] = now.toEpochMilli() + 120_000
        return false
    }

    fun clear() {
        nonces.clear()
        logicalMessages.clear()
    }
}
