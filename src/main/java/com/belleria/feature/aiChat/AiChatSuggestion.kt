/*
 * Describes one suggestion entry, which by default is visible, sorted at zero, and uses SendText.
 */
package com.belleria.feature.aiChat

data class AiChatSuggestion(
    val key: String,
    val actionKey: String? = null,
    val text: String,
    val sort: Int = 0,
    val visible: Boolean = true,
    val iconAsset: String? = null,
    val action: AiChatSuggestionAction = AiChatSuggestionAction.SendText,
)
