/*
 * Supplies distribution dashboard, member, bill and invite data by calling the profile and order
 * API services and turning their loosely typed map payloads into feature models. Every remote call
 * is wrapped in runCatching, so a thrown error becomes null instead of propagating. Most methods
 * then return the result of the injected fallback repository, but bill orders and bill summaries
 * return an empty page or null instead. Role and partner flags are not taken from the responses;
 * they are parsed on each call from member and leader JSON strings held in app storage. File-level
 * map helpers try several keys in order and default to 0, 0.0 or an empty string, so missing
 * fields never throw.
 */
package com.belleria.app.repo

import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ProfileApiService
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
import java.math.BigDecimal
import org.json.JSONObject

/**
 * The fallback is consulted only by getDashboard, getMembers, getOpenedMembers, getInvitePosterUrl
 * and getInviteRecords.
 */
class RealDistributionRepository(
    private val profileApiService: ProfileApiService,
    private val orderApiService: OrderApiService,
    private val appStorage: AppStorageCoordinator,
    private val fallback: DistributionRepository
) : DistributionRepository {
    override suspend fun getDashboard(
        chartDays: Int,
        additionalStart: String,
        additionalEnd: String
    ): DistributionDashboardData {
        // The six requests run one after another, and each failure is caught on its own. One
        // failing request therefore leaves only its own section empty. The dashboard never checks
        // isSuccess, so a response that arrived but reports failure is still mapped, with any null
        // data turned into default values.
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

        // Both values are computed from storage rather than from the responses above.
        // isCityPartner calls resolveRoleName again, so the stored JSON is parsed more than once
        // per dashboard load.
        val roleName = resolveRoleName()
        val isCityPartnerUser = isCityPartner()
        // For example, if only the invite request failed, inviteStats is null and the section
        // becomes a default DistributionInviteStats() while the other sections keep their mapped
        // data.
        val mappedInvite = inviteStats?.data?.toInviteStats() ?: DistributionInviteStats()
        // The city partner and additional-stats mappers take a nullable receiver, so both a failed
        // request and a null data field give their default objects.
        val mappedCityPartner = cityPartner?.data.toCityPartnerStats()
        val mappedAdditional = cycleData?.data.toAdditionalStats()
        val mappedChart = dayStats?.data.orEmpty().map { it.toChartPoint() }
        val mappedProductRanking = productRanking?.data?.items.orEmpty().map { it.toProductRanking() }
        val mappedContentRanking = contentRanking?.data?.items.orEmpty().map { it.toContentRanking() }

        return DistributionDashboardData(
            roleName = roleName,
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
        val response = runCatching {
            // The API takes paging first, so the arguments are reordered relative to this method's
            // own parameters.
            profileApiService.getMemberLeaderSubMembers(
                page,
                pageSize,
                queryMode,
                subscribeStatus
            )
        }.getOrNull()

        // A successful response with null data does not fall back. It yields an empty page with
        // totalNum 0 and hasMore false.
        if (response != null && response.isSuccess) {
            val pageData = response.data
            return DistributionPageResult(
                items = pageData?.items.orEmpty().map { it.toMemberItem() },
                totalNum = pageData?.totalNum ?: 0,
                hasMore = pageData?.hasMore == true
            )
        }
        return fallback.getMembers(queryMode, subscribeStatus, page, pageSize)
    }

    override suspend fun getOpenedMembers(
        page: Int,
        pageSize: Int,
        openedTimeStart: String,
        openedTimeEnd: String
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
                totalNum = pageData?.totalNum ?: 0,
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
        // In settlement mode, buyerMemberId and commissionBillId are not sent; only the paging
        // values are.
        val response = runCatching {
            if (settlementOnly) {
                profileApiService.getAccountingSettlementBillDetails(page, pageSize)
            } else {
                profileApiService.getAccountingBillDetails(page, pageSize, commissionBillId, buyerMemberId)
            }
        }.getOrNull()

        if (response != null && response.isSuccess) {
            val pageData = response.data
            return DistributionPageResult(
                items = pageData?.items.orEmpty().map { it.toBillOrderItem() },
                totalNum = pageData?.totalNum ?: 0,
                hasMore = pageData?.hasMore == true
            )
        }
        // Unlike the other paged methods, a failure here returns an empty page and never consults
        // the fallback.
        return DistributionPageResult(emptyList(), 0, false)
    }

    override suspend fun getBillSummary(
        commissionBillId: String?,
        settlementOnly: Boolean
    ): DistributionBillSummary? {
        if (settlementOnly) {
            // Only the first page with one row is requested. Its data is mapped directly as a
            // single summary map, not read from an items list.
            val response = runCatching { profileApiService.getPendingSettlementList(1, 1) }.getOrNull()
            val map = if (response != null && response.isSuccess) response.data else null
            // Both role flags are read from storage at the moment the summary is built, and they
            // are copied into the summary.
            return map?.toBillSummary(isDebtorOfficer(), isCityPartner())
        }

        // A specific bill is requested with the service's default paging; otherwise the latest bill is used.
        val response = if (!commissionBillId.isNullOrBlank()) {
            runCatching {
                profileApiService.getAccountingBills(billId = commissionBillId)
            }.getOrNull()
        } else {
            runCatching {
                profileApiService.getAccountingBills(1, 1, commissionBillId)
            }.getOrNull()
        }
        if (response != null && response.isSuccess) {
            // Only the first bill is used. An empty or missing items list gives null, just like a
            // failed request.
            val first = response.data?.items?.firstOrNull()
            return first?.toBillSummary(isDebtorOfficer(), isCityPartner())
        }
        return null
    }

    override suspend fun getInvitePosterUrl(): String? {
        val response = runCatching { profileApiService.getMemberLeaderInviteQrCode() }.getOrNull()
        if (response != null && response.isSuccess) {
            // A successful response with null data returns null here; it does not fall back.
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
                totalNum = pageData?.totalNum ?: 0,
                hasMore = pageData?.hasMore == true
            )
        }
        return fallback.getInviteRecords(page, pageSize)
    }

    /**
     * Role id 6 and role id 4 map to fixed labels. Any other id, or no id, uses memberRoleName
     * from the stored member JSON. A missing member JSON, unparsable JSON or a blank name all give
     * "分销", because optString returns an empty string for a missing key.
     */
    private fun resolveRoleName(): String {
        val roleId = resolveMemberRoleId()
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
     * Three checks run in order, and the first match wins. The first is role id 6. The second is a
     * role name containing "城市" or "合伙人". The third is the leader JSON's isPartner flag or its own
     * memberRoleName. Missing or unparsable leader JSON gives false.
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
        // Three spellings of the role id key are tried in turn. Member JSON that parses but has no
        // positive id still falls through to the leader info.
        val memberJson = appStorage.getString(AppStorageKeys.MEMBER_INFO).orEmpty()
        if (memberJson.isNotBlank()) {
            val roleId = runCatching {
                val obj = JSONObject(memberJson)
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
     * Numbers are truncated: 6.7 becomes 6. A string "6.0" fails toIntOrNull, then parses as the
     * double 6.0 and becomes 6. Zero, negative values, unparsable strings and other types such as
     * Boolean all give null.
     */
    private fun parseRoleId(value: Any?): Int? {
        return when (value) {
            is Number -> value.toInt()
            is String -> value.trim().toIntOrNull() ?: value.trim().toDoubleOrNull()?.toInt()
            else -> null
        }?.takeIf { it > 0 }
    }

    /**
     * Only a recommendOfficerType of exactly 1 counts. optInt returns 0 for a missing key, so
     * absent data reads as false.
     */
    private fun isDebtorOfficer(): Boolean {
        val leaderJson = appStorage.getString(AppStorageKeys.LEADER_INFO).orEmpty()
        if (leaderJson.isBlank()) return false
        return runCatching {
            JSONObject(leaderJson).optInt("recommendOfficerType") == 1
        }.getOrDefault(false)
    }
}

/**
 * This takes a non-null map, so the caller reaches it through a safe call and supplies the default
 * itself.
 */
private fun Map<String, Any?>.toInviteStats(): DistributionInviteStats =
    DistributionInviteStats(
        inviteCount = intValue("inviteCount"),
        todayAddCount = intValue("todayAddCount"),
        inactiveCount = intValue("inactiveCount"),
    )

/**
 * For each field, the first key that holds an integer wins. For example, if totalCount is absent
 * but totalMemberCount is 12, totalCount becomes 12. When no key matches, the field becomes 0.
 */
private fun Map<String, Any?>?.toCityPartnerStats(): DistributionCityPartnerStats =
    if (this == null) DistributionCityPartnerStats()
    else DistributionCityPartnerStats(
        totalCount = intValue("totalCount", "totalMemberCount", "allMemberCount"),
        inactiveCount = intValue("inactiveCount", "memberCount", "directMemberCount", "inviteCount"),
        firstActiveCount = intValue("firstActiveCount", "firstOrderCount", "firstOpenCount"),
    )

private fun Map<String, Any?>?.toAdditionalStats(): DistributionAdditionalStats =
    if (this == null) DistributionAdditionalStats()
    else DistributionAdditionalStats(
        directMemberCount = intValue("directMemberNum", "directCount", "todayDirectCount"),
        directOfficerCount = intValue("directOfficerNum", "firstOrderCount", "firstOpenCount"),
        directGmv = doubleValue("directGmv", "directOrderAmount"),
        indirectMemberCount = intValue("indirectMemberCount", "indirectCount", "todayIndirectCount"),
    )

/**
 * Only the text before the first "T" is kept, so a date-time using a T separator shows just its
 * date part. A value without a T is kept whole.
 */
private fun Map<String, Any?>.toChartPoint(): DistributionChartPoint =
    DistributionChartPoint(
        label = stringValue("cycleDate").substringBefore("T"),
        orderCount = intValue("orderCount"),
        totalAmount = doubleValue("totalAmount"),
        newAddCount = intValue("newAddCount"),
        clickCount = intValue("clickCount"),
    )

/**
 * When no id key is present, the product name is used as the id. A row with none of those keys
 * gets an empty id.
 */
private fun Map<String, Any?>.toProductRanking(): DistributionRankingItem =
    DistributionRankingItem(
        id = stringValue("orderProductId", "skuId", "productName"),
        title = stringValue("productName"),
        imageUrl = stringValueOrNull("productLogo"),
        orderCount = intValue("orderNum"),
        totalAmount = doubleValue("totalAmount"),
        commissionAmount = doubleValue("commissionAmount"),
        totalQuantity = doubleValue("totalQuantity"),
    )

private fun Map<String, Any?>.toContentRanking(): DistributionRankingItem =
    DistributionRankingItem(
        id = stringValue("contentId", "title"),
        title = stringValue("title"),
        imageUrl = stringValueOrNull("coverImage"),
        orderCount = intValue("orderNum"),
        totalAmount = doubleValue("totalAmount"),
        commissionAmount = doubleValue("commissionAmount"),
        totalQuantity = doubleValue("totalQuantity"),
    )

private fun Map<String, Any?>.toMemberItem(): DistributionMemberItem {
    // A missing or non-map statisticsInfo becomes an empty map, so the order count and both
    // amounts read as 0.
    val statistics = mapValue("statisticsInfo")
    return DistributionMemberItem(
        memberId = stringValue("memberId"),
        name = stringValue("name"),
        mobile = stringValue("mobile", "phone"),
        avatar = stringValueOrNull("avatar"),
        registerTime = stringValue("registerTime"),
        lastLoginTime = stringValue("lastLoginTime"),
        subscribeExpireDate = stringValueOrNull("subscribeExpireDate"),
        subscribeStatus = intValue("subscribeStatus"),
        expireDays = intValue("expireDays"),
        orderNum = statistics.intValue("orderNum"),
        orderAmount = statistics.doubleValue("orderAmount"),
        commissionAmount = statistics.doubleValue("commissionAmount"),
    )
}

private fun Map<String, Any?>.toOpenedMemberItem(): DistributionOpenedMemberItem =
    DistributionOpenedMemberItem(
        memberId = stringValue("memberId"),
        name = stringValue("name"),
        phone = stringValue("phone", "mobile"),
        avatar = stringValueOrNull("avatar"),
        openedTime = stringValue("openedTime"),
    )

private fun Map<String, Any?>.toBillOrderItem(): DistributionBillOrderItem {
    // Products that are not maps are dropped. If nothing remains, the fallback below builds one
    // product from the order-level fields instead.
    val products = listValue("products").map { it.toBillProductItem() }
    return DistributionBillOrderItem(
        orderId = stringValue("orderId"),
        orderNo = stringValue("orderNo"),
        source = intValue("source"),
        orderAt = stringValue("orderAt"),
        products = products.ifEmpty {
            // The fallback product's quantity is raised to at least 1, and its name ends at
            // orderNo when neither name key exists. A transactionType that is missing, non-numeric
            // or 0 becomes 1.
            listOf(
                DistributionBillProductItem(
                    productName = stringValue("productName", "name", "orderNo"),
                    imageUrl = stringValueOrNull("productLogo", "logo"),
                    quantity = intValue("quantity").coerceAtLeast(1),
                    commissionAmount = doubleValue("commissionAmount"),
                    transactionType = intValue("transactionType").takeIf { it != 0 } ?: 1,
                )
            )
        },
    )
}

/**
 * Unlike the order-level fallback, quantity is not coerced here, so a missing quantity stays 0.
 */
private fun Map<String, Any?>.toBillProductItem(): DistributionBillProductItem =
    DistributionBillProductItem(
        productName = stringValue("productName", "name"),
        imageUrl = stringValueOrNull("productLogo", "logo"),
        quantity = intValue("quantity"),
        commissionAmount = doubleValue("commissionAmount"),
        transactionType = intValue("transactionType").takeIf { it != 0 } ?: 1,
    )

private fun Map<String, Any?>.toBillSummary(
    isDebtorOfficer: Boolean,
    isCityPartner: Boolean,
): DistributionBillSummary {
    // The start and end keys are tried in order and default to empty strings. The start value also
    // drives the generated title.
    val startDate = stringValue("periodStart", "startTime")
    val endDate = stringValue("periodEnd", "endTime")
    // The total commission is the first of the four amount keys that holds a number. A blank
    // billName falls back to a month title, such as "3月账单" when the start text's second
    // dash-separated part is 03.
    return DistributionBillSummary(
        commissionBillId = stringValue("commissionBillId", "id"),
        title = stringValue("billName").ifBlank { startDate.toBillTitle() },
        periodStart = startDate,
        periodEnd = endDate,
        totalCommissionAmount = doubleValue("settlementCommissionAmount", "predictAmount", "pendingAmount", "settlementAmount"),
        feeTypeItems = listValue("feeTypedAmounts").map { it.toBillFeeTypeItem() },
        status = intValue("status"),
        confirmAt = stringValue("confirmAt"),
        isDebtorOfficer = isDebtorOfficer,
        isCityPartner = isCityPartner,
    )
}

private fun Map<String, Any?>.toBillFeeTypeItem(): DistributionBillFeeTypeItem =
    DistributionBillFeeTypeItem(
        feeType = intValue("feeType"),
        feeAmount = doubleValue("feeAmount"),
        actualAmount = doubleValue("actualAmount"),
        amount = doubleValue("amount"),
        taxAmount = doubleValue("taxAmount"),
    )

private fun Map<String, Any?>.toInviteRecord(): DistributionInviteRecord {
    val subscribeStatus = intValue("subscribeStatus")
    // A non-blank status string from the server wins, even when subscribeStatus is set. Otherwise,
    // subscribeStatus 2 and 3 get fixed labels, and every other value, including a missing one,
    // gets "未开通会员".
    val fallbackStatus = if (stringValueOrNull("status") != null) {
        stringValue("status")
    } else {
        when (subscribeStatus) {
            2 -> "已开通会员"
            3 -> "已过期"
            else -> "未开通会员"
        }
    }
    return DistributionInviteRecord(
        phone = stringValue("mobile", "phone"),
        time = stringValue("inviteTime", "createTime"),
        status = fallbackStatus,
    )
}

/**
 * Only entries with String keys and non-null values are kept. A null receiver, a missing key or a
 * non-map value all give an empty map, so callers can chain the typed getters safely.
 */
private fun Map<String, Any?>?.mapValue(key: String): Map<String, Any?> {
    return this?.get(key)
        ?.let { value -> value as? Map<*, *> }
        ?.entries
        ?.mapNotNull { entry ->
            val entryKey = entry.key as? String ?: return@mapNotNull null
            val entryValue = entry.value ?: return@mapNotNull null
            entryKey to entryValue
        }
        ?.toMap()
        ?: emptyMap()
}

/**
 * This applies the same key and value filtering to each list element. Elements that are not maps
 * are dropped, and a missing or non-list value gives an empty list.
 */
private fun Map<String, Any?>.listValue(key: String): List<Map<String, Any?>> {
    return (this[key] as? List<*>)
        ?.mapNotNull { item ->
            (item as? Map<*, *>)
                ?.entries
                ?.mapNotNull { entry ->
                    val entryKey = entry.key as? String ?: return@mapNotNull null
                    val entryValue = entry.value ?: return@mapNotNull null
                    entryKey to entryValue
                }
                ?.toMap()
        }
        ?: emptyList()
}

/**
 * Returns the first key's usable text. If no key yields one, it returns an empty string rather
 * than null.
 */
private fun Map<String, Any?>.stringValue(vararg keys: String): String =
    keys.firstNotNullOfOrNull { stringValueOrNull(it) }.orEmpty()

/**
 * Numbers are rendered without trailing zeros or exponent notation. For example, 12.50 gives
 * "12.5", 100.0 gives "100" and 1.0E7 gives "10000000". Blank text and the literal text "null"
 * count as absent, so the next key is tried.
 */
private fun Map<String, Any?>.stringValueOrNull(vararg keys: String): String? =
    keys.firstNotNullOfOrNull { key ->
        when (val value = this[key]) {
            null -> null
            is Number -> BigDecimal(value.toString()).stripTrailingZeros().toPlainString().takeUnless { it.isBlank() || it == "null" }
            else -> value.toString().takeUnless { it.isBlank() || it == "null" }
        }
    }

/**
 * Doubles are truncated, so 12.9 gives 12. Strings must be plain integers: "12.0" fails, so the
 * next key is tried, ending at 0.
 */
private fun Map<String, Any?>.intValue(vararg keys: String): Int =
    keys.firstNotNullOfOrNull { key ->
        when (val value = this[key]) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }
    } ?: 0

/**
 * Both numbers and numeric strings are accepted. A key whose value is non-numeric is skipped in
 * favour of the next key, and the result ends at 0.0.
 */
private fun Map<String, Any?>.doubleValue(vararg keys: String): Double =
    keys.firstNotNullOfOrNull { key ->
        when (val value = this[key]) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    } ?: 0.0

private fun String.toBillTitle(): String {
    if (isBlank()) return ""
    // The text is cut at the first space and then at the first "T", so both date-time separators
    // are handled before splitting on dashes.
    val dateText = substringBefore(' ').substringBefore('T')
    val parts = dateText.split("-")
    // The month is the second dash-separated part. A value with no dash, or a non-numeric second
    // part, gives an empty title.
    val month = parts.getOrNull(1)?.toIntOrNull() ?: return ""
    return "${month}月账单"
}
