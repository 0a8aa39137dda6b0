/*
 * Bundles a card message's owner identity, preview text and envelope. envelopeJSONString
 * serializes the envelope again on every read.
 */
package com.belleria.feature.msg

import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.core.im.card.toJSONString

data class IMCardMessageDraft(
    val ownerUserID: String,
    val ownerNickname: String,
    val ownerFaceURL: String?,
    val previewText: String,
    val envelope: IMCardEnvelopeV1
) {
    val envelopeJSONString: String
        get() = envelope.toJSONString()
}
