/*
 * Resolves a chat video URL into a playback source and stores it in the fullscreen video state.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

private class VideoSourceResolver(
    private val context: Context,
    private val fullscreenVideoUrl: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(url: String) {
        val playbackUrl = resolveChatVideoPlaybackSource(context, url)
        // A null or blank result shows a prompt and leaves the state as it was.
        if (playbackUrl.isNullOrBlank()) NcWeakPrompt.show("无法打开该视频") else fullscreenVideoUrl.value = playbackUrl
    }
}
