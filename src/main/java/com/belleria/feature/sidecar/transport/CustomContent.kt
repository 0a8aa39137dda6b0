package com.belleria.feature.sidecar.transport

/**
 * The description, extension and data fields of an OpenIM custom message.
 */
internal data class CustomContent(
    val description: String,
    val extension: String,
    val data: String,
)
