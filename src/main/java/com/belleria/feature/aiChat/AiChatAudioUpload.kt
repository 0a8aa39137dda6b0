/*
 * Pairs an uploaded audio object key with a URL for previewing it.
 */
package com.belleria.feature.aiChat

data class AiChatAudioUpload(
    val objectKey: String,
    val previewUrl: String,
)
