/*
 * Turns amounts in fen into totals and labels for the activity price and join button. The two
 * extension totals take joinButtonPriceFen when effectiveInsureType is "MUST", and otherwise add
 * price and insurancePriceFen through the clamping helper. goPlayJoinNotJoinedLabel hands a paid
 * price to formatGoPlayPayJoinButtonLabel, which builds on formatGoPlayActivityPriceLabel and
 * formatGoPlayActivityDetailAmountYuan.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto

/**
 * 合计应付（分）：活动价 + 保费，两者缺省按 0 计、负数按 0 计。
 */
internal fun goPlayTotalPriceFen(activityPriceFen: Long?, insurancePriceFen: Long? = null): Long =
    (activityPriceFen ?: 0L).coerceAtLeast(0L) + (insurancePriceFen ?: 0L).coerceAtLeast(0L)

/**
 * 计价展示口径（按 effectiveInsureType）：
 * - MUST：取 [joinButtonPriceFen] 作为合计展示价。
 * - 其余：[GoPlayActivityDetailDto.price] + [GoPlayActivityDetailDto.insurancePriceFen]。
 */
fun GoPlayActivityDetailDto.goPlayTotalPriceFen(): Long =
    if (effectiveInsureType() == "MUST") {
        joinButtonPriceFen()
    } else {
        // A missing or negative part counts as 0, so price -100 with insurance 300 gives 300.
        goPlayTotalPriceFen(activityPriceFen = price, insurancePriceFen = insurancePriceFen)
    }

/** 活动列表项：与详情一致，保费 MUST 用按钮合计价，否则为档价+保费。 */
fun GoPlayActivityItemDto.goPlayTotalPriceFen(): Long =
    if (effectiveInsureType() == "MUST") {
        joinButtonPriceFen()
    } else {
        goPlayTotalPriceFen(activityPriceFen = price, insurancePriceFen = insurancePriceFen)
    }

/**
 * 未参报时报名按钮的主文案。
 * - **收费**：与 [formatGoPlayPayJoinButtonLabel] 一致（「￥总价 报名」）。
 * - **免费**：「免费报名」。
 */
fun goPlayJoinNotJoinedLabel(isPaidActivity: Boolean, priceFen: Long? = null): String =
    if (isPaidActivity) formatGoPlayPayJoinButtonLabel(priceFen) else GO_PLAY_FREE_JOIN_BUTTON_LABEL

/** 收费报名按钮文案「￥xx 报名」（全角 ￥），无正价时为「免费报名」；[fen] 须为**最终**应付分（含保费时已含）。 */
internal fun formatGoPlayPayJoinButtonLabel(fen: Long?): String {
    val body = formatGoPlayActivityPriceLabel(fen)
    // Any null, zero or negative fen comes back as "免费" from the price label, so all of them fall
    // back to the free label.
    if (body == "免费") return GO_PLAY_FREE_JOIN_BUTTON_LABEL
    // The price label uses the half-width yen sign, and the button uses the full-width one, so
    // 1250 fen becomes "￥12.5 报名".
    val yuan = body.replace('\u00A5', '\uFFE5')
    return "$yuan 报名"
}

/** 地图上免费活动的报名按钮文案 */
const val GO_PLAY_MAP_FREE_JOIN_BUTTON_LABEL: String = "+ 免费报名"

/** 免费活动的报名按钮文案 */
const val GO_PLAY_FREE_JOIN_BUTTON_LABEL = "免费报名"

fun formatGoPlayActivityPriceLabel(fen: Long?): String {
    val v = fen ?: 0L
    if (v <= 0L) return "免费"
    return "\u00A5" + formatGoPlayActivityDetailAmountYuan(v)
}

/**
 * 分→元，去掉末尾多余的 0（如 1250 → "12.5"）；非正数为 "0"。
 */
fun formatGoPlayActivityDetailAmountYuan(fen: Long): String {
    val v = fen.coerceAtLeast(0L)
    if (v <= 0L) return "0"
    // Take 1250: it becomes 12.50 and then 12.5. Take 1000: it becomes 10.00 and then "10",
    // because toPlainString avoids the "1E+1" form left by stripTrailingZeros.
    return java.math.BigDecimal.valueOf(v).movePointLeft(2).stripTrailingZeros().toPlainString()
}

/**
 * 分→元，固定两位小数（四舍五入）；缺省或非正数为 "0.00"。
 */
fun formatGoPlayActivityPayAmountYuan(fen: Long?): String {
    val v = fen ?: 0L
    if (v <= 0L) return "0.00"
    // Whole fen moved two places already has scale 2, so no rounding is needed: 5 gives "0.05" and
    // 1000 gives "10.00".
    return java.math.BigDecimal.valueOf(v).movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()
}
