/*
 * Carries one outgoing attachment's bytes and metadata; SidecarOutboundImagePolicy checks lists of
 * these, skipping byte checks for resource references.
 */
package com.belleria.feature.sidecar.domain

data class SidecarOutboundImage(
    val data: ByteArray,
    val mediaType: String,
    val name: String = "图片",
    val kind: SidecarAttachmentKind = SidecarAttachmentKind.IMAGE,
    val handle: String = "",
    val directory: Boolean = false,
) {
    /**
     * Compares the bytes by content, as a data class would compare arrays by reference.
     */
    override fun equals(other: Any?): Boolean =
        other is SidecarOutboundImage &&
            data.contentEquals(other.data) &&
            mediaType == other.mediaType &&
            name == other.name &&
            kind == other.kind &&
            handle == other.handle &&
            directory == other.directory

    /**
     * Hashes only data and mediaType; equal objects share both, so hashes still agree.
     */
    override fun hashCode(): Int = data.contentHashCode() * 31 + mediaType.hashCode()
}
