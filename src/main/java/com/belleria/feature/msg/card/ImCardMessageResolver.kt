/*
 * Parses the raw extension into a card envelope for every message, then takes the card's preview
 * text for content type 108 and the caller's fallback text for any other type.
 */
package com.belleria.feature.msg.card

import com.belleria.core.im.card.cardPreviewText
import com.belleria.core.im.card.parseIMCardEnvelope

object ImCardMessageResolver {

    fun resolve(
        contentType: Int,
        rawEx: String?,
        fallbackText: String,
    ): ImCardResolvedMessage {
        // The envelope is parsed and returned even when the content type is not 108.
        val envelope = parseIMCardEnvelope(rawEx)
        // 108 is the card message content type
        val resolvedText = if (contentType == 108) {
            cardPreviewText(envelope)
        } else {
            fallbackText
        }
        return ImCardResolvedMessage(
            envelope = envelope,
            text = resolvedText,
        )
    }
}
