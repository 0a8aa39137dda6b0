/*
 * Splits chat content into text pieces and card references located by index.
 */
package com.belleria.feature.aiChat

sealed interface AiChatContentSegment {

    data class Text(
        val text: String
    ) : AiChatContentSegment

    data class Card(
        val cardIndex: Int
    ) : AiChatContentSegment
}
