/*
 * Pairs a feed signal with its list index and a Float visibility ratio.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalItem

internal data class WatchFeedVisibleSignal(
    val signal: SignalItem,
    val index: Int,
    val visibleRatio: Float,
)
