/*
 * Holds the distribution screens' UI state in one StateFlow and fills it from
 * DistributionRepository calls launched in viewModelScope. Most load methods set loading, clear
 * the error, call the repository inside runCatching, then either merge the result into a copy of
 * the state or store the failure message, using a fixed fallback text when the message is null.
 * Paged lists replace their items on a first load and append them when append is true, and they
 * record hasMore so the screen can ask for the next page. Bill-order loads are the only ones kept
 * in a Job, so a fresh first page cancels the previous bill request. Factory builds the view model
 * around the repository it is given.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

class DistributionViewModel(private val repository: DistributionRepository) : ViewModel() {
  /**
   * Every change goes through update, which applies each lambda to the latest state, so coroutines
   * that finish close together do not drop each other's fields.
   */
  private val _uiState = MutableStateFlow(DistributionUiState())
  val uiState: StateFlow<DistributionUiState> = _uiState.asStateFlow()
  /**
   * Holds the most recent bill-order coroutine so a fresh first-page request can cancel it.
   */
  private var billJob: Job? = null

  fun loadDashboard(chartDays: Int, additionalStart: String, additionalEnd: String) {
    viewModelScope.launch {
      _uiState.update {
        it.copy(loading = true, error = null)
      }
      // On failure the previous dashboard stays in state, and only loading and error change.
      runCatching { repository.getDashboard(chartDays, additionalStart, additionalEnd) }
        .onSuccess { dashboard ->
          _uiState.update { it.copy(loading = false, dashboard = dashboard) }
        }
        .onFailure { throwable ->
          _uiState.update { it.copy(loading = false, error = throwable.message ?: "加载失败") }
        }
    }
  }

  /**
   * The page size is fixed at 10. For example, page 2 with append true adds up to 10 items after
   * the current members, while page 1 without append replaces them.
   */
  fun loadMembers(queryMode: Int, subscribeStatus: Int, page: Int = 1, append: Boolean = false) {
    viewModelScope.launch {
      _uiState.update {
        it.copy(loading = true, error = null)
      }
      runCatching {
        repository.getMembers(
          queryMode = queryMode,
          subscribeStatus = subscribeStatus,
          page = page,
          pageSize = 10
        )
      }.onSuccess { result ->
        _uiState.update { state ->
          state.copy(
            loading = false,
            members = if (append) state.members + result.items else result.items,
            memberTotal = result.totalNum,
            memberHasMore = result.hasMore
          )
        }
      }.onFailure { throwable ->
        _uiState.update {
          it.copy(loading = false, error = throwable.message ?: "加载失败")
        }
      }
    }
  }

  /**
   * The opened-time bounds are passed to the repository unchanged, and paging works as in
   * loadMembers.
   */
  fun loadOpenedMembers(openedTimeStart: String, openedTimeEnd: String, page: Int = 1, append: Boolean = false) {
    viewModelScope.launch {
      _uiState.update {
        it.copy(loading = true, error = null)
      }
      runCatching {
        repository.getOpenedMembers(page = page, pageSize = 10, openedTimeStart = openedTimeStart, openedTimeEnd = openedTimeEnd)
      }.onSuccess { result ->
        _uiState.update { state ->
          state.copy(
            loading = false,
            openedMembers = if (append) state.openedMembers + result.items else result.items,
            openedTotal = result.totalNum,
            openedHasMore = result.hasMore
          )
        }
      }.onFailure { throwable ->
        _uiState.update {
          it.copy(
            loading = false,
            error = throwable.message ?: "加载失败"
          )
        }
      }
    }
  }

  fun loadBillOrders(
    buyerMemberId: String? = null,
    commissionBillId: String? = null,
    settlementOnly: Boolean = false,
    page: Int = 1,
    append: Boolean = false
  ) {
    // Only a fresh first page cancels. An append or later page lets the earlier job keep running.
    if (page == 1 && !append) billJob?.cancel()
    billJob = viewModelScope.launch {
      // A fresh load clears hasMore, the summary and the orders, so the old bill's data is not
      // shown while the new request runs.
      _uiState.update {
        it.copy(
          loading = true,
          error = null,
          billHasMore = if (page == 1 && !append) false else it.billHasMore,
          billSummary = if (page == 1 && !append) null else it.billSummary,
          billOrders = if (page == 1 && !append) emptyList() else it.billOrders
        )
      }
      // The summary is fetched first, only on page 1 and without a buyer filter. getOrNull
      // swallows its failure, so the orders still load and the summary stays null.
      val summary = if (page == 1 && buyerMemberId.isNullOrBlank()) {
        runCatching { repository.getBillSummary(commissionBillId = commissionBillId, settlementOnly = settlementOnly) }.getOrNull()
      } else {
        null
      }
      runCatching {
        repository.getBillOrders(
          page = page,
          pageSize = 10,
          buyerMemberId = buyerMemberId,
          commissionBillId = commissionBillId,
          settlementOnly = settlementOnly
        )
      }.onSuccess { result ->
        _uiState.update { state ->
          state.copy(
            loading = false,
            billSummary = if (page == 1) summary else state.billSummary,
            billOrders = if (append) state.billOrders + result.items else result.items,
            billHasMore = result.hasMore
          )
        }
      }.onFailure { throwable ->
        if (throwable is CancellationException) return@onFailure
        // A superseded job leaves through the cancellation check above, so it does not write an
        // error or reset loading over the newer request.
        _uiState.update {
          it.copy(loading = false, error = throwable.message ?: "加载失败")
        }
      }
    }
  }

  /**
   * Loading is not set and the old error is not cleared first. Success stores only the URL.
   */
  fun loadInvitePoster() {
    viewModelScope.launch {
      runCatching { repository.getInvitePosterUrl() }
        .onSuccess { url ->
          _uiState.update {
            it.copy(invitePosterUrl = url)
          }
        }
        .onFailure { throwable ->
          _uiState.update { it.copy(error = throwable.message ?: "海报生成失败") }
        }
    }
  }

  /**
   * Pages hold 20 records here, and no total is kept.
   */
  fun loadInviteRecords(page: Int = 1, append: Boolean = false) {
    viewModelScope.launch {
      _uiState.update {
        it.copy(loading = true, error = null)
      }
      runCatching {
        repository.getInviteRecords(page = page, pageSize = 20)
      }.onSuccess { result ->
        _uiState.update { state ->
          state.copy(
            loading = false,
            inviteRecords = if (append) state.inviteRecords + result.items else result.items,
            inviteRecordHasMore = result.hasMore
          )
        }
      }.onFailure { throwable ->
        _uiState.update {
          it.copy(
            loading = false,
            error = throwable.message ?: "加载失败"
          )
        }
      }
    }
  }

  /**
   * create ignores modelClass and always builds a DistributionViewModel, so the unchecked cast
   * holds only when that class is requested.
   */
  class Factory(private val repository: DistributionRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      return DistributionViewModel(repository) as T
    }
  }
}
