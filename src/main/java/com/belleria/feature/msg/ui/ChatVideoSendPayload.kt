package com.belleria.feature.msg.ui

/**
 * A recorded or picked video ready to send: the file, its MIME type, its length in whole seconds
 * and a first-frame snapshot file.
 */
data class ChatVideoSendPayload(
    val videoPath: String,
    val videoType: String,
    val durationSeconds: Int,
    val snapshotPath: String,
)
