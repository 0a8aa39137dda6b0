/*
 * Holds optional preview and playback URLs for one chat message's media.
 */
package com.belleria.feature.msg

data class ChatMessageMediaSources(
    val previewUrl: String? = null,
    val playbackUrl: String? = null
)
