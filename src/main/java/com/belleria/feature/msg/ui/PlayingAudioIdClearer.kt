/*
 * Resets playingAudioId to null. AudioPlaybackToggle passes it to the player as the onEnded
 * callback.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState

// 播放器回调触发时，把正在播放的音频标记清空。
internal class PlayingAudioIdClearer(
    private val playingAudioId: MutableState<String?>
) : () -> Unit {
    // 清理当前会话里记录的音频播放状态。
    override fun invoke() {
        playingAudioId.value = null
    }
}
