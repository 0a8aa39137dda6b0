package com.belleria.feature.aiChat.ui

/**
 * Only two visual styles exist for the AI chat home.
 */
enum class AiChatHomeVisualStyle {
    Dark,
    Lumi,
}
