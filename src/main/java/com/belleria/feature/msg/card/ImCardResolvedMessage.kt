/*
 * Holds a message's parsed card envelope, which may be null, and its display text.
 */
package com.belleria.feature.msg.card

import com.belleria.core.im.card.IMCardEnvelopeV1

data class ImCardResolvedMessage(
    val envelope: IMCardEnvelopeV1?,
    val text: String,
)
