package com.belleria.feature.aiChat.ui

import androidx.compose.ui.graphics.Color

/**
 * Only two visual styles exist for the AI chat home.
 */
enum class AiChatHomeVisualStyle {
    Dark,
    Lumi,
}

/** Background of the Lumi-styled chat: the top colour of the Lumi home gradient. */
val aiChatLumiBackgroundColor = Color(0xFFFAFAFA)
