/*
 * Status of the assistant's current turn: phase, label, key and spinner settings.
 */
package com.belleria.feature.aiChat.ui

internal data class LumiAssistantTurnStatus(
    val phase: LumiAssistantTurnPhase,
    val label: String,
    val statusKey: String,
    val spinActive: Boolean,
    val spinnerMotionPreset: AiChatSpinnerMotionPreset,
)
