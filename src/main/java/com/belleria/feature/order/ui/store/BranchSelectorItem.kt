/*
 * Renders the branch field as a tap trigger rather than a text input; tapping resets the shared
 * branch-search state and raises showBranchSelector, which is read elsewhere.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class BranchSelectorItem(
    private val selectedBranchName: MutableState<String>,
    private val branchKeyword: MutableState<String>,
    private val branchRequestLimit: MutableState<Int>,
    private val hasMoreBranchOptions: MutableState<Boolean>,
    private val showBranchSelector: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SellerAccountBranchTriggerField(
            label = "开户支行 *",
            value = selectedBranchName.value,
            placeholder = "如：中国工商银行成都高新区支行",
            onClick = {
                if (branchKeyword.value.isBlank() && selectedBranchName.value.isNotBlank()) {
                    // An empty keyword is seeded with the current selection, so reopening after a
                    // pick searches that branch name instead of starting blank.
                    branchKeyword.value = selectedBranchName.value
                }
                branchRequestLimit.value = 5
                hasMoreBranchOptions.value = false
                showBranchSelector.value = true
            },
        )
    }
}
