/*
 * The stages of an assistant turn: generating, running a tool, or finishing.
 */
package com.belleria.feature.aiChat.ui

enum class LumiAssistantTurnPhase {
    Generating,
    ToolRunning,
    Finishing
}
