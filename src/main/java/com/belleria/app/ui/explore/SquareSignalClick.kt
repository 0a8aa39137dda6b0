/*
 * Click handler for a signal card that logs the click with its list position, then opens either
 * the video detail or the regular detail screen.
 */
package com.belleria.app.ui.explore

import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.SquareMessage

internal class SquareSignalClick(
    private val msg: SquareMessage,
    private val pos: Int,
    private val isVideoSignal: Boolean,
    private val onNavigateToSignalVideoDetail: (String) -> Unit,
    private val onNavigateToSignalDetail: (String, List<String>) -> Unit,
    private val signalIdsOrdered: List<String>,
) : () -> Unit {
    override fun invoke() {
        if (msg.id.isNotEmpty()) {
            SensorsAnalyticsManager.trackFeedCardClick("signal", msg.id, pos)
        }
        // The video choice is fixed at construction rather than read from the message.
        if (isVideoSignal) {
            onNavigateToSignalVideoDetail(msg.id)
        } else {
            // Only this path receives the ordered ID list; as with logging, an empty message ID
            // still navigates.
            onNavigateToSignalDetail(msg.id, signalIdsOrdered)
        }
    }
}
