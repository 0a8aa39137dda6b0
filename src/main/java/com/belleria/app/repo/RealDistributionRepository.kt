package com.belleria.app.repo

import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.profile.DistributionBillOrderItem
import com.belleria.feature.profile.DistributionBillSummary
import com.belleria.feature.profile.DistributionDashboardData
import com.belleria.feature.profile.DistributionInviteRecord
import com.belleria.feature.profile.DistributionInviteStats
import com.belleria.feature.profile.DistributionMemberItem
import com.belleria.feature.profile.DistributionOpenedMemberItem
import com.belleria.feature.profile.DistributionPageResult
import com.belleria.feature.profile.DistributionRepository

import org.json.JSONObject

class RealDistributionRepository(
    private val profileApiService: ProfileApiService,
    private val orderApiService: OrderApiService,
    private val appStorage: AppStorageCoordinator,
    private val fallback: DistributionRepository
) : DistributionRepository {
    override suspend fun getDashboard(
        chartDays: Int,
        additionalStart: String?,
        additionalEnd: String?
    ): DistributionDashboardData {
        // Each request is isolated, so one failure leaves the others usable. A response counts as
        // present whenever the call returns, even if it did not succeed.
        val inviteStats = runCatching { profileApiService.getMemberLeaderInviteStatistics() }.getOrNull()
        val dayStats = runCatching { profileApiService.getMemberLeaderDaysStatistics(chartDays) }.getOrNull()
        val cityPartner = runCatching { profileApiService.getMemberLeaderPartnerInviteInfo() }.getOrNull()
        val cycleData = runCatching {
            profileApiService.postMemberLeaderPartnerCycleData(
                mapOf(
                    "startDate" to additionalStart,
                    "endDate" to additionalEnd
                )
            )
        }.getOrNull()
        val productRanking = runCatching { orderApiService.getLeaderProductRanking() }.getOrNull()
        val contentRanking = runCatching { orderApiService.getLeaderContentRanking() }.getOrNull()

        // Only fall back when every request failed.
        if (
            inviteStats == null &&
            dayStats == null &&
            cityPartner == null &&
            cycleData == null &&
            productRanking == null &&
            contentRanking == null
        ) {
            return fallback.getDashboard(chartDays, additionalStart, additionalEnd)
        }

        val roleName = resolveRoleName()
        val isCityPartnerUser = isCityPartner()
        // Missing sections map to empty defaults instead of failing the whole dashboard. The city
        // partner and additional mappers receive a nullable receiver and must handle null
        // themselves.
        val mappedInvite = inviteStats?.data?.toInviteStats() ?: DistributionInviteStats()
        val mappedCityPartner = cityPartner?.data.toCityPartnerStats()
        val mappedAdditional = cycleData?.data.toAdditionalStats()
        val mappedChart = dayStats?.data.orEmpty().map { it.toChartPoint() }
        val mappedProductRanking = productRanking?.data?.items.orEmpty().map { it.toProductRanking() }
        val mappedContentRanking = contentRanking?.data?.items.orEmpty().map { it.toContentRanking() }

        return DistributionDashboardData(
            userRoleName = roleName,
            isCityPartner = isCityPartnerUser,
            inviteStats = mappedInvite,
            cityPartnerStats = mappedCityPartner,
            additionalStats = mappedAdditional,
            chartData = mappedChart,
            productRanking = mappedProductRanking,
            contentRanking = mappedContentRanking
        )
    }

    override suspend fun getMembers(
        queryMode: Int,
        subscribeStatus: Int,
        page: Int,
        pageSize: Int
    ): DistributionPageResult<DistributionMemberItem> {
        // The service takes paging first, so the argument order differs from this method's
        // parameters.
        val response = runCatching {
            profileApiService.getMemberLeaderSubMembers(
                page,
                pageSize,
                queryMode,
                subscribeStatus
            )
        }.getOrNull()

        // Only an exception or an unsuccessful response reaches the fallback. A successful
        // response with no data becomes an empty page.
        if (response != null && response.isSuccess) {
            val pageData = response.data
            return DistributionPageResult(
                items = pageData?.items.orEmpty().map { it.toMemberItem() },
                totalCount = pageData?.totalNum ?: 0,
                hasMore = pageData?.hasMore == true
            )
        }
        return fallback.getMembers(queryMode, subscribeStatus, page, pageSize)
    }

    override suspend fun getOpenedMembers(
        page: Int,
        pageSize: Int,
        openedTimeStart: String?,
        openedTimeEnd: String?
    ): DistributionPageResult<DistributionOpenedMemberItem> {
        val response = runCatching {
            profileApiService.getMemberSubscribeOpenedList(
                page,
                pageSize,
                openedTimeStart,
                openedTimeEnd
            )
        }.getOrNull()

        if (response != null && response.isSuccess) {
            val pageData = response.data
            return DistributionPageResult(
                items = pageData?.items.orEmpty().map { it.toOpenedMemberItem() },
                totalCount = pageData?.totalNum ?: 0,
                hasMore = pageData?.hasMore == true
            )
        }
        return fallback.getOpenedMembers(page, pageSize, openedTimeStart, openedTimeEnd)
    }

    override suspend fun getBillOrders(
        page: Int,
        pageSize: Int,
        buyerMemberId: String?,
        commissionBillId: String?,
        settlementOnly: Boolean
    ): DistributionPageResult<DistributionBillOrderItem> {
        val response = runCatching {
            if (settlementOnly) {
                // Settlement mode ignores both the buyer id and the bill id.
                profileApiService.getAccountingSettlementBillDetails(page, pageSize)
            } else {
                // The service expects the bill id before the buyer id, the reverse of this
                // method's parameter order.
                profileApiService.getAccountingBillDetails(page, pageSize, commissionBillId, buyerMemberId)
            }
        }.getOrNull()

        if (response != null && response.isSuccess) {
            val pageData = response.data
            return DistributionPageResult(
                items = pageData?.items.orEmpty().map { it.toBillOrderItem() },
                totalCount = pageData?.totalNum ?: 0,
                hasMore = pageData?.hasMore == true
            )
        }
        // Bill orders have no fallback, so any failure shows as an empty page.
        return DistributionPageResult(emptyList(), 0, false)
    }

    override suspend fun getBillSummary(
        commissionBillId: String?,
        settlementOnly: Boolean
    ): DistributionBillSummary? {
        if (settlementOnly) {
            // Only the first page of one entry is requested, since just the summary is needed.
            // Failure gives null rather than the fallback.
            val response = runCatching { profileApiService.getPendingSettlementList(1, 1) }.getOrNull()
            val map = if (response != null && response.isSuccess) response.data else null
            return map?.toBillSummary(isDebtorOfficer(), isCityPartner())
        }

        // A specific bill is requested with the service's default paging; otherwise the latest bill is used.
        val response = if (!commissionBillId.isNullOrBlank()) {
            runCatching {
                profileApiService.getAccountingBills(commissionBillId = commissionBillId)
            }.getOrNull()
        } else {
            runCatching {
                // At this point commissionBillId is null or blank, so the newest bill is taken
                // from page 1 with size 1.
                profileApiService.getAccountingBills(1, 1, commissionBillId)
            }.getOrNull()
        }
        if (response != null && response.isSuccess) {
            val first = response.data?.items?.firstOrNull()
            return first?.toBillSummary(isDebtorOfficer(), isCityPartner())
        }
        return null
    }

    override suspend fun getInvitePosterUrl(): String? {
        val response = runCatching { profileApiService.getMemberLeaderInviteQrCode() }.getOrNull()
        if (response != null && response.isSuccess) {
            // A successful response with null data returns null instead of trying the fallback.
            return response.data
        }
        return fallback.getInvitePosterUrl()
    }

    override suspend fun getInviteRecords(
        page: Int,
        pageSize: Int
    ): DistributionPageResult<DistributionInviteRecord> {
        val response = runCatching {
            profileApiService.getMemberUserInviteList(page, pageSize)
        }.getOrNull()

        if (response != null && response.isSuccess) {
            val pageData = response.data
            return DistributionPageResult(
                items = pageData?.items.orEmpty().map { it.toInviteRecord() },
                totalCount = pageData?.totalNum ?: 0,
                hasMore = pageData?.hasMore == true
            )
        }
        return fallback.getInviteRecords(page, pageSize)
    }

    private fun resolveRoleName(): String {
        val roleId = resolveMemberRoleId()
        // Role ids 6 and 4 map to fixed names. Any other id uses the stored memberRoleName, and a
        // missing, blank or unparsable value becomes the default label.
        return when (roleId) {
            6 -> "城市合伙人"
            4 -> "首席推荐官"
            else -> {
                val memberJson = appStorage.getString(AppStorageKeys.MEMBER_INFO).orEmpty()
                if (memberJson.isBlank()) return "分销"
                val name = runCatching { JSONObject(memberJson).optString("memberRoleName") }.getOrNull()
                name?.takeIf { it.isNotBlank() } ?: "分销"
            }
        }
    }

    /**
     * The checks run in order: role id 6, then a role name containing either keyword, then the
     * leader's isPartner flag or its role name. Unreadable leader JSON gives false.
     */
    private fun isCityPartner(): Boolean {
        val roleId = resolveMemberRoleId()
        if (roleId == 6) return true

        val roleName = resolveRoleName()
        if (roleName.contains("城市") || roleName.contains("合伙人")) return true

        val leaderJson = appStorage.getString(AppStorageKeys.LEADER_INFO).orEmpty()
        if (leaderJson.isBlank()) return false
        return runCatching {
            val leader = JSONObject(leaderJson)
            leader.optBoolean("isPartner") ||
                leader.optString("memberRoleName").let { it.contains("城市") || it.contains("合伙人") }
        }.getOrDefault(false)
    }

    // Member info takes precedence; leader info is only consulted when it yields no role id.
    private fun resolveMemberRoleId(): Int? {
        val memberJson = appStorage.getString(AppStorageKeys.MEMBER_INFO).orEmpty()
        if (memberJson.isNotBlank()) {
            val roleId = runCatching {
                val obj = JSONObject(memberJson)
                // A JSON null under memberRoleId is returned by opt as a non-null marker, so the
                // later keys are not tried and parseRoleId yields null for this object.
                parseRoleId(obj.opt("memberRoleId") ?: obj.opt("member_role_id") ?: obj.opt("roleId"))
            }.getOrNull()
            if (roleId != null) return roleId
        }

        val leaderJson = appStorage.getString(AppStorageKeys.LEADER_INFO).orEmpty()
        if (leaderJson.isBlank()) return null

        return runCatching {
            val leader = JSONObject(leaderJson)
            parseRoleId(leader.opt("memberRoleId") ?: leader.opt("member_role_id") ?: leader.opt("roleId"))
        }.getOrNull()
    }

    /**
     * Accepts numbers or numeric strings and truncates fractions, so "6.0" and 6.7 both give 6.
     * Zero, negative or unparsable values give null, so they count as no role id.
     */
    private fun parseRoleId(value: Any?): Int? {
        return when (value) {
            is Number -> value.toInt()
            is String -> value.trim().toIntOrNull() ?: value.trim().toDoubleOrNull()?.toInt()
            else -> null
        }?.takeIf { it > 0 }
    }

    private fun isDebtorOfficer(): Boolean {
        val leaderJson = appStorage.getString(AppStorageKeys.LEADER_INFO).orEmpty()
        if (leaderJson.isBlank()) return false
        // True only when recommendOfficerType is 1. A missing field reads as 0, and unreadable
        // JSON gives false.
        return runCatching {
            JSONObject(leaderJson).optInt("recommendOfficerType") == 1
        }.getOrDefault(false)
    }
}
