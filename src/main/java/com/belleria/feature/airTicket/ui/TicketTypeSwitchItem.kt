/*
 * Draws the ticket-type switch as a lazy-list item. It shows the code held in selectedTicketType
 * and writes a newly chosen code back into that same state holder. The item skips on the same bit
 * test as the other items here. Because it reads the state value during composition, a new
 * selection recomposes it with the updated code.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

private class TicketTypeSwitchItem(
    private val selectedTicketType: MutableState<String>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C167@6991L27,165@6867L178:AirTicketChangeConfirmScreen.kt#gt5j7v")
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -2029251562,
                changed,
                -1,
                "com.belleria.feature.airTicket.ui.AirTicketChangeConfirmScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AirTicketChangeConfirmScreen.kt:165)",
            )
        }
        // The code is captured as a plain String, so the switch receives the value as of this
        // composition.
        val selectedCode = selectedTicketType.value
        // Remembered once; the callback only writes into the state holder.
        composer.startReplaceGroup(-2056847104)
        sourceInformation(composer, "CC(remember):AirTicketChangeConfirmScreen.kt#9igjgp")
        var onSelected = composer.rememberedValue()
        if (onSelected == Composer.Empty) {
            onSelected = { code: String ->
                selectedTicketType.value = code
            }
            composer.updateRememberedValue(onSelected)
        }
        composer.endReplaceGroup()
        // The callback only writes the state; the switch learns the new code through the next
        // recomposition.
        TicketTypeSwitch(
            selectedCode = selectedCode,
            onSelected = onSelected as (String) -> Unit,
            composer,
            48,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
