/*
 * Re-runs the branch query with the current keyword and request limit, marking a load-more in
 * progress meanwhile. The result replaces branchOptions instead of being appended, so a longer
 * list comes only from a larger branchRequestLimit value.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.MutableState

internal suspend fun loadMoreBranchOptions(
    queryBranches: suspend (String, Int) -> List<BranchOptionUi>,
    isBranchLoadingMore: MutableState<Boolean>,
    branchKeyword: MutableState<String>,
    branchRequestLimit: MutableState<Int>,
    branchOptions: MutableState<List<BranchOptionUi>>,
    hasMoreBranchOptions: MutableState<Boolean>
) {
    isBranchLoadingMore.value = true
    val list = queryBranches(branchKeyword.value, branchRequestLimit.value)
        .filter { it.name.isNotBlank() }
    branchOptions.value = list
    // Blank-named entries are dropped before this count, so a full page containing one blank name
    // reports no more results.
    hasMoreBranchOptions.value = list.size >= branchRequestLimit.value
    isBranchLoadingMore.value = false
}
