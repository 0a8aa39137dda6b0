/*
 * Renders one lazy-list item that holds the change-flight summary card for the order detail and
 * flight given at construction. Each call either skips to the end of its group, or opens a trace
 * section, draws the card and closes the section.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketOrderDetail

private class ChangeFlightSummaryItem(
    private val detail: AirTicketOrderDetail,
    private val flight: AirTicketChangeFlight,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C162@6736L57:AirTicketChangeConfirmScreen.kt#gt5j7v")
        // (changed and 17) == 16 holds only when bit 16 is set and bit 1 is clear. For example,
        // changed = 16 gives 16. Only then, and only while the composer is skipping, is the card
        // left as it was.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1642155117,
                changed,
                -1,
                "com.belleria.feature.airTicket.ui.AirTicketChangeConfirmScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AirTicketChangeConfirmScreen.kt:162)",
            )
        }
        ChangeFlightSummaryCard(detail, flight, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
