/*
 * Pairs an uploaded image's object key with its preview URL.
 */
package com.belleria.feature.aiChat

data class AiChatImageUpload(
    val objectKey: String,
    val previewUrl: String
)
