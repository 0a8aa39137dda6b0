/*
 * Derives the drawing parameters for a two-ring aura around the call orb from a presentation:
 * color, pulse duration, alpha values and ring scale ranges. resolve builds one spec per
 * presentation. Callers then pass an animation progress to primaryScale and secondaryScale, which
 * interpolate between fixed start and end scales and multiply by the audio-driven scale.
 * orbRadiusForCanvas sizes the orb so that the widest ring still fits the canvas.
 */
package com.belleria.core.ui.jiaozi

internal data class JiaoziVoiceCallAuraSpec(
    val colorArgb: Int,
    val animationDurationMillis: Int,
    val audioScale: Float,
    val canvasAlpha: Float,
    val primaryAlpha: Float,
    val secondaryAlpha: Float,
    val primaryStartScale: Float,
    val primaryEndScale: Float,
    val secondaryStartScale: Float,
    val secondaryEndScale: Float,
) {
    /**
     * Progress is clamped, so values outside 0..1 never overshoot the range. For example, progress
     * 0.5 with audioScale 1.08 gives (1.04 + 0.09) * 1.08 = 1.2204.
     */
    fun primaryScale(progress: Float): Float {
        return lerp(primaryStartScale, primaryEndScale, progress.coerceIn(0f, 1f)) * audioScale
    }

    fun secondaryScale(progress: Float): Float {
        return lerp(secondaryStartScale, secondaryEndScale, progress.coerceIn(0f, 1f)) * audioScale
    }

    companion object {
        /**
         * Equals the largest secondary scale, 1.46, times the largest audioScale, 1.16. A canvas
         * this many orb diameters wide therefore holds the outer ring at its peak.
         */
        const val RequiredCanvasScale = 1.6936f

        fun resolve(
            presentation: JiaoziVoiceCallPresentation,
        ): JiaoziVoiceCallAuraSpec {
            val phase = presentation.phase
            // The else branch covers Listening, Idle, both failure phases and Ended.
            val color = when (phase) {
                JiaoziVoiceCallPhase.Speaking -> 0xFF8F5CFF.toInt()
                JiaoziVoiceCallPhase.Connecting -> 0xFF6B8CFF.toInt()
                JiaoziVoiceCallPhase.Muted,
                JiaoziVoiceCallPhase.PausedByOtherAudio -> 0xFF949EB3.toInt()
                else -> 0xFF33C7FF.toInt()
            }
            val duration = when (phase) {
                JiaoziVoiceCallPhase.Speaking -> 620
                JiaoziVoiceCallPhase.Connecting -> 1100
                else -> 820
            }
            // Muted and paused ignore the audio level. Otherwise the level is clamped to 0..1 and
            // adds up to 16 percent, so a level of 0.5 gives 1.08.
            val audioScale = if (
                phase == JiaoziVoiceCallPhase.Muted ||
                phase == JiaoziVoiceCallPhase.PausedByOtherAudio
            ) {
                1f
            } else {
                1f + presentation.audioLevel.coerceIn(0f, 1f) * 0.16f
            }
            val canvasAlpha = when (phase) {
                JiaoziVoiceCallPhase.Muted -> 0.58f
                JiaoziVoiceCallPhase.PausedByOtherAudio -> 0.46f
                else -> 1f
            }
            // Every phase not listed here, Connecting included, shares Listening's 0.32.
            val primaryAlpha = when (phase) {
                JiaoziVoiceCallPhase.Listening -> 0.32f
                JiaoziVoiceCallPhase.Speaking -> 0.42f
                JiaoziVoiceCallPhase.Muted -> 0.20f
                JiaoziVoiceCallPhase.PausedByOtherAudio -> 0.16f
                else -> 0.32f
            }
            val secondaryAlpha = if (
                phase == JiaoziVoiceCallPhase.PausedByOtherAudio
            ) {
                0.10f
            } else {
                0.14f
            }
            return JiaoziVoiceCallAuraSpec(
                colorArgb = color,
                animationDurationMillis = duration,
                audioScale = audioScale,
                canvasAlpha = canvasAlpha,
                primaryAlpha = primaryAlpha,
                secondaryAlpha = secondaryAlpha,
                primaryStartScale = 1.04f,
                primaryEndScale = 1.22f,
                secondaryStartScale = 1.18f,
                secondaryEndScale = 1.46f,
            )
        }

        fun orbRadiusForCanvas(canvasMinDimension: Float): Float {
            // For a minimum dimension of 338.72, this gives a diameter of 200 and a radius of 100.
            return canvasMinDimension / RequiredCanvasScale / 2f
        }

        private fun lerp(start: Float, end: Float, progress: Float): Float {
            return start + (end - start) * progress
        }
    }
}
