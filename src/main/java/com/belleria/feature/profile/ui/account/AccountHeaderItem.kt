/*
 * Wraps the account header as content for a lazy-list item, passing the current account detail and
 * four navigation callbacks to AccountHeader.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belleria.feature.profile.AccountUiState

internal class AccountHeaderItem(
    private val onNavigateToWithdrawal: () -> Unit,
    private val onNavigateToSettlementPending: () -> Unit,
    private val onNavigateToWithdrawnDetails: () -> Unit,
    private val onNavigateToRepayment: () -> Unit,
    private val uiState: State<AccountUiState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading uiState.value during composition means a new AccountUiState recomposes this item
        // with the fresh detail.
        AccountHeader(
            uiState.value.detail,
            onNavigateToWithdrawal,
            onNavigateToSettlementPending,
            onNavigateToWithdrawnDetails,
            onNavigateToRepayment,
        )
    }
}
