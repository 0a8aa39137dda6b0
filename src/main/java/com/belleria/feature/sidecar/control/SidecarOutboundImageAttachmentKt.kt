/*
 * Turns an outbound image or file into protocol messages. It hashes the whole payload, splits it
 * into numbered chunks with per-chunk hashes, and builds a content reference that records size,
 * media type and chunk count. It then wraps that reference in an input content message chosen by
 * attachment kind.
 */
@file:JvmName("SidecarOutboundImageAttachmentKt")

package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.ContentChunk
import cn.belleria.agentsidecar.protocol.v1.ContentRef
import cn.belleria.agentsidecar.protocol.v1.FileInput
import cn.belleria.agentsidecar.protocol.v1.InputContent
import cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput

import com.google.protobuf.ByteString
import com.belleria.feature.sidecar.domain.SidecarAttachmentKind
import com.belleria.feature.sidecar.domain.SidecarOutboundImage

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

/**
 * 64 * 1024 is 65,536 bytes per chunk; only the last chunk may be shorter.
 */
const val SIDECAR_OUTBOUND_IMAGE_CHUNK_BYTES: Int = 64 * 1024

/**
 * Thrown by MessageDigest.getInstance when no SHA-256 provider is present.
 */
@Throws(NoSuchAlgorithmException::class)
fun buildSidecarOutboundImageAttachment(
    image: SidecarOutboundImage,
    contentId: String = UUID.randomUUID().toString(),
): SidecarOutboundImageAttachment {
    // The digest covers the full payload, not the chunks, and goes into the reference.
    val digest = MessageDigest.getInstance("SHA-256").digest(image.data)
    val chunks = mutableListOf<ContentChunk>()
    var offset = 0
    var index = 0
    // Split the payload into fixed-size chunks, each carrying its own SHA-256.
    while (offset < image.data.size) {
        // For 150,000 bytes, chunks are 65,536, 65,536 and 18,928 bytes with indexes 0 to 2. Empty
        // data makes no chunks and a chunk count of 0.
        val end = minOf(offset + SIDECAR_OUTBOUND_IMAGE_CHUNK_BYTES, image.data.size)
        val bytes = image.data.copyOfRange(offset, end)
        chunks += ContentChunk.newBuilder()
            .setContentId(contentId)
            .setChunkIndex(index)
            .setData(ByteString.copyFrom(bytes))
            .setChunkSha256(
                ByteString.copyFrom(
                    MessageDigest.getInstance("SHA-256").digest(bytes),
                ),
            )
            .build()
        offset = end
        index += 1
    }
    val ref = ContentRef.newBuilder()
        .setContentId(contentId)
        .setSha256(ByteString.copyFrom(digest))
        .setSize(image.data.size.toLong())
        .setMediaType(image.mediaType)
        .setChunkCount(chunks.size)
        .build()
    // The reference and chunks are returned for every kind, but a resource reference input carries
    // only the handle, not the reference.
    val inputContent = when (image.kind) {
        SidecarAttachmentKind.IMAGE -> InputContent.newBuilder()
            .setAttachment(ref)
            .build()
        SidecarAttachmentKind.FILE -> InputContent.newBuilder().setFile(
            FileInput.newBuilder()
                .setContent(ref)
                .setDisplayName(image.name)
                .build(),
        ).build()
        SidecarAttachmentKind.RESOURCE_REFERENCE -> InputContent.newBuilder().setResourceReference(
            ResourceReferenceInput.newBuilder()
                .setHandle(image.handle)
                .build(),
        ).build()
    }
    return SidecarOutboundImageAttachment(ref, chunks, inputContent)
}
