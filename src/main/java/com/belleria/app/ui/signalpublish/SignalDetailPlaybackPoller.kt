/*
 * Runs as a suspend block that samples the ExoPlayer every 200 ms into two long states that
 * Compose reads. While positionUpdateDragging is true, neither state is written, so a drag in
 * progress is not overwritten by playback updates.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Polls duration and position of the player while the user isn't dragging
@OptIn(UnstableApi::class)
internal class SignalDetailPlaybackPoller(
    private val exo: ExoPlayer,
    private val positionUpdateDragging: MutableState<Boolean>,
    private val playbackDurationMs: MutableLongState,
    private val playbackPositionMs: MutableLongState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Loops until the calling coroutine is cancelled, and delay is where that cancellation
        // takes effect.
        while (true) {
            delay(200L)
            if (!positionUpdateDragging.value) {
                val duration = exo.duration
                // ExoPlayer reports an unknown duration as a negative value, so nothing is written
                // until the duration is positive. The position is only ever updated together with
                // it.
                if (duration > 0L) {
                    playbackDurationMs.longValue = duration
                    playbackPositionMs.longValue = exo.currentPosition
                }
            }
        }
    }
}
