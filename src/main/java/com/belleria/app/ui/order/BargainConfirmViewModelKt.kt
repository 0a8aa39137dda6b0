/*
 * Gives helpers for bargain checkout: rounding doubles to two-decimal money, checking whether a
 * bargain order deadline has passed, and turning a bargain session response into a pending
 * selection.
 */
package com.belleria.app.ui.order

import com.belleria.app.order.PendingBargainSelection
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.feature.bargain.asBargainId
import com.belleria.feature.bargain.asPriceDouble
import com.belleria.feature.bargain.normalizedSessionId
import com.belleria.feature.bargain.normalizedSkuId
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private const val TAG = "BargainConfirmViewModel"

private const val DEFAULT_SHOP_ID = "16"

private const val SHOP_ENVIRONMENT = 4

private const val SHOP_TYPE = 1

fun Double.toBigDecimalMoney(): BigDecimal {
    // BigDecimal.valueOf uses the double's shortest string form, so 2.675 rounds HALF_UP to 2.68,
    // not 2.67.
    return BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP)
}

fun isBargainOrderExpired(orderDeadline: String?): Boolean {
    // A missing or blank deadline counts as not expired, even though the seconds helper returns 0
    // for it.
    return !orderDeadline.isNullOrBlank() && calculateBargainOrderRemainingSeconds(orderDeadline) <= 0
}

private fun calculateBargainOrderRemainingSeconds(orderDeadline: String?): Int {
    if (orderDeadline.isNullOrBlank()) return 0
    // Tries the space-separated pattern first, then ISO with a T; a deadline that neither parses
    // gives 0 and so counts as expired.
    val deadline = listOf(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DateTimeFormatter.ISO_LOCAL_DATE_TIME).firstNotNullOfOrNull { formatter -> runCatching { LocalDateTime.parse(orderDeadline, formatter) }.getOrNull() } ?: return 0
    // Uses device local time with no zone; the result is floored at 0, e.g. 90 seconds past the
    // deadline gives 0.
    return Duration.between(LocalDateTime.now(), deadline).seconds.toInt().coerceAtLeast(minimumValue = 0)
}

fun BargainSessionDto.toPendingSelection(): PendingBargainSelection {
    // productId is empty, never null, when the product id cannot be read.
    return PendingBargainSelection(sessionId = normalizedSessionId(), productId = productId.asBargainId().orEmpty(), skuId = normalizedSkuId(), productName = productName, imageUrl = productImage, originalPrice = originalPrice.asPriceDouble(), bargainPrice = currentPrice.asPriceDouble())
}
