package com.belleria.feature.msg.ui

/**
 * Tracks the one voice message a ChatAudioPlayer playback belongs to and reports when it becomes
 * active and when it stops, so callers can pause other audio (e.g. the AI voice) meanwhile.
 * clear() reports the end only once, and only after markActive.
 */
internal class ChatVoicePlaybackPauseTracker(
    private val onVoicePlaybackActiveChange: (Boolean, String) -> Unit = { _, _ -> },
) {
    private var activeMessageId: String? = null

    fun markActive(messageId: String) {
        activeMessageId = messageId
        onVoicePlaybackActiveChange(true, messageId)
    }

    fun clear() {
        val messageId = activeMessageId ?: return
        activeMessageId = null
        onVoicePlaybackActiveChange(false, messageId)
    }
}
