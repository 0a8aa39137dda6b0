/*
 * Holds an uploaded preview video's cover URL, video id and optional play URL.
 */
package com.belleria.app.ui.signalpublish

internal data class UploadedPreviewVideo(
    val coverUrl: String,
    val videoId: String,
    val previewPlayUrl: String?,
)
