/*
 * Identifies which kind of icon the chat input bar shows.
 */
package com.belleria.feature.aiChat.ui

private enum class LumiInputBarIconKind {
    Aux,
    VoiceModeLeading,
    Send,
}
