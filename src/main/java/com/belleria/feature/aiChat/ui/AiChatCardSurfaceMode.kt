/*
 * Two surface styles a chat card can use: glass or transparent.
 */
package com.belleria.feature.aiChat.ui

private enum class AiChatCardSurfaceMode {
    Glass,
    Transparent,
}
