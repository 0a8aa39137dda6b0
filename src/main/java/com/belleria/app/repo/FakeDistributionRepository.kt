/*
 * Answers every DistributionRepository call with fixed in-memory sample data, each after a short
 * coroutine delay so callers suspend as they would on a remote call. Most parameters are ignored:
 * chartDays sizes the chart, commissionBillId is echoed back and settlementOnly picks the bill
 * status. Every paged result is a single page whose totalNum equals its item count and whose
 * hasMore is false, so paging callers stop after the first load. No state is kept between calls,
 * so calls can come in any order and repeated calls return equal data.
 */
package com.belleria.app.repo

import com.belleria.feature.profile.DistributionAdditionalStats
import com.belleria.feature.profile.DistributionBillFeeTypeItem
import com.belleria.feature.profile.DistributionBillOrderItem
import com.belleria.feature.profile.DistributionBillProductItem
import com.belleria.feature.profile.DistributionBillSummary
import com.belleria.feature.profile.DistributionChartPoint
import com.belleria.feature.profile.DistributionCityPartnerStats
import com.belleria.feature.profile.DistributionDashboardData
import com.belleria.feature.profile.DistributionInviteRecord
import com.belleria.feature.profile.DistributionInviteStats
import com.belleria.feature.profile.DistributionMemberItem
import com.belleria.feature.profile.DistributionOpenedMemberItem
import com.belleria.feature.profile.DistributionPageResult
import com.belleria.feature.profile.DistributionRankingItem
import com.belleria.feature.profile.DistributionRepository
import kotlinx.coroutines.delay

class FakeDistributionRepository : DistributionRepository {
    override suspend fun getDashboard(
        chartDays: Int,
        additionalStart: String,
        additionalEnd: String,
    ): DistributionDashboardData {
        // delay only suspends the coroutine; if the caller is cancelled during the wait, the call
        // ends with CancellationException before any data is built.
        delay(120)
        return DistributionDashboardData(
            roleName = "团长",
            isCityPartner = false,
            inviteStats = DistributionInviteStats(18, 2, 5),
            cityPartnerStats = DistributionCityPartnerStats(8, 18, 6),
            additionalStats = DistributionAdditionalStats(2, 1, 3280.0, 1),
            // At most seven days of sample points, numbered from 1
            chartData = List(chartDays.coerceAtMost(7)) { index ->
                val i = index + 1
                // For index 2, i is 3, which gives label "03/3", count 3, amount 864.0, index % 3
                // = 2 and 15. A chartDays of 0 gives an empty chart, but a negative chartDays
                // makes List throw IllegalArgumentException, because coerceAtMost caps the size
                // only from above.
                DistributionChartPoint("03/$i", i, i * 288.0, index % 3, i * 5)
            },
            productRanking = listOf(
                DistributionRankingItem("p1", "益生菌冲剂", null, 12, 2580.0, 180.0, 12.0),
                DistributionRankingItem("p2", "调理营养粉", null, 8, 1680.0, 96.0, 8.0),
            ),
            contentRanking = listOf(
                DistributionRankingItem("c1", "春季调理攻略", null, 9, 1320.0, 88.0, 9.0),
                DistributionRankingItem("c2", "营养搭配直播回放", null, 5, 880.0, 62.0, 5.0),
            ),
        )
    }

    /**
     * queryMode, subscribeStatus, page and pageSize are all ignored, so any request returns the
     * same single member, and hasMore false keeps callers from asking for a second page.
     */
    override suspend fun getMembers(queryMode: Int, subscribeStatus: Int, page: Int, pageSize: Int): DistributionPageResult<DistributionMemberItem> {
        delay(120)
        return DistributionPageResult(
            items = listOf(
                DistributionMemberItem(
                    memberId = "1001",
                    name = "张三",
                    mobile = "138****0001",
                    registerTime = "2026-03-01 10:00:00",
                    orderAmount = 998.0,
                )
            ),
            totalNum = 1,
            hasMore = false,
        )
    }

    override suspend fun getOpenedMembers(page: Int, pageSize: Int, openedTimeStart: String, openedTimeEnd: String): DistributionPageResult<DistributionOpenedMemberItem> {
        delay(120)
        return DistributionPageResult(
            items = listOf(
                DistributionOpenedMemberItem(
                    memberId = "1001",
                    name = "张三",
                    phone = "",
                )
            ),
            totalNum = 1,
            hasMore = false,
        )
    }

    /**
     * No filter is applied: buyerMemberId, commissionBillId and settlementOnly do not change the
     * single order returned.
     */
    override suspend fun getBillOrders(page: Int, pageSize: Int, buyerMemberId: String?, commissionBillId: String?, settlementOnly: Boolean): DistributionPageResult<DistributionBillOrderItem> {
        delay(120)
        return DistributionPageResult(
            items = listOf(
                DistributionBillOrderItem(
                    orderNo = "5001",
                    source = 3,
                    orderId = "NO202603080001",
                    orderAt = "2026-03-08 10:00:00",
                    products = listOf(
                        DistributionBillProductItem("益生菌冲剂", null, 1, 12.0, 1)
                    ),
                )
            ),
            totalNum = 1,
            hasMore = false,
        )
    }

    /**
     * A null commissionBillId comes back as an empty string through orEmpty. settlementOnly true
     * gives status 0 and false gives status 2. totalCommissionAmount 0.05 matches the sum of the
     * fee items' third values (0.025 + 0.025 + 0.0).
     */
    override suspend fun getBillSummary(commissionBillId: String?, settlementOnly: Boolean): DistributionBillSummary {
        delay(100)
        return DistributionBillSummary(
            commissionBillId = commissionBillId.orEmpty(),
            title = "3月账单",
            periodStart = "2026-03-01 00:00:00",
            periodEnd = "2026-03-31 23:59:59",
            totalCommissionAmount = 0.05,
            feeTypeItems = listOf(
                DistributionBillFeeTypeItem(4, 0.0, 0.025, 0.025, 0.0),
                DistributionBillFeeTypeItem(5, 0.0, 0.025, 0.025, 0.0),
                DistributionBillFeeTypeItem(17, 0.0, 0.0, 0.0, 0.0),
            ),
            status = if (settlementOnly) 0 else 2,
            confirmAt = "2026-03-06 10:23:58",
            isDebtorOfficer = true,
            isCityPartner = true,
        )
    }

    /**
     * Always returns null, so callers must handle a missing poster URL.
     */
    override suspend fun getInvitePosterUrl(): String? {
        delay(60)
        return null
    }

    /**
     * Both records fit on one page, so totalNum 2 matches the list size and no later page exists.
     */
    override suspend fun getInviteRecords(page: Int, pageSize: Int): DistributionPageResult<DistributionInviteRecord> {
        delay(120)
        return DistributionPageResult(
            items = listOf(
                DistributionInviteRecord("138****0001", "2026-03-01 10:00:00", "已开通会员"),
                DistributionInviteRecord("139****0002", "2026-03-02 11:00:00", "未开通会员"),
            ),
            totalNum = 2,
            hasMore = false,
        )
    }
}
