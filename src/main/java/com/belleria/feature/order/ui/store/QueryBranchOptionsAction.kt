/*
 * Runs one branch search as a suspending call. It raises the loading flag, queries with the
 * current keyword and limit, keeps only options with a non-blank name, stores them and decides
 * whether more may exist. Every input and result lives in shared Compose state, so the UI sees
 * progress through those holders.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.MutableState

private class QueryBranchOptionsAction(
    private val queryBranches: suspend (String, Int) -> List<BranchOptionUi>,
    private val settingsIsBranchLoading: MutableState<Boolean>,
    private val settingsIsBranchLoadingMore: MutableState<Boolean>,
    private val settingsBranchKeyword: MutableState<String>,
    private val settingsBranchRequestLimit: MutableState<Int>,
    private val settingsBranchOptions: MutableState<List<BranchOptionUi>>,
    private val settingsHasMoreBranchOptions: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        settingsIsBranchLoading.value = true
        settingsIsBranchLoadingMore.value = false
        val options = queryBranches(
            settingsBranchKeyword.value,
            settingsBranchRequestLimit.value
        ).filter { it.name.isNotBlank() }
        settingsBranchOptions.value = options
        // A full page suggests more results may be available
        settingsHasMoreBranchOptions.value = options.size >= settingsBranchRequestLimit.value
        settingsIsBranchLoading.value = false
    }
}
