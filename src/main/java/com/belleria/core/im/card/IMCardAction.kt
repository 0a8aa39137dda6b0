package com.belleria.core.im.card

/**
 * Card tap target; url is a route or deep link, empty when the card has none.
 */
data class IMCardAction(
    val url: String,
)
