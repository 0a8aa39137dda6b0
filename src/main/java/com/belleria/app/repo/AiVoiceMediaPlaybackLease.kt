/*
 * Ties one playback request in the ducking center to a player: the request begins while the player
 * is audible and ends when it goes quiet or is released.
 */
package com.belleria.app.repo

class AiVoiceMediaPlaybackLease(
    private val duckingCenter: AiVoiceOutputPauseCenter,
    private val owner: String,
    private val source: AiVoiceOutputPauseSource,
    requestId: String = "$owner:${System.nanoTime()}"
) {
    private val requestId = "lease:$requestId"
    private var acquired = false

    fun updatePlaying(audible: Boolean) {
        if (audible) {
            duckingCenter.beginPlaybackRequest(
                requestId = requestId,
                owner = owner,
                source = source
            )
            acquired = true
        } else {
            release()
        }
    }

    fun release() {
        // Release ends the request at most once after acquiring, and does nothing before the first
        // audible update.
        if (!acquired) return
        duckingCenter.endPlaybackRequest(requestId)
        acquired = false
    }
}
