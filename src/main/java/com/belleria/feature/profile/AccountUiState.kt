/*
 * Holds one immutable state for an account screen: a loading flag, optional error text, the
 * account detail, and several record lists. Repayments, withdrawal history and both
 * pending-settlement splits each pair their list with a Boolean hasMore flag. Every field has a
 * default, so a no-argument instance is a valid starting state.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.AccountDetailDto
import com.belleria.core.network.api.BillRecordDto
import com.belleria.core.network.api.PendingSettlementOrderDto
import com.belleria.core.network.api.PendingSettlementOverviewDto
import com.belleria.core.network.api.RepaymentRecordDto
import com.belleria.core.network.api.WithdrawalRecordDto

/**
 * pendingSettlements reuses BillRecordDto like bills, while the completed and uncompleted splits
 * use PendingSettlementOrderDto.
 */
data class AccountUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val detail: AccountDetailDto? = null,
    val bills: List<BillRecordDto> = emptyList(),
    val pendingSettlements: List<BillRecordDto> = emptyList(),
    val pendingSettlementOverview: PendingSettlementOverviewDto? = null,
    val pendingSettlementCompleted: List<PendingSettlementOrderDto> = emptyList(),
    val pendingSettlementCompletedHasMore: Boolean = false,
    val pendingSettlementUncompleted: List<PendingSettlementOrderDto> = emptyList(),
    val pendingSettlementUncompletedHasMore: Boolean = false,
    val repayments: List<RepaymentRecordDto> = emptyList(),
    val repaymentHasMore: Boolean = false,
    val withdrawalHistory: List<WithdrawalRecordDto> = emptyList(),
    val withdrawalHistoryHasMore: Boolean = false,
)
