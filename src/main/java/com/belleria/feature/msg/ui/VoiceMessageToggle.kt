/*
 * Toggles voice message playback by id and keeps the playing-id listener in step with the player.
 */
package com.belleria.feature.msg.ui

private class VoiceMessageToggle(
    private val audioPlayer: ChatAudioPlayer,
    private val onPlayingAudioIdChange: (String?) -> Unit,
    private val onVoiceMessagePlaybackActiveChange: (Boolean, String) -> Unit,
) : (String, String) -> Unit {
    override fun invoke(id: String, url: String) {
        // Tapping the message that is already playing stops it and clears the id.
        if (audioPlayer.isPlayingMessage(id)) {
            audioPlayer.stop()
            onPlayingAudioIdChange(null)
        } else {
            // Stopping first lets the new message replace the current one. Its id is reported
            // before play starts and cleared by ClearPlayingAudioId when playback ends.
            audioPlayer.stop()
            onPlayingAudioIdChange(id)
            audioPlayer.play(
                messageId = id,
                url = url,
                onEnded = ClearPlayingAudioId(onPlayingAudioIdChange),
                onVoicePlaybackActiveChange = onVoiceMessagePlaybackActiveChange,
            )
        }
    }
}
