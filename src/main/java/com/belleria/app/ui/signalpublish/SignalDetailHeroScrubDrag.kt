/*
 * Turns a horizontal drag on the hero video into a seek. Drag start records playback position as a
 * fraction of duration, each drag event converts the accumulated pixels into a new clamped
 * fraction, and drag end seeks the player there. The state holders expose that fraction during the
 * drag and are cleared on end and cancel so each gesture starts fresh.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

/** 横向拖动调整播放进度，拖动结束时跳转到所选位置。 */
internal suspend fun PointerInputScope.detectHeroScrubDrag(
    durationMsUpdated: State<Long>,
    positionMsUpdated: State<Long>,
    dragging: MutableState<Boolean>,
    controlsVisible: MutableState<Boolean>,
    scrubStartFraction: MutableState<Float?>,
    scrubDragPx: MutableFloatState,
    scrubFraction: MutableState<Float?>,
    exo: ExoPlayer,
    progress01: Float,
    surfaceWidthPx: Float,
) {
    detectHorizontalDragGestures(
        onDragStart = { _ ->
            dragging.value = true
            controlsVisible.value = true
            val dur = durationMsUpdated.value.coerceAtLeast(1L)
            scrubStartFraction.value =
                (positionMsUpdated.value.toFloat() / dur).coerceIn(0f, 1f)
            scrubDragPx.floatValue = 0f
            scrubFraction.value = scrubStartFraction.value
        },
        onDragEnd = {
            val f =
                scrubFraction.value
                    ?: scrubStartFraction.value
                    ?: run {
                        // Fallback when no fraction was recorded; duration is floored at 1 to
                        // avoid dividing by zero, e.g. 5000 of 10000 ms gives 0.5.
                        val dur = durationMsUpdated.value.coerceAtLeast(1L)
                        (positionMsUpdated.value.toFloat() / dur).coerceIn(0f, 1f)
                    }
            val dur = durationMsUpdated.value
            if (dur > 0L) {
                // Seeks only for a known positive duration, e.g. 0.25 of 60000 ms lands at 15000.
                exo.seekTo((dur * f).toLong().coerceIn(0L, dur))
            }
            dragging.value = false
            scrubFraction.value = null
            scrubStartFraction.value = null
            scrubDragPx.floatValue = 0f
        },
        onDragCancel = {
            dragging.value = false
            scrubFraction.value = null
            scrubStartFraction.value = null
            scrubDragPx.floatValue = 0f
        },
    ) { change, dragAmount ->
        change.consume()
        if (durationMsUpdated.value <= 0L) return@detectHorizontalDragGestures
        scrubDragPx.floatValue += dragAmount
        val start = scrubStartFraction.value ?: progress01
        // A full-width drag spans the whole duration, e.g. 270 px on 1080 px adds 0.25.
        val deltaF = scrubDragPx.floatValue / surfaceWidthPx
        scrubFraction.value = (start + deltaF).coerceIn(0f, 1f)
    }
}
