/*
 * Models what a card slot shows: a skeleton placeholder, or one loaded chat card.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatCardMessage

internal sealed interface AiChatCardSlotContent {
    data object Skeleton : AiChatCardSlotContent

    data class Card(
        val card: AiChatCardMessage,
    ) : AiChatCardSlotContent
}
