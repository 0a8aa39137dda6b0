package com.belleria.feature.sidecar.domain

/** Binary attachment content. */
data class SidecarAttachmentPayload(
    val name: String,
    val mediaType: String,
    val data: ByteArray,
)
