/*
 * Holds one emoji tab: an id, a label and its emoji strings.
 */
package com.belleria.core.ui.components.emoji

data class NcEmojiCategory(
    val id: String,
    val label: String,
    val emojis: List<String>
)
