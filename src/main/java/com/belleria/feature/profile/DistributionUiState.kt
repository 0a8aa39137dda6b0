/*
 * Bundles the distribution screen's whole state in one immutable value: flags, dashboard data, and
 * several paged lists, each paired with a total or has-more flag.
 */
package com.belleria.feature.profile

/**
 * Every field has a default, so the no-argument constructor yields an empty, idle state.
 */
data class DistributionUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val dashboard: DistributionDashboardData = DistributionDashboardData(),
    val members: List<DistributionMemberItem> = emptyList(),
    val memberTotal: Int = 0,
    val memberHasMore: Boolean = false,
    val openedMembers: List<DistributionOpenedMemberItem> = emptyList(),
    val openedTotal: Int = 0,
    val openedHasMore: Boolean = false,
    val billSummary: DistributionBillSummary? = null,
    val billOrders: List<DistributionBillOrderItem> = emptyList(),
    val billHasMore: Boolean = false,
    val inviteRecords: List<DistributionInviteRecord> = emptyList(),
    val inviteRecordHasMore: Boolean = false,
    val invitePosterUrl: String? = null
)
