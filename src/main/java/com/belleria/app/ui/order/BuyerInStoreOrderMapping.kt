package com.belleria.app.ui.order

import com.belleria.core.network.generated.mall.model.OrderProduct
import com.belleria.core.network.generated.mall.model.OrderProductResp
import java.time.Duration
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

// Field mapping for the in-store (local life) order list and detail that BuyerInStoreOrderRepository uses.

private val DISPLAY_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
private val DISPLAY_DATE_SECONDS: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/** Outer status 1000 is verified, 1001/1002/101 cancelled (the tab filters' codes); order status 6 or showPay is waiting for payment. */
internal fun buyerInStoreStatus(orderStatus: Int?, outerStatus: Int?, outerStatusName: String?, innerStatusName: String?, showPay: Boolean?): BuyerInStoreOrderStatus {
    val name = outerStatusName.orEmpty() + innerStatusName.orEmpty()
    return when {
        outerStatus == 1000 || name.contains("已核销") -> BuyerInStoreOrderStatus.Verified
        outerStatus == 1001 || outerStatus == 1002 || outerStatus == 101 || name.contains("取消") -> BuyerInStoreOrderStatus.Cancelled
        showPay == true || orderStatus == 6 || name.contains("待支付") || name.contains("待付款") -> BuyerInStoreOrderStatus.WaitPay
        else -> BuyerInStoreOrderStatus.WaitVerify
    }
}

internal fun buyerInStoreStatusText(status: BuyerInStoreOrderStatus, serverText: String): String = serverText.ifBlank { status.label }

internal fun buyerInStoreListProductNameFromGenerated(products: List<OrderProduct>): String =
    products.firstNotNullOfOrNull { it.name?.takeIf(String::isNotBlank) }.orEmpty()

internal fun buyerInStoreDetailProductNameFromGenerated(products: List<OrderProductResp>, digest: String?): String =
    products.firstNotNullOfOrNull { it.name?.takeIf(String::isNotBlank) } ?: digest.orEmpty()

internal fun String?.toIntValue(): Int = this?.trim()?.toDoubleOrNull()?.toInt() ?: 0

/** Two decimals; missing or unparsable amounts read "0.00". */
internal fun String?.toPriceText(): String = "%.2f".format(Locale.US, this?.trim()?.toDoubleOrNull() ?: 0.0)

internal fun buyerInStoreFormatDisplayDate(value: Any?): String = when (value) {
    null -> ""
    is OffsetDateTime -> value.atZoneSameInstant(java.time.ZoneId.systemDefault()).format(DISPLAY_DATE)
    else -> value.toString().trim().replace('T', ' ')
}

internal fun OffsetDateTime?.buyerInStoreFormatDisplayDateWithSeconds(): String =
    this?.atZoneSameInstant(java.time.ZoneId.systemDefault())?.format(DISPLAY_DATE_SECONDS).orEmpty()

/** Finish time for verified and cancelled orders, the auto-cancel time while unpaid. */
internal fun buyerInStoreStatusTime(status: BuyerInStoreOrderStatus, finishTime: OffsetDateTime?, autoCanceledAt: OffsetDateTime?): String = when (status) {
    BuyerInStoreOrderStatus.Verified, BuyerInStoreOrderStatus.Cancelled -> buyerInStoreFormatDisplayDate(finishTime)
    BuyerInStoreOrderStatus.WaitPay -> autoCanceledAt.buyerInStoreFormatDisplayDateWithSeconds()
    BuyerInStoreOrderStatus.WaitVerify -> ""
}

/** The server's remaining seconds when given, else the seconds until the auto-cancel time (never negative). */
internal fun buyerInStoreRemainingSeconds(serverRemaining: Long?, autoCanceledAt: OffsetDateTime?): Int =
    serverRemaining?.toInt()
        ?: autoCanceledAt?.let { Duration.between(OffsetDateTime.now(), it).seconds.coerceAtLeast(0).toInt() }
        ?: 0

internal fun buyerInStoreFutureTimeText(seconds: Int): String = LocalDateTime.now().plusSeconds(seconds.toLong()).format(DISPLAY_DATE_SECONDS)

internal fun buyerInStorePayMethod(vararg names: String?): String = buyerInStoreFirstNonBlank(*names).orEmpty()

internal fun buyerInStoreFirstNonBlank(vararg values: String?): String? = values.firstOrNull { !it.isNullOrBlank() }

/** Without a write-off code the last eight digits of the order number are shown. */
internal fun buyerInStoreBuildPickupCode(orderNo: String): String = orderNo.filter(Char::isDigit).takeLast(8).ifBlank { orderNo }

internal fun buyerInStoreNormalizeImageUrl(url: String): String = if (url.startsWith("//")) "https:$url" else url

/** Sum of the listed discounts; when they are all zero, the gap between product amount and order amount. */
internal fun buyerInStoreDiscountAmount(actual: String, order: String, vararg discounts: String): String {
    val listed = discounts.sumOf { it.toDoubleOrNull() ?: 0.0 }
    val gap = (actual.toDoubleOrNull() ?: 0.0) - (order.toDoubleOrNull() ?: 0.0)
    return "%.2f".format(Locale.US, if (listed > 0.0) listed else gap.coerceAtLeast(0.0))
}

internal fun buyerInStoreNoteText(status: BuyerInStoreOrderStatus): String = when (status) {
    BuyerInStoreOrderStatus.WaitPay -> "请在规定时间内完成支付，超时订单将自动取消"
    BuyerInStoreOrderStatus.WaitVerify -> "请在有效期内到店出示核销码使用"
    BuyerInStoreOrderStatus.Verified -> "订单已核销，欢迎评价本次消费"
    BuyerInStoreOrderStatus.Cancelled -> "订单已取消，已支付款项将原路退回"
}
