/*
 * Fetches a withdraw account detail through an injected suspend loader and hands it, along with
 * the settings form's MutableState holders, to restoreSettings. The holders belong to the caller,
 * and this class keeps only references to them. So anything restoreSettings changes shows up
 * wherever the same states are read. The class keeps no state of its own apart from these
 * references, and each call repeats the load.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.MutableState

// Loads the withdraw account detail and restores the settings form state from it.
internal class RestoreSettingsAction(
    private val loadWithdrawAccountDetail: suspend () -> StoreWithdrawAccountDetailUi,
    private val settingsFormFeedback: MutableState<String?>,
    private val settingsAccountName: MutableState<String>,
    private val settingsBankCard: MutableState<String>,
    private val settingsBankCardPlaceholder: MutableState<String?>,
    private val settingsTradePassword: MutableState<String>,
    private val settingsBranchKeyword: MutableState<String>,
    private val settingsSelectedBranchId: MutableState<Long?>,
    private val settingsSelectedBranchName: MutableState<String>,
    private val settingsBranchOptions: MutableState<List<BranchOptionUi>>,
    private val settingsShowBranchResults: MutableState<Boolean>,
    private val settingsIsBranchLoading: MutableState<Boolean>,
    private val settingsIsBranchLoadingMore: MutableState<Boolean>,
    private val settingsHasMoreBranchOptions: MutableState<Boolean>,
    private val settingsBranchRequestLimit: MutableState<Int>,
    private val settingsLoadedSnapshot: MutableState<StoreWithdrawAccountDetailUi?>,
) {
    /**
     * Runs only inside a coroutine. If the loader throws, the exception propagates and
     * restoreSettings never runs, so none of the holders is touched.
     */
    suspend operator fun invoke() {
        // The load finishes before any holder is handed on, so the form is never restored against
        // a partial detail.
        val detail = loadWithdrawAccountDetail()
        // Named arguments matter here because several holders share the type MutableState<String>,
        // and passing them by position could swap them without a compile error.
        restoreSettings(
            settingsFormFeedback = settingsFormFeedback,
            settingsAccountName = settingsAccountName,
            settingsBankCard = settingsBankCard,
            settingsBankCardPlaceholder = settingsBankCardPlaceholder,
            settingsTradePassword = settingsTradePassword,
            settingsBranchKeyword = settingsBranchKeyword,
            settingsSelectedBranchId = settingsSelectedBranchId,
            settingsSelectedBranchName = settingsSelectedBranchName,
            settingsBranchOptions = settingsBranchOptions,
            settingsShowBranchResults = settingsShowBranchResults,
            settingsIsBranchLoading = settingsIsBranchLoading,
            settingsIsBranchLoadingMore = settingsIsBranchLoadingMore,
            settingsHasMoreBranchOptions = settingsHasMoreBranchOptions,
            settingsBranchRequestLimit = settingsBranchRequestLimit,
            settingsLoadedSnapshot = settingsLoadedSnapshot,
            detail = detail,
        )
    }
}
