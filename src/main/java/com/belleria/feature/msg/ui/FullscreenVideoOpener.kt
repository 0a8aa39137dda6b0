/*
 * Resolves a tapped video's raw URL into a playback source and publishes it to fullscreenVideoUrl.
 * That state drives the fullscreen player inside the conversation.
 */
package com.belleria.feature.msg.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.belleria.core.ui.components.NcWeakPrompt

// 视频点击统一在会话内的全屏播放层里处理。
internal class FullscreenVideoOpener(
    private val context: Context,
    private val fullscreenVideoUrl: MutableState<String?>
) : (String) -> Unit {
    // 解析成可播放地址后只回写播放层状态；解析不到时给出提示。
    override fun invoke(url: String) {
        val playbackSource = resolveChatVideoPlaybackSource(
            context = context,
            rawUrl = url
        )
        // Null or blank results are rejected, so the player state never receives an empty source.
        if (playbackSource.isNullOrBlank()) {
            NcWeakPrompt.show("无法打开该视频")
            return
        }
        fullscreenVideoUrl.value = playbackSource
    }

}
