/*
 * Loads store write-off statistics, recent write-offs and paged order lists from the mall backend,
 * submits write-off confirmations and turns every response into UI-ready models with formatted
 * text. Generated calls go through AppUserControllerApi. The recent list is read as raw JSON
 * through StoreVerifyMemberOrdersRawApi and parsed by hand with flexible key lookups. A code-only
 * write-off builds an OkHttp request on mallRetrofit's base URL and call factory. Each fetch folds
 * exceptions, HTTP failures and a body code other than 1000 into an empty or default result
 * instead of throwing, while top-level helpers format times, countdowns, counts and amounts and
 * map backend order statuses to tabs.
 */
package com.belleria.feature.order.ui.store

import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.core.network.generated.mall.model.ConfirmVerificationReq
import com.belleria.core.network.generated.mall.model.MemberOrderListResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Keeps no mutable state of its own, so its methods can be called in any order and each call
 * stands alone.
 */
class StoreVerifyRepository(
    private val apiService: AppUserControllerApi,
    private val memberPageOrdersRawApi: StoreVerifyMemberOrdersRawApi,
    private val mallRetrofit: Retrofit
) {
    /**
     * Yields a default StoreVerifyStats when the call throws, the HTTP status fails, the body is
     * missing, its code is not 1000 or data is null. The Long count is clamped into
     * 0..Int.MAX_VALUE before toInt, so it cannot wrap: 3_000_000_000 becomes 2147483647 and -5
     * becomes 0.
     */
    suspend fun fetchTodayStats(): StoreVerifyStats {
        return runCatching { apiService.appUserGetTodayMemberWriteOffStatistics() }
            .getOrNull()
            ?.takeIf { response -> response.isSuccessful }
            ?.body()
            ?.takeIf { resp -> resp.code == 1000 }
            ?.data
            ?.let { data ->
                StoreVerifyStats(
                    todayWriteOffCount = (data.writeOffOrderCount ?: 0L).coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                    todayWriteOffAmount = storeVerifyExtractWriteOffStatisticsAmount(data)
                )
            }
            ?: StoreVerifyStats()
    }

    /**
     * Requests page 1 with five orders of status 1000 and reads the body as a raw string, so
     * parseRecentVerificationsFromJson can accept varying field names. A throw, a failed status or
     * a blank body all give an empty list.
     */
    suspend fun fetchRecentVerifications(): List<StoreVerifyRecentItem> {
        return runCatching {
            memberPageOrdersRawApi.fetchMemberPageOrders(page = 1, pageSize = 5, orderStatus = 1000)
        }.getOrNull()?.let { response ->
            if (!response.isSuccessful) {
                emptyList()
            } else {
                val raw = response.body()?.string().orEmpty()
                if (raw.isBlank()) emptyList() else parseRecentVerificationsFromJson(raw)
            }
        } ?: emptyList()
    }

    /**
     * page is passed as current and treated as 1-based by hasMore, which compares the rows covered
     * so far with the total. Page 2 of size 20 with a total of 45 gives 40 < 45, so true; with a
     * total of 40 it gives false.
     */
    suspend fun fetchOrders(
        tab: StoreVerifyOrderTab,
        page: Int = 1,
        pageSize: Int = 20
    ): StoreVerifyOrdersPage {
        // Stays false unless some candidate returns a usable page; if none does, the caller gets
        // an empty default page.
        var anyResponseSuccess = false
        var resultItems = emptyList<StoreVerifyOrderListItem>()
        var resultTotal = 0
        // Try each backend status of the tab until one yields orders or the last one is reached.
        for ((index, status) in tab.statusCandidates.withIndex()) {
            val response = runCatching {
                apiService.appUserMemberPageOrders(
                    current = page,
                    pageSize = pageSize,
                    status = status
                )
            }.getOrNull() ?: continue
            if (!response.isSuccessful) {
                continue
            }
            val body = response.body()
            if (body == null || body.code != 1000) {
                continue
            }
            val pageData = body.data ?: continue
            anyResponseSuccess = true
            // Rows are filtered again through mapTab, so a returned order whose status maps to a
            // different tab is dropped.
            val mapped = (pageData.data ?: emptyList())
                .filter { mapTab(it.orderStatus) == tab }
            // Uses totalCount when present and the filtered count otherwise; a later successful
            // candidate overwrites it, so hasMore reflects the last page read.
            resultTotal = pageData.totalCount?.toInt() ?: mapped.size
            resultItems = mapped.map { item -> mapOrderListItem(item) }
            // Stops at the first candidate with rows. An empty result moves on to the next
            // candidate, and the last candidate's result is kept even when it is empty.
            if (resultItems.isNotEmpty() || index == tab.statusCandidates.lastIndex) {
                break
            }
        }
        return if (!anyResponseSuccess) {
            StoreVerifyOrdersPage()
        } else {
            StoreVerifyOrdersPage(
                items = resultItems,
                hasMore = page * pageSize < resultTotal
            )
        }
    }

    /**
     * A null, blank or non-numeric id, such as "12a", cannot become a Long and is routed to the
     * code-only endpoint. Otherwise the trimmed id, e.g. " 42 " giving 42, is sent together with
     * the code.
     */
    suspend fun submitVerification(orderId: String?, writeOffCode: String): StoreVerifySubmitResult {
        val normalizedId = orderId?.trim().orEmpty().toLongOrNull() ?: return submitVerificationByCodeOnly(writeOffCode)
        val response = runCatching {
            apiService.appUserConfirmVerification(
                ConfirmVerificationReq(orderId = normalizedId, writeOffCode = writeOffCode)
            )
        }.getOrNull()
        // A thrown exception gives the generic retry message; an HTTP or business failure below
        // uses the body's message when there is one.
        if (response == null) {
            return StoreVerifySubmitResult(false, "核销失败，请稍后重试")
        }
        val success = response.isSuccessful && response.body()?.code == 1000
        if (success) {
            return StoreVerifySubmitResult(true, "核销成功")
        }
        val message = response.body()?.message ?: "核销失败"
        return StoreVerifySubmitResult(isSuccess = false, message = message)
    }

    /**
     * Runs the blocking execute on Dispatchers.IO. The path is appended after any path already in
     * the Retrofit base URL. Any exception, including unparseable JSON in a successful response,
     * becomes the generic retry message.
     */
    private suspend fun submitVerificationByCodeOnly(writeOffCode: String): StoreVerifySubmitResult = withContext(Dispatchers.IO) {
        runCatching {
            val bodyJson = JSONObject().put("writeOffCode", writeOffCode)
            val baseUrl = mallRetrofit.baseUrl()
            val url = baseUrl.newBuilder()
                .addEncodedPathSegments("order/app/order/write-off")
                .build()
            val request = Request.Builder()
                .url(url.toString())
                .post(bodyJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build()
            // use closes the response; the body is read once into raw before the status is
            // checked.
            mallRetrofit.callFactory().newCall(request).execute().use { response ->
                val raw = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    StoreVerifySubmitResult(false, "核销失败，请稍后重试")
                } else {
                    // A blank body is parsed as an empty object, whose optInt code is 0, so it
                    // counts as a failure with the default message.
                    val json = JSONObject(raw.ifBlank { "{}" })
                    val code = json.optInt("code")
                    if (code == 1000) {
                        StoreVerifySubmitResult(true, "核销成功")
                    } else {
                        StoreVerifySubmitResult(
                            isSuccess = false,
                            message = json.optString("message").ifBlank { "核销失败" }
                        )
                    }
                }
            }
        }.getOrElse {
            StoreVerifySubmitResult(false, "核销失败，请稍后重试")
        }
    }

    /**
     * The title comes from the first product, with a count suffix when there are several: products
     * A and B give "A 等2件". The texts are chosen per tab, and for Cancelled the cancel time is
     * shown only when it formats to something other than the placeholder.
     */
    private fun mapOrderListItem(order: MemberOrderListResp): StoreVerifyOrderListItem {
        val tab = mapTab(order.orderStatus)
        val firstProduct = order.products?.firstOrNull()
        val title = buildString {
            append(firstProduct?.name?.takeIf { it.isNotBlank() } ?: "商品")
            if ((order.products?.size ?: 0) > 1) append(" 等${order.products?.size ?: 0}件")
        }
        val createdAtText = formatClockText(order.createdAt)
        val autoCancelAtText = formatClockText(order.orderAutoCanceledAt)
        val countdown = storeVerifyRemainingSeconds(order.orderAutoCanceledAt)
        val (statusText, statusHint, recordText) = when (tab) {
            StoreVerifyOrderTab.WaitVerify -> Triple("待核销", "顾客到店出示订单码", "$createdAtText 下单")
            StoreVerifyOrderTab.Verified -> Triple("已核销", "待结算", "$createdAtText 下单 · 已核销")
            StoreVerifyOrderTab.Cancelled -> {
                val closeText = if (autoCancelAtText == "--") "已取消" else "$autoCancelAtText 取消"
                Triple("已取消", "订单已关闭", "$createdAtText 下单 · $closeText")
            }
        }
        // The id falls back from orderId to orderNo to a nanoTime string, so it is never blank;
        // orderNo falls back to ORD- plus the id string.
        return StoreVerifyOrderListItem(
            id = order.orderId.toIdString().ifBlank { order.orderNo.orEmpty().ifBlank { System.nanoTime().toString() } },
            orderNo = order.orderNo?.takeIf { it.isNotBlank() } ?: "ORD-${order.orderId.toIdString()}",
            timeText = recordText,
            productName = title,
            productImagePath = firstProduct?.logo.orEmpty(),
            status = tab,
            statusText = statusText,
            detailText = statusHint,
            priceText = formatPriceValue(order.totalAmount),
            autoCancelAt = order.orderAutoCanceledAt,
            remainingTimeSeconds = countdown
        )
    }

    /**
     * Expects code 1000 and a data object holding a data array; a different code, a missing level
     * or a parse error gives an empty list. At most five entries are mapped, non-object entries
     * are skipped, and each kept entry gets its array index in the fallback id.
     */
    private fun parseRecentVerificationsFromJson(rawJson: String): List<StoreVerifyRecentItem> {
        return runCatching {
            val root = JSONObject(rawJson)
            if (root.optInt("code") != 1000) {
                return emptyList()
            }
            val data = root.optJSONObject("data") ?: return emptyList()
            val arr = data.optJSONArray("data") ?: return emptyList()
            val total = arr.length()
            (0 until minOf(5, total)).mapNotNull { index ->
                val order = arr.optJSONObject(index) ?: return@mapNotNull null
                mapRecentItemFromJson(order, fallbackId = "store_verify_recent_$index")
            }
        }.getOrElse { emptyList() }
    }

    /**
     * Each field tries several keys in order and takes the first non-blank value. The image is
     * looked up on the first product, then on the order. The name suffix uses the whole products
     * array length, so three products give "X 等3件".
     */
    private fun mapRecentItemFromJson(order: JSONObject, fallbackId: String): StoreVerifyRecentItem {
        val products = order.optJSONArray("products")
        val firstProduct = products?.takeIf { it.length() > 0 }?.optJSONObject(0)
        val extraCount = products?.length() ?: 0
        val baseName = jsonStringFromKeys(firstProduct, "name").ifBlank { "商品" }
        val name = if (extraCount > 1) "$baseName 等${extraCount}件" else baseName
        val id = jsonStringFromKeys(order, "orderId", "orderNo").ifBlank { fallbackId }
        val logo = jsonStringFromKeys(firstProduct, "logo", "mainPic", "imageUrl", "pic", "coverImage")
            .ifBlank { jsonStringFromKeys(order, "logo", "mainPic", "imageUrl") }
        val amount = jsonStringFromKeys(order, "totalAmount", "total_amount")
        val createdAt = jsonStringFromKeys(order, "createdAt", "createTime")
        return StoreVerifyRecentItem(
            id = id,
            productImagePath = logo,
            productName = name,
            userInfo = buildRecentUserInfoFromJson(order, firstProduct),
            amountText = formatCurrency(amount),
            timeText = formatClockTextFromJsonString(createdAt)
        )
    }

    /**
     * Tries buyer-name keys on the order, then name or receiver keys on the first product, then a
     * masked phone from that product, and ends with the -- placeholder.
     */
    private fun buildRecentUserInfoFromJson(order: JSONObject, firstProduct: JSONObject?): String {
        val name = jsonStringFromKeys(order, "buyerMemberName", "buyerName", "memberName")
        if (name.isNotBlank()) return "用户：$name"
        val fromProduct = jsonStringFromKeys(firstProduct, "buyerMemberName", "buyerName", "memberName", "receiver")
        if (fromProduct.isNotBlank()) return "用户：$fromProduct"
        val phone = maskPhone(jsonStringFromKeys(firstProduct, "phone", "mobile", "buyerPhone"))
        if (phone.isNotBlank()) return "用户：$phone"
        return "用户：--"
    }

    /**
     * Returns the first key whose value is present, not JSON null and non-blank after
     * jsonFlexibleString; a null target or no match gives an empty string.
     */
    private fun jsonStringFromKeys(target: JSONObject?, vararg keys: String): String {
        val safeTarget = target ?: return ""
        keys.forEach { key ->
            if (!safeTarget.has(key) || safeTarget.isNull(key)) return@forEach
            val value = jsonFlexibleString(safeTarget.get(key))
            if (value.isNotBlank()) return value
        }
        return ""
    }

    /**
     * Trimmed strings equal to "undefined" or "null" are treated as absent, like real nulls.
     * Numbers keep their toString form, so 12.5 stays "12.5".
     */
    private fun jsonFlexibleString(value: Any?): String {
        return when (value) {
            null, JSONObject.NULL -> ""
            is String -> value.trim().takeIf { it !in listOf("undefined", "", "null") } ?: ""
            is Number -> value.toString()
            else -> value.toString().trim().takeIf { it != "null" } ?: ""
        }
    }

    /**
     * Tries ISO-8601 with an offset first, then the space-separated pattern. Text matching neither
     * is returned trimmed, unchanged.
     */
    private fun formatClockTextFromJsonString(raw: String): String {
        val value = raw.trim()
        if (value.isBlank()) return "--"
        val dateTime = runCatching { OffsetDateTime.parse(value)?.format(storeVerifyTimeFormatter) }.getOrNull()
        if (dateTime != null) return dateTime
        val localDateTime = runCatching {
            LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .format(storeVerifyTimeFormatter)
        }.getOrNull()
        if (localDateTime != null) return localDateTime
        return value.ifBlank { "--" }
    }

    /**
     * Keeps only digits. Fewer than seven are returned unmasked; otherwise the middle is hidden,
     * so 12345678901 gives 123****8901.
     */
    private fun maskPhone(rawPhone: String): String {
        val digits = rawPhone.filter { it.isDigit() }
        if (digits.length < 7) return digits
        return digits.take(3) + "****" + digits.takeLast(4)
    }
}

private const val storeVerifyTimePlaceholder = "--"

/**
 * Shared by every clock formatter here, and it uses the same pattern as the LocalDateTime fallback
 * parse, so those values round-trip.
 */
private val storeVerifyTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/**
 * Reads the amount through reflection on whatever object holds it, preferring getTotalAmount and
 * clamping negatives to 0. getWriteOffAmount is tried only when getTotalAmount is missing, throws
 * or returns null; an unparseable value becomes 0.0 with no fallback.
 */
internal fun storeVerifyExtractWriteOffStatisticsAmount(data: Any): Double {
    return storeVerifyInvokeNumericGetter(data, "getTotalAmount")
        ?.coerceAtLeast(0.0)
        ?: storeVerifyInvokeNumericGetter(data, "getWriteOffAmount")?.coerceAtLeast(0.0)
        ?: 0.0
}

// Calls a public no-arg getter by name via reflection; null when it is missing, fails or returns null.
private fun storeVerifyInvokeNumericGetter(target: Any, methodName: String): Double? {
    // methods lists public members, inherited ones included, so Kotlin property getters are found
    // by their JVM names.
    val method = target.javaClass.methods.firstOrNull {
        it.name == methodName && it.parameterCount == 0
    } ?: return null
    return runCatching { method.invoke(target) }
        .getOrNull()
        ?.asDoubleValue()
}

/**
 * Any status other than the listed ones, null included, falls into WaitVerify.
 */
internal fun mapTab(status: Int?): StoreVerifyOrderTab = when (status) {
    1000 -> StoreVerifyOrderTab.Verified
    1002, 1001, 101 -> StoreVerifyOrderTab.Cancelled
    else -> StoreVerifyOrderTab.WaitVerify
}

internal fun formatClockText(time: OffsetDateTime?): String {
    return time?.format(storeVerifyTimeFormatter)
        ?.takeIf(String::isNotBlank)
        ?: storeVerifyTimePlaceholder
}

/**
 * Gives whole seconds until the time, truncated by the division and clamped at 0, so a deadline
 * already passed gives 0. For example, 90_500 ms left gives 90.
 */
fun storeVerifyRemainingSeconds(time: OffsetDateTime?): Int {
    if (time == null) {
        return 0
    }
    val remainingMillis = time.toInstant().toEpochMilli() - System.currentTimeMillis()
    return ((remainingMillis / 1_000L).toInt()).coerceAtLeast(0)
}

/**
 * Leading zero units are dropped: 3_725 seconds gives 1时2分5秒, 125 gives 2分5秒 and 45 gives 45秒.
 * Negative input is shown as 0秒.
 */
fun storeVerifyFormatCountdown(totalSeconds: Int): String {
    val safeSeconds = totalSeconds.coerceAtLeast(0)
    val hours = safeSeconds / 3_600
    val minutes = (safeSeconds % 3_600) / 60
    val seconds = safeSeconds % 60
    return when {
        hours > 0 -> buildString {
            append(hours)
            append("时")
            append(minutes)
            append("分")
            append(seconds)
            append("秒")
        }
        minutes > 0 -> buildString {
            append(minutes)
            append("分")
            append(seconds)
            append("秒")
        }
        else -> buildString {
            append(seconds)
            append("秒")
        }
    }
}

/**
 * Groups digits in threes from the right by reversing, chunking and reversing back, so 1234567
 * gives 1,234,567. Negative values show as 0.
 */
fun formatStatisticCount(value: Int): String {
    return value.coerceAtLeast(0)
        .toString()
        .reversed()
        .chunked(3)
        .joinToString(",")
        .reversed()
}

/**
 * Rounds half-up to two places, groups the integer part the same way as formatStatisticCount and
 * drops a .00 fraction. For example, 1234.5 gives ¥1,234.50 and 1000.0 gives ¥1,000.
 */
fun formatStatisticAmount(value: Double): String {
    val safeValue = BigDecimal(value.coerceAtLeast(0.0))
        .setScale(2, RoundingMode.HALF_UP)
        .toPlainString()
    val parts = safeValue.split(".")
    val integerPart = parts.first()
        .reversed()
        .chunked(3)
        .joinToString(",")
        .reversed()
    val decimalPart = parts.getOrNull(1)
    return if (decimalPart == null || decimalPart == "00") {
        "¥$integerPart"
    } else {
        "¥$integerPart.$decimalPart"
    }
}

/**
 * formatPriceValue strips a leading ¥ but returns unparseable text as is, and this check keeps the
 * sign from being doubled. For example, 12.3 gives ¥12.3.
 */
internal fun formatCurrency(rawValue: Any?): String {
    val normalized = formatPriceValue(rawValue)
    return if (normalized.startsWith("¥")) {
        normalized
    } else {
        "¥$normalized"
    }
}

/**
 * Blank input gives 0, and non-numeric text comes back without its ¥ prefix. Numbers are rounded
 * half-up to two places and their trailing zeros dropped: 12.345 gives 12.35, 12.50 gives 12.5 and
 * 12.00 gives 12. The scale check with toBigInteger keeps 100.00 from printing as 1E+2.
 */
internal fun formatPriceValue(rawValue: Any?): String {
    val value = rawValue.asRawString()
    if (value.isBlank()) return "0"
    val cleaned = value.removePrefix("¥")
    val bigDecimal = cleaned.toBigDecimalOrNull() ?: return cleaned
    val normalized = bigDecimal.setScale(2, RoundingMode.HALF_UP)
    return if (normalized.stripTrailingZeros().scale() <= 0) {
        normalized.toBigInteger().toString()
    } else {
        normalized.stripTrailingZeros().toPlainString()
    }
}

private fun Any?.asRawString(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is Number -> toString()
        else -> toString().trim()
    }
}

/**
 * Floating values are truncated, so 12.9 gives "12"; strings are trimmed and null gives an empty
 * string.
 */
internal fun Any?.toIdString(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is Int -> toString()
        is Long -> toString()
        is Double -> toLong().toString()
        is Float -> toLong().toString()
        is Number -> toLong().toString()
        else -> toString()
    }.trim()
}

/**
 * Unlike toIdString, this keeps fractions. Strings are parsed after trimming and removing one
 * leading ¥, and anything unparseable becomes 0.0.
 */
private fun Any?.asDoubleValue(): Double {
    return when (this) {
        null -> 0.0
        is Double -> this
        is Float -> toDouble()
        is Int -> toDouble()
        is Long -> toDouble()
        is BigDecimal -> toDouble()
        is Number -> toDouble()
        is String -> trim().removePrefix("¥").toDoubleOrNull() ?: 0.0
        else -> toString().trim().removePrefix("¥").toDoubleOrNull() ?: 0.0
    }
}
