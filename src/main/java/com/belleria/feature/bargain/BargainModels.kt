/*
 * Turns loosely typed bargain DTO fields into ids, prices, statuses, display text and a countdown
 * in seconds. Ids and prices accept strings, numbers or other objects. Each normalized id tries
 * the primary field first and falls back to an alternate field. Statuses map numeric codes 1 to 5,
 * or case-insensitive names, onto BargainSessionStatus, and anything else becomes Unknown.
 */
package com.belleria.feature.bargain

import com.belleria.core.network.api.BargainProductDto
import com.belleria.core.network.api.BargainProductSkuDto
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.BargainSessionMemberDto
import com.belleria.core.network.api.MyBargainDto
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Blank or whitespace-only strings give null, and numbers are cut to whole values, so 12.9 becomes
 * "12".
 */
internal fun Any?.asBargainId(): String? = when (this) {
    null -> null
    is String -> trim().takeIf { it.isNotBlank() }
    is Number -> toLong().toString()
    else -> toString().takeIf { it.isNotBlank() }
}

/**
 * Text that does not parse as a number gives null instead of throwing.
 */
internal fun Any?.asPriceDouble(): Double? = when (this) {
    null -> null
    is Number -> toDouble()
    is String -> trim().toDoubleOrNull()
    else -> toString().toDoubleOrNull()
}

internal fun BargainSessionDto.normalizedSessionId(): String? = sessionId.asBargainId() ?: id.asBargainId()

internal fun BargainSessionDto.normalizedSkuId(): String? = skuId.asBargainId() ?: specId.asBargainId()

/**
 * Both numbers and names are accepted, but Finished can only come from the names "FINISH" or
 * "FINISHED". For example, 3 and "expired" both give Expired.
 */
internal fun BargainSessionDto.normalizedStatus(): BargainSessionStatus {
    return when (val value = status) {
        is Number -> when (value.toInt()) {
            1 -> BargainSessionStatus.Active
            2 -> BargainSessionStatus.Completed
            3 -> BargainSessionStatus.Expired
            4 -> BargainSessionStatus.Cancelled
            5 -> BargainSessionStatus.GracePeriod
            else -> BargainSessionStatus.Unknown
        }
        is String -> when (value.uppercase()) {
            "ACTIVE" -> BargainSessionStatus.Active
            "FINISH" -> BargainSessionStatus.Finished
            "COMPLETED" -> BargainSessionStatus.Completed
            "FINISHED" -> BargainSessionStatus.Finished
            "EXPIRED" -> BargainSessionStatus.Expired
            "CANCELLED" -> BargainSessionStatus.Cancelled
            "GRACE_PERIOD" -> BargainSessionStatus.GracePeriod
            else -> BargainSessionStatus.Unknown
        }
        else -> BargainSessionStatus.Unknown
    }
}

internal fun BargainSessionDto.displayTitle(): String = productName.orEmpty().ifBlank { "砍价商品" }

internal fun BargainProductDto.normalizedProductId(): String? = productId.asBargainId() ?: id.asBargainId()

internal fun BargainProductDto.normalizedSkuId(): String? = skuId.asBargainId() ?: specId.asBargainId()

/**
 * These fall back only when the preferred field is null, so a blank productName or productImage is
 * still returned.
 */
internal fun BargainProductDto.displayTitle(): String = productName ?: name.orEmpty()

internal fun BargainProductDto.displayImage(): String = productImage ?: image.orEmpty()

internal fun BargainProductDto.currentUsers(): Int = currentBargainUsers ?: currentUsers ?: 0

internal fun BargainProductDto.remainingStock(): Int = remainingStockQuantity ?: remainingStock ?: 0

internal fun BargainProductDto.stockPercent(): Float = remainingStockPercentage ?: stockPercentage ?: 0f

internal fun BargainProductDto.defaultSku(): BargainProductSkuDto? = skuList.orEmpty().firstOrNull()

internal fun BargainProductSkuDto.normalizedSkuId(): String? = id.asBargainId()

internal fun BargainProductSkuDto.displayName(): String = commodityAttribute.orEmpty().ifBlank { "默认规格" }

internal fun BargainSessionMemberDto.displayName(): String = nickname ?: name ?: "匿名用户"

/**
 * Sources are tried in order: a positive remainingSeconds, then expireTime, then createTime plus
 * 12 hours, then createdAt plus 12 hours, then 43200. A remainingSeconds of 0 falls through to the
 * timestamps. A time already in the past is clamped to 0 and does not move on to the next source.
 * For example, with createTime at 10:00 and the clock at 21:30, the result is 1800.
 */
internal fun BargainSessionDto.resolvedRemainingSeconds(): Int {
    remainingSeconds?.takeIf { it > 0 }?.let { return it }
    parseBargainDateTime(expireTime)?.let { expireTimeLocal ->
        return Duration.between(LocalDateTime.now(), expireTimeLocal).seconds.toInt().coerceAtLeast(0)
    }
    parseBargainDateTime(createTime)?.let { createTimeLocal ->
        val endTime = createTimeLocal.plusHours(12)
        return Duration.between(LocalDateTime.now(), endTime).seconds.toInt().coerceAtLeast(0)
    }
    parseBargainDateTime(createdAt)?.let { createdAtLocal ->
        val endTime = createdAtLocal.plusHours(12)
        return Duration.between(LocalDateTime.now(), endTime).seconds.toInt().coerceAtLeast(0)
    }
    return 12 * 60 * 60
}

/**
 * The "yyyy-MM-dd HH:mm:ss" pattern is tried first, then the ISO form with a 'T' separator. A
 * failed parse moves on to the next pattern, and the result is null when neither matches.
 */
private fun parseBargainDateTime(value: String?): LocalDateTime? {
    if (value.isNullOrBlank()) return null
    val formatters = listOf(
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
        DateTimeFormatter.ISO_LOCAL_DATE_TIME
    )
    for (formatter in formatters) {
        try {
            return LocalDateTime.parse(value, formatter)
        } catch (_: Throwable) {
        }
    }
    return null
}

internal fun MyBargainDto.normalizedSessionId(): String? = sessionId.asBargainId() ?: id.asBargainId()

internal fun MyBargainDto.normalizedProductId(): String? = productId.asBargainId()

internal fun MyBargainDto.normalizedSkuId(): String? = skuId.asBargainId()

/**
 * Uses the same numeric codes as the session mapping, but only accepts numbers, so Finished is
 * never produced here.
 */
internal fun MyBargainDto.displayStatus(): BargainSessionStatus = when (status) {
    1 -> BargainSessionStatus.Active
    2 -> BargainSessionStatus.Completed
    3 -> BargainSessionStatus.Expired
    4 -> BargainSessionStatus.Cancelled
    5 -> BargainSessionStatus.GracePeriod
    else -> BargainSessionStatus.Unknown
}
