package com.belleria.feature.sidecar.domain

/** Attachment metadata returned without the content bytes. */
data class SidecarAttachmentMetadata(
    val resourceId: String,
    val name: String,
    val mediaType: String,
    val directory: Boolean,
    val byteSize: Long? = null,
)
