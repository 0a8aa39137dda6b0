/*
 * Buffers hash-checked content chunks for one conversation, keyed by content id and chunk index,
 * and rebuilds whole resources from them. accept fills the contents map and the shared
 * bufferedBytes total; assemble joins the chunks, verifies the result, then drops the entry and
 * releases its bytes.
 */
package com.belleria.feature.sidecar.domain

import cn.belleria.agentsidecar.protocol.v1.ContentChunk
import cn.belleria.agentsidecar.protocol.v1.ContentRef
import java.io.ByteArrayOutputStream
import java.security.MessageDigest

class SidecarResourceContent(private val key: SidecarConversationKey) {
    private val contents = LinkedHashMap<String, Content>()
    private var bufferedBytes = 0L

    /**
     * Returns false only for a chunk from another conversation, a blank id, or a new id while 128
     * contents are held; otherwise it returns true, even when the chunk poisons its content.
     */
    fun accept(chunk: ContentChunk): Boolean {
        if (chunk.agentInstanceId != key.agentInstanceId || chunk.conversationId != key.conversationId) return false
        val contentId = chunk.contentId
        if (contentId.isBlank()) return false
        if (chunk.contentId !in contents && contents.size >= MAX_CONTENTS) return false
        val content = contents.getOrPut(contentId) { Content() }
        // A poisoned content keeps its slot and absorbs later chunks, so it can never be rebuilt.
        if (content.invalid) return true
        val existing = content.chunks[chunk.chunkIndex]
        // A repeated index adds no bytes, but its data must match the stored chunk exactly.
        val additionalBytes = if (existing == null) chunk.data.size().toLong() else 0L
        // Example: with 14 MiB buffered, a new 3 MiB chunk would reach 17 MiB, which is over the
        // 16 MiB cap, so its content is poisoned.
        val bytes = chunk.data.takeIf {
            chunk.chunkIndex in 0 until MAX_CHUNKS &&
                it.size() <= MAX_RESOURCE_BYTES &&
                bufferedBytes + additionalBytes <= MAX_BUFFER_BYTES
        }?.toByteArray()
        // A bad or conflicting chunk poisons the whole content and releases its buffered bytes.
        if (bytes == null || !digest(bytes).contentEquals(chunk.chunkSha256.toByteArray()) || existing?.contentEquals(bytes) == false) {
            content.invalid = true
            bufferedBytes -= content.chunks.values.sumOf { it.size.toLong() }
            content.chunks.clear()
            return true
        }
        if (existing == null) {
            content.chunks[chunk.chunkIndex] = bytes
            bufferedBytes += bytes.size
        }
        return true
    }

    /**
     * Throws when the reference is out of range, a chunk is missing, the lengths differ or the
     * joined hash does not match.
     */
    fun assemble(reference: ContentRef): ByteArray {
        require(reference.size in 1..MAX_RESOURCE_BYTES && reference.chunkCount in 1..MAX_CHUNKS) { "附件不完整或超过传输上限" }
        val content = contents[reference.contentId] ?: error("附件缺少分片")
        require(!content.invalid && content.chunks.size == reference.chunkCount && content.chunks.values.sumOf { it.size.toLong() } == reference.size) { "附件分片无效或长度不匹配" }
        val buffer = ByteArrayOutputStream(reference.size.toInt())
        for (index in 0 until reference.chunkCount) buffer.write(content.chunks[index] ?: error("附件缺少分片"))
        val bytes = buffer.toByteArray()
        require(digest(bytes).contentEquals(reference.sha256.toByteArray())) { "附件校验失败" }
        contents.remove(reference.contentId)
        bufferedBytes -= content.chunks.values.sumOf { it.size.toLong() }
        return bytes
    }

    private fun digest(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    private class Content {
        val chunks = LinkedHashMap<Int, ByteArray>()
        var invalid = false
    }

    private companion object {
        const val MAX_CHUNKS = 128
        const val MAX_CONTENTS = 128
        const val MAX_RESOURCE_BYTES = 8 * 1024 * 1024
        const val MAX_BUFFER_BYTES = 16L * 1024 * 1024
    }
}
