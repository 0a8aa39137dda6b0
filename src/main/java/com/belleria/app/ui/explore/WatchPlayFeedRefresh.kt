/*
 * Reloads the consumption feed only when the explore refresh nonce is nonzero; a nonce of zero
 * skips loading.
 */
package com.belleria.app.ui.explore

import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModel

internal fun refreshWatchPlayFeed(exploreFeedRefreshNonce: Long, consumptionVm: ConsumptionFeedViewModel) {
    if (exploreFeedRefreshNonce != 0L) {
        consumptionVm.loadFeed()
    }
}
