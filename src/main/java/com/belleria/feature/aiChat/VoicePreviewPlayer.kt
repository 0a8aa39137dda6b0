/*
 * Contract for playing a URL with completion and error callbacks, plus stop and release.
 */
package com.belleria.feature.aiChat

interface VoicePreviewPlayer {
    fun play(
        url: String,
        onCompletion: () -> Unit,
        onError: (String) -> Unit
    )
    fun stop()
    fun release()
}
