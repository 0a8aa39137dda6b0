/*
 * Adapts a feed list controller into a suspend function that hands each engagement snapshot
 * straight to applyEngagementSnapshot.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.common.signal.SignalEngagementSnapshot

internal class SignalEngagementApplier(
    private val viewModel: SignalFeedListController
) : suspend (SignalEngagementSnapshot) -> Unit {
    override suspend fun invoke(snapshot: SignalEngagementSnapshot) {
        viewModel.applyEngagementSnapshot(snapshot)
    }
}
