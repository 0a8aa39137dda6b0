package com.belleria.core.im.card

/**
 * One product tag shown on a product card.
 */
data class IMCardProductTagPayload(
    val text: String,
)
