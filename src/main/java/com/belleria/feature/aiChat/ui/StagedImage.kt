/*
 * An image picked for a chat message; new ones start uploading, without a preview or objectKey.
 */
package com.belleria.feature.aiChat.ui

internal data class StagedImage(
    val localUri: String,
    val previewUrl: String? = null,
    val objectKey: String? = null,
    val isUploading: Boolean = true,
    val isFailed: Boolean = false,
)
