/*
 * Draws the fixed "no insurance" option as a lazy-list item. The option is selected exactly when
 * no product code is chosen. Tapping it sends null through the same callback that
 * SelectInsuranceAction uses with a product code, so both kinds of option share one selection
 * path.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

private class InsuranceNoneItem(
    private val selectedInsuranceCode: String?,
    private val onSelectInsurance: (String?) -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C347@13928L27,342@13675L343:AirTicketChangeConfirmScreen.kt#gt5j7v")
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                199932267,
                changed,
                -1,
                "com.belleria.feature.airTicket.ui.ChangeInsuranceSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AirTicketChangeConfirmScreen.kt:342)",
            )
        }
        // This two-entry summary list is shown on the card and does not depend on any input.
        val summaryItems = listOf<String?>("", "")
        val isSelected = selectedInsuranceCode == null
        // Choosing "no insurance" clears the selected product code.
        composer.startReplaceGroup(-250904786)
        sourceInformation(composer, "CC(remember):AirTicketChangeConfirmScreen.kt#9igjgp")
        // This check runs on every composition. A new onSelectInsurance instance rebuilds the
        // remembered callback, so a replaced handler is picked up on the next composition.
        val invalid = composer.changed(onSelectInsurance)
        var onSelected = composer.rememberedValue()
        if (invalid || onSelected == Composer.Empty) {
            onSelected = {
                onSelectInsurance(null)
            }
            composer.updateRememberedValue(onSelected)
        }
        composer.endReplaceGroup()
        InsuranceOptionCard(
            title = "无保障",
            premiumText = null,
            summaryItems = summaryItems,
            isSelected = isSelected,
            onSelected = onSelected as () -> Unit,
            isDisplayOnly = true,
            composer,
            197046,
            0,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
