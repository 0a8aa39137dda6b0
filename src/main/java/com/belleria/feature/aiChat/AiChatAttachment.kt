/*
 * Pairs a file path with a file URL for one chat attachment.
 */
package com.belleria.feature.aiChat

data class AiChatAttachment(
    val filePath: String,
    val fileUrl: String,
)
