/*
 * Holds the mute and hang-up callbacks that the foreground service's notification actions invoke,
 * and decides whether that service should run.
 */
package com.belleria.app.voice

object VoiceCallForegroundActions {
    private var muteToggle: (() -> Unit)? = null
    private var hangUp: (() -> Unit)? = null

    @Synchronized
    fun bind(onMuteToggle: () -> Unit, onHangUp: () -> Unit) {
        muteToggle = onMuteToggle
        hangUp = onHangUp
    }

    @Synchronized
    fun clear() {
        muteToggle = null
        hangUp = null
    }

    /**
     * Unlike bind and clear, these are not synchronized; while nothing is bound they do nothing
     * and return null.
     */
    fun toggleMute(): Unit? = muteToggle?.invoke()
    fun hangUp(): Unit? = hangUp?.invoke()
}

/**
 * Example: connecting = true, connected = false and backgroundCallAllowed = true gives true, while
 * backgroundCallAllowed = false always gives false.
 */
fun shouldRunVoiceForegroundService(
    connected: Boolean,
    connecting: Boolean,
    backgroundCallAllowed: Boolean,
): Boolean = backgroundCallAllowed && (connected || connecting)
