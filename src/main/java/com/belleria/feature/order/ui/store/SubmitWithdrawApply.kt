/*
 * Submits a withdrawal with the entered password, keeping the submitting flag set across the
 * suspend call. A null result closes the popup, clears both inputs and refreshes.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt
import java.math.BigDecimal
import java.math.RoundingMode

internal suspend fun submitWithdrawApply(
    requestWithdraw: suspend (Double, String) -> String?,
    withdrawAmount: BigDecimal,
    viewModel: StoreIncomeViewModel,
    isSubmittingWithdrawApply: MutableState<Boolean>,
    withdrawPassword: MutableState<String>,
    showWithdrawPopup: MutableState<Boolean>,
    withdrawAmountText: MutableState<String>
) {
    isSubmittingWithdrawApply.value = true
    // HALF_UP at scale 2 turns 12.345 into 12.35 and 12.344 into 12.34 before conversion to
    // Double.
    val errorMessage = requestWithdraw(
        withdrawAmount.setScale(2, RoundingMode.HALF_UP).toDouble(),
        withdrawPassword.value
    )
    isSubmittingWithdrawApply.value = false
    if (errorMessage == null) {
        NcWeakPrompt.show("提现申请已提交")
        showWithdrawPopup.value = false
        withdrawAmountText.value = ""
        withdrawPassword.value = ""
        viewModel.refreshAll()
    } else {
        NcWeakPrompt.show(errorMessage)
    }
}
