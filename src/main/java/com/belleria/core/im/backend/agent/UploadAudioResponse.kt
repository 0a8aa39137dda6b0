/*
 * Pairs a stored audio object's key with its preview URL; both fields are required.
 */
package com.belleria.core.im.backend.agent

data class UploadAudioResponse(
    val objectKey: String,
    val previewURL: String
)
