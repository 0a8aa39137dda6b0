/*
 * Timing profiles for the spinner's two-turn cycle: the total length, plus when and at which angle
 * offset the intermediate keyframe lands.
 */
package com.belleria.feature.aiChat.ui

enum class AiChatSpinnerMotionPreset(
    val cycleDurationMillis: Int,
    val accelerateDurationMillis: Int,
    val accelerateTargetDegrees: Float
) {
    Generating(
        cycleDurationMillis = 2600,
        accelerateDurationMillis = 1100,
        accelerateTargetDegrees = 500f
    ),
    ToolRunning(
        cycleDurationMillis = 2100,
        accelerateDurationMillis = 1050,
        accelerateTargetDegrees = 540f
    )
}
