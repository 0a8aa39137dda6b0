/*
 * Collects decrypted fragments per channel and logical message ID and, once every index has
 * arrived, joins them in index order, checks the total length and SHA-256 against the header, and
 * parses the result as a logical envelope. Each add call first drops partials whose header expiry
 * has passed, then checks the new fragment against the first header stored for that key. One byte
 * count shared by all partials caps memory at 64 MiB, and at most eight messages may be in flight.
 * Any conflict or failed check removes that message's state before throwing.
 */
package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader
import cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelope
import java.security.MessageDigest
import java.time.Instant

class OpenIMReassembler {
    private data class PartialMessage(
        val header: OpenIMTransportFragmentHeader,
        val fragments: MutableMap<Int, ByteArray> = mutableMapOf(),
        var receivedBytes: Int = 0,
    )

    private val messages = mutableMapOf<Pair<String, String>, PartialMessage>()
    private var totalBytes = 0

    fun add(
        header: OpenIMTransportFragmentHeader,
        plaintext: ByteArray,
        now: Instant = Instant.now(),
    ): OpenIMTransportLogicalEnvelope? {
        // Expiry runs first so that stale partials free their slots and bytes before the limits
        // below are checked.
        expire(now.toEpochMilli())
        val declaredCount = header.fragmentCount.toLong()
        val declaredIndex = header.fragmentIndex.toLong()
        // Both values are widened to Long before the range test; e.g. a count of 3 accepts only
        // indexes 0, 1 and 2.
        require(declaredCount in 1..Int.MAX_VALUE.toLong() && declaredIndex in 0 until declaredCount) {
            "OpenIM fragment 序号无效"
        }
        val fragmentCount = declaredCount.toInt()
        val fragmentIndex = declaredIndex.toInt()
        val key = header.channelId to header.logicalMessageId
        val current = messages[key] ?: run {
            require(messages.size < 8) { "OpenIM reassembly inflight 超限" }
            PartialMessage(
                header = header,
            ).also { messages[key] = it }
        }
        // Only the first header is stored, so each later fragment must match its generation, key
        // ID, count, size and digest.
        if (!sameMessage(current.header, header)) {
            drop(key)
            throw IllegalStateException("OpenIM fragment 元数据冲突")
        }
        val existing = current.fragments[fragmentIndex]
        // An identical resend is ignored and its bytes are not counted twice, but differing
        // content aborts the whole message.
        if (existing != null) {
            if (!existing.contentEquals(plaintext)) {
                drop(key)
                throw IllegalStateException("OpenIM duplicate fragment 内容冲突")
            }
            return null
        }
        // The 64 MiB cap covers the bytes of all partial messages together, not just this one.
        if (totalBytes + plaintext.size > 64 * 1024 * 1024) {
            drop(key)
            throw IllegalStateException("OpenIM reassembly 内存门禁超限")
        }
        current.fragments[fragmentIndex] = plaintext
        current.receivedBytes += plaintext.size
        totalBytes += plaintext.size
        // Because every index was range-checked, reaching fragmentCount distinct entries means
        // each index from 0 to fragmentCount - 1 is present.
        if (current.fragments.size < fragmentCount) return null

        val logical = ByteArray(current.receivedBytes)
        var offset = 0
        (0 until fragmentCount).forEach { index ->
            val value = checkNotNull(current.fragments[index])
            value.copyInto(logical, offset)
            offset += value.size
        }
        val expectedBytes = current.header.plaintextTotalBytes.toInt()
        val expectedSha = current.header.plaintextSha256.toByteArray()
        // State is dropped before verification, so a failed check leaves nothing behind for this
        // key.
        drop(key)
        require(
            logical.size == expectedBytes &&
                MessageDigest.getInstance("SHA-256").digest(logical).contentEquals(expectedSha),
        ) {
            "OpenIM logical envelope 完整性校验失败"
        }
        return OpenIMTransportLogicalEnvelope.parseFrom(logical)
    }

    fun clear() {
        messages.clear()
        totalBytes = 0
    }

    private fun expire(nowMillis: Long) {
        messages.filterValues { it.header.expiresAtUnixMs <= nowMillis }
            .keys
            .toList()
            .forEach(::drop)
    }

    private fun drop(key: Pair<String, String>) {
        // Subtracts the removed message's bytes from the shared total and never lets the total go
        // below zero.
        messages.remove(key)?.let { totalBytes = (totalBytes - it.receivedBytes).coerceAtLeast(0) }
    }

    private fun sameMessage(
        a: OpenIMTransportFragmentHeader,
        b: OpenIMTransportFragmentHeader,
    ): Boolean =
        a.channelGeneration == b.channelGeneration &&
            a.keyId == b.keyId &&
            a.fragmentCount == b.fragmentCount &&
            a.plaintextTotalBytes == b.plaintextTotalBytes &&
            a.plaintextSha256 == b.plaintextSha256
}
