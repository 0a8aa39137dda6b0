/*
 * Holds the account screen's state in one StateFlow and fills it from FinanceRepository in
 * coroutines tied to this ViewModel's lifetime. Each fetch method calls the repository and then
 * replaces the state with a copy that changes only its own fields, so results from different loads
 * don't erase each other. The paged history lists share one scheme: pages of 20, appended or
 * replaced on request, with a has-more flag derived from the total count. A successful withdrawal
 * triggers a full overview reload.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.AccountDetailDto
import com.belleria.core.network.api.PendingSettlementOverviewDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountViewModel(
    private val repository: FinanceRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AccountUiState())
    val uiState: StateFlow<AccountUiState> = _uiState.asStateFlow()

    fun fetchAccountOverview() {
        viewModelScope.launch {
            // The loading flag is set only here, and the error from any earlier call is cleared
            // before the three requests run one after another.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val accountDetail: AccountDetailDto? = repository.getAccountDetail()

            // 默认加载第一页待发还账单
            val pendingSettlements = repository.getPendingSettlements(1,1)

            // Unlike fetchPendingSettlements, which asks for 20 items, the overview loads pending
            // settlements with a page size of 1.
            val billsPage = repository.getBills(1,20)

            // The copy is taken from the current value, not the one read at the start, so fields
            // that other fetches set in the meantime are kept.
            _uiState.value = _uiState.value.copy(
                loading = false,
                detail = accountDetail,
                pendingSettlements = pendingSettlements,
                bills = billsPage
            )
        }
    }

    fun fetchPendingSettlements() {
        viewModelScope.launch {
            // This overwrites the one-item pendingSettlements list set by fetchAccountOverview
            // with the first 20 items.
            val items = repository.getPendingSettlements(1,20)
            _uiState.value = _uiState.value.copy(pendingSettlements = items)
        }
    }

    fun fetchPendingSettlementOverview() {
        viewModelScope.launch {
            val overview: PendingSettlementOverviewDto? = repository.getPendingSettlementOverview()
            _uiState.value = _uiState.value.copy(pendingSettlementOverview = overview)
        }
    }

    /**
     * The caller must pass the next page number with append=true to extend the list, or
     * append=false to restart it. For example, with totalCount 45, pages 1 and 2 give 40 items and
     * hasMore is true. Page 3 adds 5 items, making 45, and hasMore becomes false.
     */
    fun fetchPendingSettlementCompleted(page: Int = 1, append: Boolean = false) {
        viewModelScope.launch {
            val result = repository.getPendingSettlementCompleted(page, 20)
            val mergedItems = if (append) {
                _uiState.value.pendingSettlementCompleted + result.items
            } else result.items

            _uiState.value = _uiState.value.copy(
                pendingSettlementCompleted = mergedItems,
                pendingSettlementCompletedHasMore = result.totalCount > mergedItems.size
            )
        }
    }

    /**
     * Same paging and has-more rule as the completed list.
     */
    fun fetchPendingSettlementUncompleted(page: Int = 1, append: Boolean = false) {
        viewModelScope.launch {
            val result = repository.getPendingSettlementUncompleted(page, 20)
            val mergedItems = if (append) {
                _uiState.value.pendingSettlementUncompleted + result.items
            } else result.items

            _uiState.value = _uiState.value.copy(
                pendingSettlementUncompleted = mergedItems,
                pendingSettlementUncompletedHasMore = result.totalCount > mergedItems.size
            )
        }
    }

    /**
     * Same paging and has-more rule as the pending settlement lists.
     */
    fun fetchRepayments(page: Int = 1, append: Boolean = false) {
        viewModelScope.launch {
            val result = repository.getRepayments(page, 20)
            val mergedItems = if (append) {
                _uiState.value.repayments + result.items
            } else result.items

            _uiState.value = _uiState.value.copy(
                repayments = mergedItems,
                repaymentHasMore = result.totalCount > mergedItems.size
            )
        }
    }

    /**
     * Same paging and has-more rule as the other history lists.
     */
    fun fetchWithdrawalHistory(page: Int = 1, append: Boolean = false) {
        viewModelScope.launch {
            val result = repository.getWithdrawalHistory(page, 20)
            val mergedItems = if (append) {
                _uiState.value.withdrawalHistory + result.items
            } else result.items

            _uiState.value = _uiState.value.copy(
                withdrawalHistory = mergedItems,
                withdrawalHistoryHasMore = result.totalCount > mergedItems.size
            )
        }
    }


    fun applyWithdrawal(amount: String, code: String,tradePassword: String,fundingAccountId: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            val success = repository.applyWithdrawal(amount, code,tradePassword,fundingAccountId )
            if (success) {
                // 提现申请成功后，刷新一下账户总览数据
                fetchAccountOverview()
                onSuccess()
            } else {
                _uiState.value = _uiState.value.copy(error = "提现申请失败")
            }
        }
    }

    fun sendWithdrawalSms() {
        viewModelScope.launch {
            val success = repository.sendWithdrawalSms()
            // Only a failure changes the state. On success, the existing error is left as it is.
            if (!success) {
                _uiState.value = _uiState.value.copy(error = "验证码发送失败")
            }
        }
    }


    class Factory(
        private val repository: FinanceRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns an AccountViewModel whatever modelClass is requested, so the unchecked cast
            // holds only when callers ask for this class.
            return AccountViewModel(repository) as T
        }
    }
}
