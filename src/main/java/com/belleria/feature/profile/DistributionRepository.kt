/*
 * Declares suspending data access for the distribution feature: dashboard, members, invite records
 * and poster, bill orders and summary, and opened members, with paged calls returning
 * DistributionPageResult.
 */
package com.belleria.feature.profile

interface DistributionRepository {
    /**
     * Takes a chart length in days plus a separate start and end given as strings.
     */
    suspend fun getDashboard(
        chartDays: Int,
        additionalStart: String,
        additionalEnd: String
    ): DistributionDashboardData

    /**
     * queryMode and subscribeStatus are plain integer filters passed alongside page and pageSize.
     */
    suspend fun getMembers(
        queryMode: Int,
        subscribeStatus: Int,
        page: Int,
        pageSize: Int
    ): DistributionPageResult<DistributionMemberItem>

    suspend fun getInviteRecords(
        page: Int,
        pageSize: Int
    ): DistributionPageResult<DistributionInviteRecord>

    /**
     * The result is nullable, so callers must handle a missing URL.
     */
    suspend fun getInvitePosterUrl(): String?

    suspend fun getBillOrders(
        page: Int,
        pageSize: Int,
        buyerMemberId: String? = null,
        commissionBillId: String? = null,
        settlementOnly: Boolean = false
    ): DistributionPageResult<DistributionBillOrderItem>

    /**
     * Nullable result that takes the same commissionBillId and settlementOnly filters as
     * getBillOrders.
     */
    suspend fun getBillSummary(
        commissionBillId: String? = null,
        settlementOnly: Boolean = false
    ): DistributionBillSummary?

    suspend fun getOpenedMembers(
        page: Int,
        pageSize: Int,
        openedTimeStart: String,
        openedTimeEnd: String
    ): DistributionPageResult<DistributionOpenedMemberItem>
}
