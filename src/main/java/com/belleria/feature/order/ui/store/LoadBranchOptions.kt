/*
 * Loads the first page of branch options with an empty keyword, keeps only entries with non-blank
 * names, and publishes them to the shared Compose state. It raises isBranchLoading around the
 * query and clears any load-more flag first.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.MutableState

internal suspend fun loadBranchOptions(
    queryBranches: suspend (String, Int) -> List<BranchOptionUi>,
    isBranchLoading: MutableState<Boolean>,
    isBranchLoadingMore: MutableState<Boolean>,
    branchRequestLimit: MutableState<Int>,
    branchOptions: MutableState<List<BranchOptionUi>>,
    hasMoreBranchOptions: MutableState<Boolean>
) {
    isBranchLoading.value = true
    isBranchLoadingMore.value = false
    // The keyword is always empty here, so any current search text is not applied on this load.
    val list = queryBranches("", branchRequestLimit.value)
        .filter { it.name.isNotBlank() }
    branchOptions.value = list
    // The filtered count is compared, so with a limit of 20, returning 20 named branches sets the
    // flag true and 19 sets it false.
    hasMoreBranchOptions.value = list.size >= branchRequestLimit.value
    isBranchLoading.value = false
}
