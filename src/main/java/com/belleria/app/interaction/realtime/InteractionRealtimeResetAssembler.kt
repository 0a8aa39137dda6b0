/*
 * Rebuilds a reset snapshot that arrives as base64 chunks and turns it into a JSON map. Each
 * payload passed to accept is checked and decoded into a ResetChunk. The chunk is then stored in
 * the single PendingReset held in pending. A result is returned only when every index is filled
 * and the joined bytes hash to the announced snapshot hash. A chunk with a new reset id replaces
 * the pending reset, while chunks for the same reset must repeat its identity fields.
 */
package com.belleria.app.interaction.realtime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.security.MessageDigest
import java.util.Base64

internal class InteractionRealtimeResetAssembler(
    moshi: Moshi = Moshi.Builder().build(),
) {
    /**
     * Parses the joined UTF-8 text as a JSON object with string keys and untyped values.
     */
    private val snapshotAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                java.lang.Object::class.java,
            ),
        )
    /**
     * Holds at most one reset being assembled, and is null between resets.
     */
    private var pending: PendingReset? = null

    /**
     * Returns null while chunks are missing. Any failed validation throws, and a completed
     * snapshot yields the applied reset.
     */
    fun accept(payload: Map<String, Any?>): InteractionRealtimeAppliedReset? {
        val chunk = ResetChunk.from(payload)
        val current = pending
        // A chunk with a different reset id starts a new pending reset.
        if (current == null || current.resetId != chunk.resetId) {
            // Any partly received chunks of the earlier reset are dropped, and this first chunk
            // fixes the identity fields that later chunks must repeat.
            pending = PendingReset.from(chunk)
        } else {
            current.requireSameAuthority(chunk)
        }
        // pending is never null here, because it was either just assigned or equals current.
        val active = pending ?: error("Required value was null.")
        active.add(chunk)
        if (!active.isComplete()) {
            return null
        }
        // Bytes are joined in chunk-index order, not arrival order, so the hash is checked over
        // the snapshot as the sender laid it out.
        val bytes = active.assemble()
        check(sha256(bytes) == active.snapshotHash) {
            "Interaction Realtime reset snapshot hash mismatch"
        }
        val snapshot = snapshotAdapter.fromJson(bytes.toString(Charsets.UTF_8))
            ?: error("Interaction Realtime reset snapshot is empty")
        // pending is cleared only after a successful parse, so a chunk arriving after completion
        // begins a fresh reset.
        pending = null
        return InteractionRealtimeAppliedReset(
            interactionStreamId = active.interactionStreamId,
            resetId = active.resetId,
            snapshotHash = active.snapshotHash,
            resetToken = active.resetToken,
            resetSequence = active.resetSequence,
            resetStateVersion = active.resetStateVersion,
            snapshot = snapshot,
        )
    }

    /**
     * Discards any partly received chunks.
     */
    fun clear() {
        pending = null
    }

    private data class ResetChunk(
        val interactionStreamId: String,
        val resetId: String,
        val resetToken: String,
        val resetSequence: Long,
        val resetStateVersion: Long,
        val chunkIndex: Int,
        val chunkCount: Int,
        val chunkHash: String,
        val snapshotHash: String,
        val bytes: ByteArray,
    ) {
        companion object {
            fun from(payload: Map<String, Any?>): ResetChunk {
                check(payload.string("encoding") == "base64") {
                    "Unsupported Interaction Realtime reset encoding"
                }
                // For chunkCount 3, the check below allows indices 0, 1 and 2 only.
                val chunkCount = payload.long("chunkCount").toInt()
                val chunkIndex = payload.long("chunkIndex").toInt()
                check(chunkCount in 1..MAX_RESET_CHUNKS && chunkIndex in 0 until chunkCount) {
                    "Interaction Realtime reset chunk identity is invalid"
                }
                // A malformed base64 string makes the decoder throw IllegalArgumentException
                // rather than the IllegalStateException from check.
                val bytes = Base64.getDecoder().decode(payload.requiredString("payloadChunk"))
                check(bytes.size <= MAX_RESET_CHUNK_BYTES) {
                    "Interaction Realtime reset chunk exceeds bounded maximum"
                }
                // sha256 yields lowercase hex, so the sent chunkHash must match in lowercase after
                // trimming.
                check(sha256(bytes) == payload.requiredString("chunkHash")) {
                    "Interaction Realtime reset chunk hash mismatch"
                }
                return ResetChunk(
                    interactionStreamId = payload.requiredString("interactionStreamId"),
                    resetId = payload.requiredString("resetId"),
                    resetToken = payload.requiredString("resetToken"),
                    resetSequence = payload.long("resetSequence"),
                    resetStateVersion = payload.long("resetStateVersion"),
                    chunkIndex = chunkIndex,
                    chunkCount = chunkCount,
                    chunkHash = payload.requiredString("chunkHash"),
                    snapshotHash = payload.requiredString("snapshotHash"),
                    bytes = bytes,
                )
            }
        }
    }

    private class PendingReset private constructor(
        val interactionStreamId: String,
        val resetId: String,
        val resetToken: String,
        val resetSequence: Long,
        val resetStateVersion: Long,
        val chunkCount: Int,
        val snapshotHash: String,
    ) {
        /**
         * One slot per chunk index, null until that chunk is received.
         */
        private val chunks = arrayOfNulls<ByteArray>(chunkCount)

        /**
         * resetId is not compared because accept only calls this when the ids already match.
         */
        fun requireSameAuthority(chunk: ResetChunk) {
            check(
                interactionStreamId == chunk.interactionStreamId &&
                    resetToken == chunk.resetToken &&
                    resetSequence == chunk.resetSequence &&
                    resetStateVersion == chunk.resetStateVersion &&
                    chunkCount == chunk.chunkCount &&
                    snapshotHash == chunk.snapshotHash,
            ) { "Interaction Realtime reset authority changed between chunks" }
        }

        fun add(chunk: ResetChunk) {
            val current = chunks[chunk.chunkIndex]
            // A repeated chunk with identical bytes is accepted without effect, but different
            // bytes at a filled index throw.
            check(current == null || current.contentEquals(chunk.bytes)) {
                "Interaction Realtime reset chunk changed after receipt"
            }
            chunks[chunk.chunkIndex] = chunk.bytes
        }

        fun isComplete(): Boolean = chunks.all { it != null }

        fun assemble(): ByteArray {
            // Sixteen chunks of 512 KiB could reach 8 MiB, so the 4 MiB total needs its own check.
            // This is called only after isComplete, so checkNotNull should not fail.
            val total = chunks.sumOf { checkNotNull(it).size }
            check(total <= MAX_RESET_SNAPSHOT_BYTES) {
                "Interaction Realtime reset snapshot exceeds bounded maximum"
            }
            val output = ByteArray(total)
            var offset = 0
            chunks.forEach { chunk ->
                val value = checkNotNull(chunk)
                value.copyInto(output, offset)
                offset += value.size
            }
            return output
        }

        companion object {
            fun from(chunk: ResetChunk): PendingReset =
                PendingReset(
                    interactionStreamId = chunk.interactionStreamId,
                    resetId = chunk.resetId,
                    resetToken = chunk.resetToken,
                    resetSequence = chunk.resetSequence,
                    resetStateVersion = chunk.resetStateVersion,
                    chunkCount = chunk.chunkCount,
                    snapshotHash = chunk.snapshotHash,
                )
        }
    }

    private companion object {
        const val MAX_RESET_CHUNKS = 16
        const val MAX_RESET_CHUNK_BYTES = 512 * 1024
        const val MAX_RESET_SNAPSHOT_BYTES = 4 * 1024 * 1024
    }
}

/**
 * Returns 64 lowercase hex characters. Masking with 0xff keeps negative bytes as two digits, so
 * byte -1 becomes "ff".
 */
private fun sha256(bytes: ByteArray): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
    return digest.joinToString(separator = "") { "%02x".format(it.toInt() and 0xff) }
}

/**
 * A missing key, a non-string value or a blank value all fail this check.
 */
private fun Map<String, Any?>.requiredString(key: String): String {
    val value = string(key)
    check(value.isNotBlank()) { "Interaction Realtime reset field $key is required" }
    return value
}

/**
 * A missing or non-string value becomes an empty string, so a missing encoding fails the base64
 * check.
 */
private fun Map<String, Any?>.string(key: String): String =
    (this[key] as? String)?.trim().orEmpty()

/**
 * Accepts any Number, so a JSON value of 2.7 is truncated to 2.
 */
private fun Map<String, Any?>.long(key: String): Long =
    (this[key] as? Number)?.toLong()
        ?: error("Interaction Realtime reset field $key must be a number")
