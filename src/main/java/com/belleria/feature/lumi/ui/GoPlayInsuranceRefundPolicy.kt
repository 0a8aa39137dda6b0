/*
 * Works out what a user gets back when cancelling an activity sign-up, either by asking the server
 * for a preview or by estimating locally from the activity detail and an insurance product.
 * Insurance products are fetched, matched by code and reduced to a policy snapshot. That snapshot
 * and the parsed start time decide whether the insurance fee is returned, while the activity's
 * refund policy type sets the share of the activity fee. Amounts are Long fen. Network and parse
 * failures become empty lists or null, so callers cannot tell a failure from nothing to show. Time
 * functions take now and zoneId so they can run against a fixed clock.
 */
package com.belleria.feature.lumi.ui

import com.belleria.core.common.time.formatSenseNetActivityDateTimeOrNull
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayCancelRefundPreviewDto
import com.belleria.feature.lumi.data.GoPlayInsuranceProductDto
import com.belleria.feature.lumi.data.parseGoPlayCancelRefundPreviewResponseBody
import com.belleria.feature.lumi.data.parseGoPlayInsuranceProductsResponse
import com.belleria.feature.lumi.data.SenseNetGoPlayApi

import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import org.json.JSONObject

private const val GO_PLAY_REFUND_POLICY_ANYTIME = "ANYTIME_BEFORE_VERIFY"
private const val GO_PLAY_REFUND_POLICY_BEFORE_START_HOURS = "FULL_BEFORE_START_HOURS"

/**
 * A null product yields refundAnyTime false and a window of 0, yet a window of 0 still counts as
 * refundable in goPlayIsInsuranceRefundableNow.
 */
fun GoPlayInsuranceProductDto?.toInsuranceRefundPolicySnapshot(): GoPlayInsuranceRefundPolicySnapshot =
    GoPlayInsuranceRefundPolicySnapshot(
        refundAnyTime = this?.refundAnyTime == true,
        nonRefundMinutesBeforeStart = this?.nonRefundMinutesBeforeStart ?: 0,
        refundDesc = this?.resolvedRefundDesc(),
    )

fun GoPlayInsuranceProductDto.effectiveNonRefundMinutesBeforeStart(): Int =
    nonRefundMinutesBeforeStart ?: 0

/**
 * A description of only whitespace counts as absent, which also hides the rule in
 * shouldShowInsuranceRefundRuleAtApply.
 */
fun GoPlayInsuranceProductDto.resolvedRefundDesc(): String? =
    refundDesc?.trim()?.takeIf { it.isNotEmpty() }

/** 保险退款规则是否独立展示（以服务端 refundDesc 为准）。 */
fun GoPlayInsuranceProductDto.shouldShowInsuranceRefundRuleAtApply(): Boolean =
    resolvedRefundDesc() != null

suspend fun loadGoPlayInsuranceProducts(
    api: SenseNetGoPlayApi,
    activityId: String,
): List<GoPlayInsuranceProductDto> {
    val id = activityId.trim()
    // A blank id returns early without any network call.
    if (id.isBlank()) return emptyList()
    // Any exception, such as IO or invalid JSON, falls back to an empty list; return@runCatching
    // leaves only the lambda, not the function.
    return runCatching {
        val response = api.listInsuranceProducts(id)
        // The body stream is read once here, and a missing body becomes an empty string.
        val body = response.body()?.string().orEmpty()
        if (!response.isSuccessful || body.isBlank()) return@runCatching emptyList<GoPlayInsuranceProductDto>()
        parseGoPlayInsuranceProductsResponse(JSONObject(body))
    }.getOrDefault(emptyList())
}

suspend fun buildGoPlayCancelRefundBreakdown(
    api: SenseNetGoPlayApi,
    detail: GoPlayActivityDetailDto,
    isRefund: Boolean,
): GoPlayCancelRefundBreakdown? {
    val activityId = detail.activityID.trim()
    if (activityId.isBlank()) return null
    // The same pattern as the product load; it is null on failure and also when the server says
    // the preview should not be shown.
    return runCatching {
        val response = api.getCancelRefundPreview(activityId, isRefund)
        val body = response.body()?.string().orEmpty()
        if (!response.isSuccessful || body.isBlank()) return@runCatching null
        val preview = parseGoPlayCancelRefundPreviewResponseBody(body) ?: return@runCatching null
        if (!preview.shouldShowPreview) return@runCatching null
        preview.toCancelRefundBreakdown()
    }.getOrNull()
}

/**
 * refundAnyTime is derived from the window (zero or less means any time), not read from a separate
 * server flag.
 */
fun GoPlayCancelRefundPreviewDto.toCancelRefundBreakdown(): GoPlayCancelRefundBreakdown =
    GoPlayCancelRefundBreakdown(
        activityId = activityId,
        isRefund = isRefund,
        activityFeeFen = activityFeeFen,
        activityFeeRefundableFen = activityFeeRefundableFen,
        insuranceFeeFen = insuranceFeeFen,
        insuranceRefundableFen = insuranceRefundableFen,
        estimatedTotalRefundFen = estimatedTotalRefundFen,
        insuranceRefundable = insuranceRefundable,
        minutesUntilStart = minutesUntilStart,
        insurancePolicy = GoPlayInsuranceRefundPolicySnapshot(
            refundAnyTime = nonRefundMinutesBeforeStart <= 0,
            nonRefundMinutesBeforeStart = nonRefundMinutesBeforeStart,
            refundDesc = refundDesc,
        ),
        showInsuranceRule = showInsuranceRule,
    )

fun goPlayMinutesUntilActivityStart(
    startName: String?,
    now: Instant = Instant.now(),
    zoneId: ZoneId = ZoneId.systemDefault(),
): Int? {
    val start = parseGoPlayActivityStartInstant(startName, zoneId) ?: return null
    // Times in the past clamp to 0, and toMinutes truncates, so 59 seconds before start gives 0.
    return Duration.between(now, start).toMinutes().coerceAtLeast(0).toInt()
}

/**
 * 保险退款窗口判定。
 * - nonRefundMinutesBeforeStart：距详情可解析开始时间**不足**该分钟数时不可退；
 * - 未配置窗口或开始时间无法解析：视为可退。
 */
fun goPlayIsInsuranceRefundableNow(
    startName: String?,
    policy: GoPlayInsuranceRefundPolicySnapshot,
    now: Instant = Instant.now(),
    zoneId: ZoneId = ZoneId.systemDefault(),
): Boolean {
    val window = policy.nonRefundMinutesBeforeStart
    // With no window configured, insurance is always refundable.
    if (window <= 0) return true
    val remain = goPlayMinutesUntilActivityStart(startName, now, zoneId) ?: return true
    // With a window of 120, 90 minutes left gives false and 120 left gives true; once start has
    // passed, remain is 0, so any positive window gives false.
    return remain >= window
}

/**
 * 本地取消退款试算：无保险费、报名无需参保且非退款时返回 null。
 */
fun computeGoPlayCancelRefundBreakdown(
    detail: GoPlayActivityDetailDto,
    insuranceProduct: GoPlayInsuranceProductDto?,
    isRefund: Boolean,
    now: Instant = Instant.now(),
    zoneId: ZoneId = ZoneId.systemDefault(),
): GoPlayCancelRefundBreakdown? {
    val feeFen = resolveGoPlayInsuranceFeeFen(detail, insuranceProduct)
    // It returns null only when all three hold: no fee, no insurant required at apply, and not a
    // refund.
    if (feeFen <= 0L && !detail.requiresInsurantAtApply() && !isRefund) return null

    val policy = insuranceProduct.toInsuranceRefundPolicySnapshot()
    val showInsuranceRule = policy.shouldShowRuleAtApply()
    val minutesUntilStart = goPlayMinutesUntilActivityStart(detail.startTime, now, zoneId)
    // 无保险费时视为可退
    val insuranceRefundable = if (feeFen <= 0L) {
        true
    } else {
        goPlayIsInsuranceRefundableNow(detail.startTime, policy, now, zoneId)
    }
    // A non-refundable insurance fee contributes 0 to the total.
    val insuranceRefundableFen = if (insuranceRefundable) feeFen else 0L
    val accountActivityFen = (detail.price ?: 0L).coerceAtLeast(0L)
    val refundRate = goPlayMemberRefundRateNow(detail, now, zoneId)
    // The rate only applies to refunds; a plain cancel counts the full fee. For example, 9901 fen
    // at rate 0.5 truncates to 4950.
    val activityFeeRefundableFen = if (isRefund) {
        (accountActivityFen * refundRate).toLong()
    } else {
        accountActivityFen
    }

    return GoPlayCancelRefundBreakdown(
        activityId = detail.activityID.trim(),
        isRefund = isRefund,
        activityFeeFen = accountActivityFen,
        activityFeeRefundableFen = activityFeeRefundableFen,
        insuranceFeeFen = feeFen,
        insuranceRefundableFen = insuranceRefundableFen,
        estimatedTotalRefundFen = activityFeeRefundableFen + insuranceRefundableFen,
        insuranceRefundable = insuranceRefundable,
        minutesUntilStart = minutesUntilStart,
        insurancePolicy = policy,
        showInsuranceRule = showInsuranceRule,
    )
}

/** 按保险档 code 匹配报名保险档，未命中时取第一个。 */
fun resolveGoPlayInsuranceProduct(
    insuranceProducts: List<GoPlayInsuranceProductDto>,
    insuranceCode: String?,
): GoPlayInsuranceProductDto? {
    val code = insuranceCode?.trim().orEmpty()
    // Both sides are trimmed before comparing. An unmatched code still falls back to the first
    // product, and an empty list gives null.
    if (code.isNotEmpty()) {
        insuranceProducts.firstOrNull { it.code?.trim() == code }?.let { return it }
    }
    return insuranceProducts.firstOrNull()
}

/** 保险费：保险档价优先，其次 insurancePriceFen。 */
fun resolveGoPlayInsuranceFeeFen(
    detail: GoPlayActivityDetailDto,
    insuranceProduct: GoPlayInsuranceProductDto?,
): Long {
    val feeFen = (insuranceProduct?.price ?: 0L).coerceAtLeast(0L)
    // A zero or negative product price falls through to the detail's insurancePriceFen.
    if (feeFen > 0L) return feeFen
    return (detail.insurancePriceFen ?: 0L).coerceAtLeast(0L)
}

/**
 * 按退款策略计算当前活动费退款比例。
 */
fun goPlayMemberRefundRateNow(
    detail: GoPlayActivityDetailDto,
    now: Instant = Instant.now(),
    zoneId: ZoneId = ZoneId.systemDefault(),
): Double {
    // An unparseable start time refunds nothing of the activity fee.
    val start = parseGoPlayActivityStartInstant(detail.startTime, zoneId) ?: return 0.0
    // Policy names match after trimming and upper-casing, and the numeric codes "1" to "3" are
    // accepted as aliases.
    val policyType = detail.refundPolicyType?.trim()?.uppercase().orEmpty()
    val hoursBeforeStart = detail.refundHoursBeforeStart ?: 0
    val nowTime = ZonedDateTime.ofInstant(now, zoneId)
    val startTime = ZonedDateTime.ofInstant(start, zoneId)

    val rate = when (policyType) {
        "1", GO_PLAY_REFUND_POLICY_ANYTIME -> 1.0
        "2", "HALF_AFTER_START" -> if (nowTime.isBefore(startTime)) 1.0 else 0.5
        "3", GO_PLAY_REFUND_POLICY_BEFORE_START_HOURS -> when {
            hoursBeforeStart <= 0 -> 0.0
            // With 24 hours configured, any moment within the last 24 hours before start, or after
            // it, gives 0.5.
            nowTime.isAfter(startTime.minusHours(hoursBeforeStart.toLong())) -> 0.5
            else -> 1.0
        }
        else -> 0.5
    }
    // A zero rate stays zero; once start has passed, rates above 0.5 are capped at 0.5, except for
    // the anytime policy by name or code "1".
    return when {
        rate <= 0.0 -> 0.0
        !nowTime.isBefore(startTime) && rate > 0.5 &&
            policyType != GO_PLAY_REFUND_POLICY_ANYTIME && policyType != "1" -> 0.5
        else -> rate
    }
}

private fun parseGoPlayActivityStartInstant(startName: String?, zoneId: ZoneId): Instant? {
    val raw = startName?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // It first tries an ISO instant such as 2020-01-01T08:00:00Z, then an ISO date-time with an
    // offset.
    return runCatching { Instant.parse(raw) }.getOrElse {
        runCatching { ZonedDateTime.parse(raw, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant() }
            .getOrElse {
                // If the shared normalizer returns a string, it is read as "yyyy-MM-dd HH:mm" in
                // zoneId; if it returns null, the start is treated as unknown.
                val normalized = formatSenseNetActivityDateTimeOrNull(raw)
                if (normalized != null) {
                    runCatching {
                        LocalDateTime.parse(
                            normalized,
                            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
                        ).atZone(zoneId).toInstant()
                    }.getOrNull()
                } else {
                    null
                }
            }
    }
}
