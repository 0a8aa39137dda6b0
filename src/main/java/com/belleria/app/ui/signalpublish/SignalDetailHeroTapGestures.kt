/*
 * Handles taps on the hero surface: a tap while controls are hidden only reveals them, and a tap
 * while they show toggles playback.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

/** 与横向拖动并存：短按时若控件隐藏则显示控件，否则切换播放/暂停。 */
internal suspend fun PointerInputScope.detectHeroTapGestures(
    controlsVisible: MutableState<Boolean>,
    exo: ExoPlayer,
) {
    detectTapGestures { _ ->
        if (!controlsVisible.value) {
            controlsVisible.value = true
        } else {
            // Pause or play is chosen from the player's current isPlaying state.
            if (exo.isPlaying) exo.pause() else exo.play()
        }
    }
}
