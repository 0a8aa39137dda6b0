package com.belleria.app.repo

import com.belleria.feature.profile.DistributionAdditionalStats
import com.belleria.feature.profile.DistributionBillFeeTypeItem
import com.belleria.feature.profile.DistributionBillOrderItem
import com.belleria.feature.profile.DistributionBillProductItem
import com.belleria.feature.profile.DistributionBillSummary
import com.belleria.feature.profile.DistributionChartPoint
import com.belleria.feature.profile.DistributionCityPartnerStats
import com.belleria.feature.profile.DistributionInviteRecord
import com.belleria.feature.profile.DistributionInviteStats
import com.belleria.feature.profile.DistributionMemberItem
import com.belleria.feature.profile.DistributionOpenedMemberItem
import com.belleria.feature.profile.DistributionRankingItem
import java.math.BigDecimal

private fun Map<String, Any?>.toInviteStats(): DistributionInviteStats =
    DistributionInviteStats(
        inviteCount = intValue("inviteCount"),
        todayAddCount = intValue("todayAddCount"),
        inactiveCount = intValue("inactiveCount"),
    )

/**
 * A null map yields default stats instead of failing.
 */
private fun Map<String, Any?>?.toCityPartnerStats(): DistributionCityPartnerStats =
    if (this == null) DistributionCityPartnerStats()
    else DistributionCityPartnerStats(
        inviteCount = intValue("inactiveCount", "memberCount", "directMemberCount", "inviteCount"),
        inactiveCount = intValue("totalCount", "totalMemberCount", "allMemberCount"),
        firstOrderCount = intValue("firstActiveCount", "firstOrderCount", "firstOpenCount"),
    )

private fun Map<String, Any?>?.toAdditionalStats(): DistributionAdditionalStats =
    if (this == null) DistributionAdditionalStats()
    else DistributionAdditionalStats(
        firstOrderCount = intValue("directMemberNum", "directCount", "todayDirectCount"),
        firstOpenCount = intValue("directOfficerNum", "firstOrderCount", "firstOpenCount"),
        directGmv = doubleValue("directGmv", "directOrderAmount"),
        totalCommission = intValue("indirectMemberCount", "indirectCount", "todayIndirectCount"),
    )

/**
 * Only the date part of an ISO timestamp before 'T' is kept for the chart axis.
 */
private fun Map<String, Any?>.toChartPoint(): DistributionChartPoint =
    DistributionChartPoint(
        date = stringValue("cycleDate").substringBefore("T"),
        orderCount = intValue("orderCount"),
        gmv = doubleValue("totalAmount"),
        openedCount = intValue("newAddCount"),
        commission = intValue("clickCount"),
    )

/**
 * The id falls back to skuId and then to productName, so an item with a name never has an empty
 * id.
 */
private fun Map<String, Any?>.toProductRanking(): DistributionRankingItem =
    DistributionRankingItem(
        id = stringValue("orderProductId", "skuId", "productName"),
        name = stringValue("productName"),
        logo = stringValueOrNull("productLogo"),
        orderCount = intValue("orderNum"),
        gmv = doubleValue("totalAmount"),
        commission = doubleValue("commissionAmount"),
        totalQuantity = doubleValue("totalQuantity"),
    )

private fun Map<String, Any?>.toContentRanking(): DistributionRankingItem =
    DistributionRankingItem(
        id = stringValue("contentId", "title"),
        name = stringValue("title"),
        logo = stringValueOrNull("coverImage"),
        orderCount = intValue("orderNum"),
        gmv = doubleValue("totalAmount"),
        commission = doubleValue("commissionAmount"),
        totalQuantity = doubleValue("totalQuantity"),
    )

private fun Map<String, Any?>.toMemberItem(): DistributionMemberItem {
    // A missing statisticsInfo leaves all three statistics at zero.
    val statistics = mapValue("statisticsInfo")
    return DistributionMemberItem(
        id = stringValue("memberId"),
        name = stringValue("name"),
        phone = stringValue("mobile", "phone"),
        avatar = stringValueOrNull("avatar"),
        register = stringValue("registerTime"),
        dataCenterActivity = stringValue("lastLoginTime"),
        memberDeadline = stringValueOrNull("subscribeExpireDate"),
        memberStatus = intValue("subscribeStatus"),
        daysLeft = intValue("expireDays"),
        totalOrders = statistics.intValue("orderNum"),
        visitMall = statistics.doubleValue("orderAmount"),
        orderAmount = statistics.doubleValue("commissionAmount"),
    )
}

private fun Map<String, Any?>.toOpenedMemberItem(): DistributionOpenedMemberItem =
    DistributionOpenedMemberItem(
        id = stringValue("memberId"),
        name = stringValue("name"),
        phone = stringValue("phone", "mobile"),
        avatar = stringValueOrNull("avatar"),
        openedAt = stringValue("openedTime"),
    )

/**
 * When the order carries no usable "products" entries, a single product is built from the order's
 * own fields so every order shows at least one line.
 */
private fun Map<String, Any?>.toBillOrderItem(): DistributionBillOrderItem {
    val products = listValue("products").map { it.toBillProductItem() }
    return DistributionBillOrderItem(
        orderId = stringValue("orderId"),
        orderNo = stringValue("orderNo"),
        source = intValue("source"),
        orderAt = stringValue("orderAt"),
        products = products.ifEmpty {
            // The fallback line's quantity is raised to at least 1, and a transactionType of 0 or
            // missing becomes 1, the same default toBillProductItem uses.
            listOf(
                DistributionBillProductItem(
                    productName = stringValue("productName", "name", "orderNo"),
                    productLogo = stringValueOrNull("productLogo", "logo"),
                    quantity = intValue("quantity").coerceAtLeast(1),
                    commissionRate = doubleValue("commissionAmount"),
                    transactionType = intValue("transactionType").takeIf { it != 0 } ?: 1,
                )
            )
        },
    )
}

private fun Map<String, Any?>.toBillProductItem(): DistributionBillProductItem =
    DistributionBillProductItem(
        productName = stringValue("productName", "name"),
        productLogo = stringValueOrNull("productLogo", "logo"),
        quantity = intValue("quantity"),
        commissionRate = doubleValue("commissionAmount"),
        transactionType = intValue("transactionType").takeIf { it != 0 } ?: 1,
    )

private fun Map<String, Any?>.toBillSummary(
    isDebtorOfficer: Boolean,
    isCityPartner: Boolean,
): DistributionBillSummary {
    val startDate = stringValue("periodStart", "startTime")
    val endDate = stringValue("periodEnd", "endTime")
    // A blank billName falls back to a month title taken from the start date, e.g. a start of
    // "yyyy-03-15" gives "3月账单"; commissionAmount takes the first of its four keys that holds a
    // number.
    return DistributionBillSummary(
        id = stringValue("commissionBillId", "id"),
        name = stringValue("billName").ifBlank { startDate.toBillTitle() },
        startDate = startDate,
        endDate = endDate,
        commissionAmount = doubleValue("settlementCommissionAmount", "predictAmount", "pendingAmount", "settlementAmount"),
        feeTypeAmounts = listValue("feeTypedAmounts").map { it.toBillFeeTypeItem() },
        status = intValue("status"),
        confirmDate = stringValue("confirmAt"),
        isDebtorOfficer = isDebtorOfficer,
        isCityPartner = isCityPartner,
    )
}

private fun Map<String, Any?>.toBillFeeTypeItem(): DistributionBillFeeTypeItem =
    DistributionBillFeeTypeItem(
        feeType = intValue("feeType"),
        feeRate = doubleValue("feeAmount"),
        feeAmount = doubleValue("actualAmount"),
        actualAmount = doubleValue("amount"),
        preTaxAmount = doubleValue("taxAmount"),
    )

private fun Map<String, Any?>.toInviteRecord(): DistributionInviteRecord {
    val subscribeStatus = intValue("subscribeStatus")
    // Any non-blank server status text is used as-is; only without it is the text derived from
    // subscribeStatus.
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
        inviteTime = stringValue("inviteTime", "createTime"),
        status = fallbackStatus,
    )
}

/**
 * Missing keys, non-map values and a null receiver all give an empty map, so callers read zeros
 * and empty strings instead of handling null.
 */
private fun Map<String, Any?>?.mapValue(key: String): Map<String, Any?> {
    return this?.get(key)
        ?.let { value -> value as? Map<*, *> }
        ?.entries
        ?.mapNotNull { entry ->
            val entryKey = entry.key as? String ?: return@mapNotNull null
            // Entries with non-String keys or null values are dropped.
            val entryValue = entry.value ?: return@mapNotNull null
            entryKey to entryValue
        }
        ?.toMap()
        ?: emptyMap()
}

/**
 * List items that are not maps are skipped; a missing or non-list value gives an empty list.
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
 * Empty string, never null, when no key has a usable value.
 */
private fun Map<String, Any?>.stringValue(vararg keys: String): String =
    keys.firstNotNullOfOrNull { stringValueOrNull(it) }.orEmpty()

/**
 * Returns the first key whose value is not null, not blank and not the literal text "null", so
 * later keys act as fallbacks.
 */
private fun Map<String, Any?>.stringValueOrNull(vararg keys: String): String? =
    keys.firstNotNullOfOrNull { key ->
        when (val value = this[key]) {
            // Numbers go through BigDecimal so 12.50 prints as "12.5" and 1.0E7 as "10000000"; a
            // NaN or infinite Double makes the BigDecimal constructor throw NumberFormatException.
            null -> null
            is Number -> BigDecimal(value.toString()).stripTrailingZeros().toPlainString().takeUnless { it.isBlank() || it == "null" }
            else -> value.toString().takeUnless { it.isBlank() || it == "null" }
        }
    }

/**
 * The first key holding a Number or an integer string wins, and an unparseable string falls
 * through to the next key; fractions are truncated (3.7 gives 3) and 0 is the default.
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
 * Same rule as intValue, with 0.0 when nothing parses.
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
    // Cutting at the first space or 'T' keeps only the date part of either timestamp style.
    val dateText = substringBefore(' ').substringBefore('T')
    val parts = dateText.split("-")
    // Fewer than two dash-separated fields, or a non-numeric second field, gives an empty title
    // rather than failing.
    val month = parts.getOrNull(1)?.toIntOrNull() ?: return ""
    return "${month}月账单"
}
