/*
 * Turns feed scopes and feed messages into the fixed strings sent to analytics: page name, card
 * type, card id, content type and content name.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.SquareMessage

internal fun SquareFeedScope.toVisionAnalyticsPage(): String = when (this) {
    SquareFeedScope.Discover -> "vision_feed_all"
    SquareFeedScope.LocalLife -> "vision_feed_local_life"
    SquareFeedScope.Secondhand -> "vision_feed_secondhand"
}

/**
 * Branch order settles overlapping flags: a message that is both bounty and commodity reports card
 * type bounty here but content type commodity below.
 */
internal fun SquareMessage.analyticsCardType(): String = when {
    isBounty -> "bounty"
    isCommodity -> "flash_sale"
    isSignal -> "signal"
    else -> "unknown"
}

internal fun SquareMessage.analyticsCardId(): String = when {
    // A blank commodityId falls back to the message id.
    isCommodity -> commodityId.ifBlank { id }
    else -> id
}

internal fun SquareMessage.analyticsContentType(): String = when {
    isCommodity -> "commodity"
    isBounty -> "activity"
    isSignal -> "signal"
    else -> "signal"
}

internal fun SquareMessage.analyticsContentName(): String = when {
    // Signals always report an empty name.
    isSignal -> ""
    isCommodity -> name.trim()
    else -> title.trim().ifBlank { content.trim() }
}
