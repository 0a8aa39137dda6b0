/*
 * Toggles voice playback for a tapped bubble through ChatAudioPlayer and keeps playingAudioId in
 * step with it. When playback ends, PlayingAudioIdClearer resets that state.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState

// 点音频气泡时只做两件事：切换当前播放消息，并把开始播放的 ID 记到会话内状态里。
internal class AudioPlaybackToggle(
    private val audioPlayer: ChatAudioPlayer,
    private val onVoiceMessagePlaybackActiveChange: (Boolean, String?) -> Unit,
    private val playingAudioId: MutableState<String?>
) : (String, String) -> Unit {
    // 点击音频后，如果当前消息正在播就停掉，否则切到这条消息播放。
    override fun invoke(id: String, url: String) {
        // Tapping the bubble that is already playing stops it and clears the marker, so a second
        // tap acts as pause.
        if (audioPlayer.isPlayingMessage(id)) {
            audioPlayer.stop()
            playingAudioId.value = null
            return
        }
        // When switching, stop runs before the new id is recorded and play starts.
        audioPlayer.stop()
        playingAudioId.value = id
        audioPlayer.play(
            messageId = id,
            url = url,
            onEnded = PlayingAudioIdClearer(playingAudioId),
            onVoicePlaybackActiveChange = onVoiceMessagePlaybackActiveChange
        )
    }

}
