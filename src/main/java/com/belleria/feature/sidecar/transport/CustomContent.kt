package com.belleria.feature.sidecar.transport

/**
 * Private to this file, so nothing else can construct one.
 */
private data class CustomContent(
    val description: String,
    val extension: String,
    val data: String,
)
