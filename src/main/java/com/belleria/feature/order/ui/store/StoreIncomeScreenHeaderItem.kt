/*
 * Builds the header rows of the store income list: the withdrawable balance card, two stats cards,
 * the tab and time-range filters and the flow list date header, with fixed spacers between them.
 * The settings action on the balance card works on many state holders hoisted by the caller. It
 * first passes them all to restoreSettings, then opens the settings popup, then fills them from
 * loadWithdrawAccountDetail in a coroutine on the given scope. The withdraw action clears the
 * amount and password fields before it shows the withdraw popup. Tab and time-range choices go to
 * the view model, which updates the state read here.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun StoreIncomeScreenHeaderItem(
    item: LazyItemScope,
    viewModel: StoreIncomeViewModel,
    uiState: State<StoreIncomeUiState>,
    settingsFormFeedback: MutableState<String?>,
    settingsAccountName: MutableState<String>,
    settingsBankCard: MutableState<String>,
    settingsBankCardPlaceholder: MutableState<String>,
    settingsTradePassword: MutableState<String>,
    settingsBranchKeyword: MutableState<String>,
    settingsSelectedBranchId: MutableState<Long?>,
    settingsSelectedBranchName: MutableState<String?>,
    settingsBranchOptions: MutableState<List<BranchOptionUi>>,
    settingsShowBranchResults: MutableState<Boolean>,
    settingsIsBranchLoading: MutableState<Boolean>,
    settingsIsBranchLoadingMore: MutableState<Boolean>,
    settingsHasMoreBranchOptions: MutableState<Boolean>,
    settingsBranchRequestLimit: MutableState<Int>,
    settingsLoadedSnapshot: MutableState<StoreWithdrawAccountDetailUi?>,
    scope: CoroutineScope,
    loadWithdrawAccountDetail: suspend () -> StoreWithdrawAccountDetailUi?,
    showSettingsPopup: MutableState<Boolean>,
    withdrawAmount: MutableState<String>,
    withdrawPassword: MutableState<String>,
    showWithdrawPopup: MutableState<Boolean>
) {
    // Reading uiState.value here subscribes this item to the UI state, so it recomposes whenever
    // the state changes.
    val overview = uiState.value.overview
    // Withdrawal is enabled only when the parsed amount reaches StoreIncomeMinWithdrawYuan, and
    // the comparison is inclusive, so an amount equal to the minimum qualifies.
    val canWithdraw = storeIncomeParseCurrency(overview.withdrawableAmountText) >= StoreIncomeMinWithdrawYuan
    val withdrawableAmountText = overview.withdrawableAmountText
    val settlementCycleText = overview.settlementCycleText

    TopCard(
        amount = withdrawableAmountText,
        cycle = settlementCycleText,
        canWithdraw = canWithdraw,
        onOpenSettings = {
            restoreSettings(
                settingsFormFeedback,
                settingsAccountName,
                settingsBankCard,
                settingsBankCardPlaceholder,
                settingsTradePassword,
                settingsBranchKeyword,
                settingsSelectedBranchId,
                settingsSelectedBranchName,
                settingsBranchOptions,
                settingsShowBranchResults,
                settingsIsBranchLoading,
                settingsIsBranchLoadingMore,
                settingsHasMoreBranchOptions,
                settingsBranchRequestLimit,
                settingsLoadedSnapshot
            )
            showSettingsPopup.value = true
            scope.launch {
                // This runs after the popup is already visible, so the form shows first and is
                // filled once the account detail load finishes. It writes to the same holders that
                // restoreSettings has just handled.
                loadSettingsSnapshot(
                    loadWithdrawAccountDetail,
                    settingsFormFeedback,
                    settingsAccountName,
                    settingsBankCard,
                    settingsBankCardPlaceholder,
                    settingsTradePassword,
                    settingsBranchKeyword,
                    settingsSelectedBranchId,
                    settingsSelectedBranchName,
                    settingsBranchOptions,
                    settingsShowBranchResults,
                    settingsIsBranchLoading,
                    settingsIsBranchLoadingMore,
                    settingsHasMoreBranchOptions,
                    settingsBranchRequestLimit,
                    settingsLoadedSnapshot
                )
            }
        },
        onWithdraw = {
            withdrawAmount.value = ""
            withdrawPassword.value = ""
            showWithdrawPopup.value = true
        }
    )

    Spacer(modifier = Modifier.height(12.dp))

    StatsCards(
        settledAmount = overview.pendingSettlementAmountText,
        totalAmount = overview.cumulativeEarningsText
    )

    Spacer(modifier = Modifier.height(24.dp))

    val selectedTab = uiState.value.selectedTab
    // The lambda is remembered per viewModel, so it keeps the same identity across recompositions
    // and is rebuilt only when the view model instance changes.
    val onSelectTab = remember(viewModel) { { tab: StoreIncomeTab -> viewModel.selectTab(tab) } }
    val selectedTimeRange = uiState.value.selectedTimeRange
    val onSelectTimeRange = remember(viewModel) { { range: StoreIncomeTimeRange -> viewModel.selectTimeRange(range) } }

    FilterArea(
        selectedTab = selectedTab,
        onSelectTab = onSelectTab,
        selectedTimeRange = selectedTimeRange,
        onSelectTimeRange = onSelectTimeRange
    )

    Spacer(modifier = Modifier.height(24.dp))

    // dateHeaderText is called on each recomposition of this item rather than read from uiState.
    FlowListHeader(dateHeaderText = viewModel.dateHeaderText())

    Spacer(modifier = Modifier.height(16.dp))
}
