/*
 * Click handler for a bounty card that logs the click with its list position, then opens the
 * bounty.
 */
package com.belleria.app.ui.explore

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.SquareMessage

internal class SquareMessageBountyClick(
    private val msg: SquareMessage,
    private val pos: Int,
    private val onOpenBounty: (id: String, authorMemberId: String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (msg.id.isNotEmpty()) {
            SensorsAnalyticsManager.trackFeedCardClick("bounty", msg.id, pos)
        }
        // Navigation runs even when the ID is empty; only the analytics call is skipped.
        onOpenBounty(msg.id, msg.publisherMemberId)
    }
}
