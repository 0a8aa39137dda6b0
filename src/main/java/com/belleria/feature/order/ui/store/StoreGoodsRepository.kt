/*
 * Loads a shop's local-life goods page by page for three tabs and turns raw JSON rows into display
 * items with a price, validity text and up to two colored tags; it also offers an action to take
 * goods off shelf. fetchGoods drives the flow: fetchGoodsPage sends a GET through the Retrofit
 * call factory, parseGoodsItems reads each row, matchesTab filters rows on the client, mapItem
 * builds the UI item and mergeGoods drops repeated ids. A row's tab comes from status codes 5 and
 * 6 when the row has a status, and from keywords in statusName when it does not. The same checks
 * also drive the tab, the time text and the tags. Network failures and thrown exceptions end as an
 * empty page or a failed result, never as an exception to the caller.
 */
package com.belleria.feature.order.ui.store

import android.util.Log
import androidx.compose.ui.graphics.Color
import com.belleria.core.network.generated.mall.api.AppCommodityControllerApi
import com.belleria.core.network.generated.mall.model.CommodityShopReq
import com.belleria.core.network.generated.mall.model.ShopReq
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import retrofit2.Retrofit

class StoreGoodsRepository(
    private val mallRetrofit: Retrofit
) {

    /**
     * Created on first use, which is the off-shelf request; listing goes through the raw call
     * factory and never touches it.
     */
    private val commodityApi: AppCommodityControllerApi by lazy {
        mallRetrofit.create(AppCommodityControllerApi::class.java)
    }

    /**
     * Rows requested per page, and also the threshold for guessing that more pages exist when the
     * server reports no total.
     */
    private val pageSize = 20

    /**
     * Returns the items of one or more pages, starting at page. Rows are filtered by tab after
     * download, so a full page can yield nothing; while that happens and more pages remain, the
     * loop moves on and keeps collecting. A failed page request stops the loop with what was
     * gathered, nextPage left at the failed page and hasMore false, so a retry asks for the same
     * page.
     */
    suspend fun fetchGoods(tab: StoreGoodsTab, page: Int): StoreGoodsFetchResult {
        var nextPage = page
        var accumulated = emptyList<StoreGoodsItemUi>()
        while (true) {
            val response = fetchGoodsPage(nextPage, requestStatus(tab))
                ?: return StoreGoodsFetchResult(
                    items = accumulated,
                    nextPage = nextPage,
                    hasMore = false
                )
            val rawItems = response.data
            // 按 tab 对接口返回的条目再做一次过滤
            val filtered = rawItems.filter { matchesTab(it, tab) }
            val pageResults = filtered.mapIndexed { index, item ->
                mapItem(item, index, nextPage)
            }
            // Deduplicated by id, so a row repeated across the pages fetched in this one call
            // appears once.
            accumulated = mergeGoods(accumulated, pageResults)
            val total = response.totalCount
            // Both branches give nextPage times pageSize, the number of rows covered once this
            // page is counted.
            val fetchedSoFar = if (rawItems.isNotEmpty()) nextPage * pageSize else nextPage * pageSize
            // Example: with total 45, page 2 gives 40 < 45, so there is more; page 3 gives 60, so
            // paging is done. With total 0, a full page of 20 rows is taken as a sign of more. An
            // empty page always ends paging.
            val hasMore = rawItems.isNotEmpty() && if (total > 0) {
                fetchedSoFar < total
            } else {
                rawItems.size >= pageSize
            }
            // An empty page leaves nextPage unchanged, so the caller's next request repeats it.
            if (rawItems.isNotEmpty()) {
                nextPage += 1
            }
            // 后端已返回本页但按 tab 过滤全空且还有更多时，自动请求下一页
            val skipEmptyFilteredPage = rawItems.isNotEmpty() && pageResults.isEmpty() && hasMore
            if (skipEmptyFilteredPage) {
                continue
            }
            return StoreGoodsFetchResult(
                items = accumulated,
                nextPage = nextPage,
                hasMore = hasMore
            )
        }
    }

    /**
     * Delegates to submitOffPublish; the id must parse as a Long.
     */
    suspend fun offPublish(commodityId: String): StoreGoodsActionResult {
        return submitOffPublish(commodityId = commodityId)
    }

    /**
     * Never publishes. A numeric id gets a failure telling the user to re-list from the edit page,
     * and a non-numeric id gets the missing-product message.
     */
    suspend fun onPublish(commodityId: String): StoreGoodsActionResult {
        val safeCommodityId = commodityId.toLongOrNull()
        if (safeCommodityId == null) {
            Log.w(TAG, "onPublish skip: invalid commodityId=$commodityId")
            return StoreGoodsActionResult(isSuccess = false, message = "缺少商品信息")
        }
        Log.w(
            TAG,
            "onPublish is no longer supported by current contract, commodityId=$safeCommodityId"
        )
        return StoreGoodsActionResult(
            isSuccess = false,
            message = "请前往编辑页重新上架"
        )
    }

    /**
     * Sends the off-shelf request through the generated commodity API on the IO dispatcher.
     * Success needs both an HTTP 2xx and a body code of 1000. A non-2xx reply or any thrown
     * exception yields the generic retry message, and a 2xx with another code shows the server's
     * message when it is not blank.
     */
    private suspend fun submitOffPublish(
        commodityId: String
    ): StoreGoodsActionResult {
        val safeCommodityId = commodityId.toLongOrNull() ?: run {
            Log.w(TAG, "submitOffPublish skip: invalid commodityId=$commodityId")
            return StoreGoodsActionResult(
                isSuccess = false,
                message = "缺少商品信息"
            )
        }
        return withContext(Dispatchers.IO) {
            runCatching {
                // Built only for the debug log; the call itself uses the URL that commodityApi
                // defines.
                val fullUrl = mallRetrofit.baseUrl().newBuilder()
                    .addEncodedPathSegments(OFF_PUBLISH_PATH)
                    .build()
                    .toString()
                // The request lists a single shop, OFFLINE_SHOP_ID.
                val request = CommodityShopReq(
                    safeCommodityId,
                    shopList = listOf(ShopReq(OFFLINE_SHOP_ID))
                )
                Log.d(
                    TAG,
                    "offPublish request method=POST url=$fullUrl body=$request"
                )
                val response = commodityApi.appCommoditySaveOrUpdateCommodity_0(request)
                val requestUrl = response.raw().request.url.toString()
                val status = response.code()
                val body = response.body()
                // An OkHttp error body can be read only once, so it is read only on failure; it is
                // cut to 4000 characters to keep the log line bounded.
                val rawErrorBody = if (!response.isSuccessful) response.errorBody()?.string()?.take(4000) else null
                Log.d(
                    TAG,
                    "offPublish response url=$requestUrl http=$status ${response.message()} " +
                        "isSuccessful=${response.isSuccessful} " +
                        "body={code=${body?.code}, message=${body?.message}, data=${body?.data}}" +
                        (rawErrorBody?.let { " rawErrorBody=$it" } ?: "")
                )
                if (!response.isSuccessful) {
                    return@runCatching StoreGoodsActionResult(
                        isSuccess = false,
                        message = "下架失败，请稍后重试"
                    )
                }
                val ok = body?.code == 1000
                if (ok) {
                    StoreGoodsActionResult(isSuccess = true, message = "商品已下架")
                } else {
                    StoreGoodsActionResult(
                        isSuccess = false,
                        message = body?.message?.takeIf { it.isNotBlank() } ?: "下架失败，请稍后重试"
                    )
                }
            }.getOrElse {
                Log.e(TAG, "offPublish exception commodityId=$commodityId", it)
                StoreGoodsActionResult(
                    isSuccess = false,
                    message = "下架失败，请稍后重试"
                )
            }
        }
    }

    /**
     * Selling and SoldOut share status 5 because sold-out rows are picked out of published rows by
     * matchesTab. Expired asks for 6, the same code isExpiredCommodity checks.
     */
    private fun requestStatus(tab: StoreGoodsTab): Int = when (tab) {
        StoreGoodsTab.Selling -> 5
        StoreGoodsTab.Expired -> 6
        // SoldOut 仍请求已发布列表，再按返回字段过滤
        StoreGoodsTab.SoldOut -> 5
    }

    /**
     * Returns null on a non-2xx reply, on a body whose code is not 1000, or on any exception from
     * the call or the parsing; fetchGoods treats null as the end of paging. A blank body becomes
     * {}, which reads as code 0 and so also gives null.
     */
    private suspend fun fetchGoodsPage(page: Int, status: Int): CommodityLocalLifePageData? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val fullUrl = mallRetrofit.baseUrl().newBuilder()
                    .addEncodedPathSegments(
                        "product/app/commodity/local-life/getCommodityList"
                    )
                    .addQueryParameter("current", page.toString())
                    .addQueryParameter("pageSize", pageSize.toString())
                    .addQueryParameter("status", status.toString())
                    .build()
                    .toString()
                val request = Request.Builder()
                    .url(fullUrl)
                    .get()
                    .addHeader("Accept", "application/json")
                    .build()
                // use closes the response on every path, including the early null returns.
                mallRetrofit.callFactory().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        return@use null
                    }
                    val raw = response.body?.string().orEmpty().ifBlank { "{}" }
                    val root = JSONObject(raw)
                    if (root.optInt("code") != 1000) {
                        return@use null
                    }
                    parseGoodsPage(root.optJSONObject("data"))
                }
            }.getOrNull()
        }
    }

    /**
     * Keeps the existing order and appends only incoming items whose id is not yet present, so the
     * first copy of an id wins. Each incoming item scans the whole result list.
     */
    private fun mergeGoods(
        existing: List<StoreGoodsItemUi>,
        incoming: List<StoreGoodsItemUi>
    ): List<StoreGoodsItemUi> {
        if (incoming.isEmpty()) return existing
        val result = existing.toMutableList()
        incoming.forEach { item ->
            if (result.none { it.id == item.id }) {
                result += item
            }
        }
        return result
    }

    /**
     * index is the position within the filtered page and is used only when the row has neither id
     * nor skuId.
     */
    private fun mapItem(
        item: CommodityLocalLifePageResp,
        index: Int,
        page: Int
    ): StoreGoodsItemUi {
        // Any type other than 2 or 3, including null, is shown as 0.
        val localLifeType = when (item.localLifeType) {
            2 -> 2
            3 -> 3
            else -> 0
        }
        return StoreGoodsItemUi(
            id = buildGoodsId(item, index, page),
            commodityId = item.id?.toString().orEmpty(),
            skuId = item.skuId?.toString(),
            title = item.name?.takeIf { it.isNotBlank() } ?: "商品",
            priceText = buildPriceText(item.unitPrice, item.originalPrice),
            timeText = buildTimeText(item),
            imageUrl = item.mainPic.orEmpty(),
            tab = goodsTab(item),
            statusTags = buildStatusTags(item),
            localLifeType = localLifeType
        )
    }

    private fun buildGoodsId(
        item: CommodityLocalLifePageResp,
        index: Int,
        page: Int
    ): String {
        // Example: id 88 gives "88"; with no id and skuId 7 the result is "sku_7"; with neither,
        // page 3 at index 1 gives "goods_3_1".
        return when {
            item.id != null -> item.id.toString()
            item.skuId != null -> "sku_${item.skuId}"
            else -> "goods_${page}_$index"
        }
    }

    /**
     * Uses unitPrice first, then originalPrice, then zero.
     */
    private fun buildPriceText(unitPrice: BigDecimal?, originalPrice: BigDecimal?): String {
        val amount = unitPrice ?: originalPrice ?: BigDecimal.ZERO
        return "¥${formatAmount(amount)}"
    }

    /**
     * Rounds half-up to two places, then drops trailing zeros and avoids exponent form: 12.345
     * gives 12.35, 12.50 gives 12.5, and 100 gives 100 rather than 1E+2.
     */
    private fun formatAmount(value: BigDecimal): String {
        val scaled = value.setScale(2, RoundingMode.HALF_UP)
        return scaled.stripTrailingZeros().toPlainString().let { if (it == "-0") "0" else it }
    }

    /**
     * A missing totalCount reads as 0, which makes fetchGoods fall back to the full-page check.
     */
    private fun parseGoodsPage(data: org.json.JSONObject?): CommodityLocalLifePageData {
        if (data == null) return CommodityLocalLifePageData()
        return CommodityLocalLifePageData(
            totalCount = data.optInt("totalCount", 0),
            data = parseGoodsItems(data.optJSONArray("data"))
        )
    }

    /**
     * Entries that are not objects are skipped. Blank or JSON-null strings become null, and
     * localLifeType is kept only when it resolves to 2 or 3.
     */
    private fun parseGoodsItems(array: org.json.JSONArray?): List<CommodityLocalLifePageResp> {
        if (array == null) return emptyList()
        return buildList {
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                add(
                    CommodityLocalLifePageResp(
                        id = obj.optLongOrNull("id"),
                        name = if (obj.isNull("name")) null else obj.optString("name").takeIf { it.isNotBlank() },
                        mainPic = if (obj.isNull("mainPic")) null else obj.optString("mainPic").takeIf { it.isNotBlank() },
                        skuId = obj.optLongOrNull("skuId"),
                        unitPrice = obj.optBigDecimal("unitPrice"),
                        sellingPoint = obj.optStringList("sellingPoint"),
                        originalPrice = obj.optBigDecimal("originalPrice"),
                        status = obj.optIntOrNull("status"),
                        statusName = if (obj.isNull("statusName")) null else obj.optString("statusName").takeIf { it.isNotBlank() },
                        stock = obj.optIntOrNull("stock"),
                        hasStock = obj.optBooleanOrNull("hasStock"),
                        salesPeriod = obj.optIntOrNull("salesPeriod"),
                        limitTimeStart = obj.optOffsetDateTime("limitTimeStart"),
                        limitTimeEnd = obj.optOffsetDateTime("limitTimeEnd"),
                        localLifeType = parseListRowLocalLifeType(obj).takeIf { it == 2 || it == 3 }
                    )
                )
            }
        }
    }

    /**
     * Takes the first positive value among localLifeType and type on the row, then the same two
     * keys inside localLifeResp; returns 0 when none is found.
     */
    private fun parseListRowLocalLifeType(obj: JSONObject): Int {
        obj.optIntOrNull("localLifeType")?.takeIf { it > 0 }?.let { return it }
        obj.optIntOrNull("type")?.takeIf { it > 0 }?.let { return it }
        val nested = obj.optJSONObject("localLifeResp") ?: return 0
        nested.optIntOrNull("localLifeType")?.takeIf { it > 0 }?.let { return it }
        nested.optIntOrNull("type")?.takeIf { it > 0 }?.let { return it }
        return 0
    }

    /**
     * Expired takes precedence over sold out, and anything else counts as selling.
     */
    private fun goodsTab(item: CommodityLocalLifePageResp): StoreGoodsTab {
        return when {
            isExpiredCommodity(item) -> StoreGoodsTab.Expired
            isSoldOutCommodity(item) -> StoreGoodsTab.SoldOut
            else -> StoreGoodsTab.Selling
        }
    }

    private fun matchesTab(item: CommodityLocalLifePageResp, tab: StoreGoodsTab): Boolean {
        return when (tab) {
            // Selling excludes sold-out rows even though both tabs request status 5.
            StoreGoodsTab.Selling -> isPublishedCommodity(item) && !isSoldOutCommodity(item)
            StoreGoodsTab.Expired -> isExpiredCommodity(item)
            StoreGoodsTab.SoldOut -> isSoldOutCommodity(item)
        }
    }

    /**
     * A present status decides alone, and only 5 counts as published. Without a status, the row
     * counts as published unless statusName mentions being off shelf, expired or ended, so a row
     * with neither field is published.
     */
    private fun isPublishedCommodity(item: CommodityLocalLifePageResp): Boolean {
        item.status?.let { return it == 5 }
        val statusName = item.statusName.orEmpty().trim()
        return !statusName.contains("下架") &&
            !statusName.contains("过期") &&
            !statusName.contains("结束")
    }

    /**
     * Mirrors isPublishedCommodity: status 6, or, with no status, one of the same three keywords.
     */
    private fun isExpiredCommodity(item: CommodityLocalLifePageResp): Boolean {
        item.status?.let { return it == 6 }
        val statusName = item.statusName.orEmpty().trim()
        return statusName.contains("下架") ||
            statusName.contains("过期") ||
            statusName.contains("结束")
    }

    /**
     * Only published rows can be sold out. A sold-out keyword in statusName decides first, then
     * stock at or below 0 when stock is present, then hasStock; a null hasStock counts as in
     * stock.
     */
    private fun isSoldOutCommodity(item: CommodityLocalLifePageResp): Boolean {
        if (!isPublishedCommodity(item)) return false
        val statusName = item.statusName.orEmpty().trim()
        if (
            statusName.contains("抢光") ||
            statusName.contains("售罄") ||
            statusName.contains("售完")
        ) {
            return true
        }
        item.stock?.let { return it <= 0 }
        return item.hasStock == false
    }

    /**
     * Shows the end time as valid-before text whenever one exists. Without an end time, expired
     * rows fall back to the status name or an off-shelf label, sold-out rows to a snapped-up
     * message, and the rest to long-term validity.
     */
    private fun buildTimeText(item: CommodityLocalLifePageResp): String {
        val endText = formatDisplayTime(item.limitTimeEnd)
        val statusName = meaningfulStatusName(item.statusName)
        return when {
            isExpiredCommodity(item) -> {
                when {
                    endText.isNotEmpty() -> "$endText 前有效"
                    statusName.isNotBlank() -> statusName
                    else -> "已下架"
                }
            }
            isSoldOutCommodity(item) -> {
                when {
                    endText.isNotEmpty() -> "$endText 前有效"
                    else -> "当前活动已抢光"
                }
            }
            endText.isNotEmpty() -> "$endText 前有效"
            !isExpiredCommodity(item) && !isSoldOutCommodity(item) -> "长期有效"
            else -> statusName.ifBlank { "进行中" }
        }
    }

    /**
     * Returns at most two tags. Expired and sold-out rows get one status tag. Other rows get up to
     * two selling points, then sales-period tags only when there are no selling points, then the
     * status name. The low-stock tag is added last, so it survives the final cut only when fewer
     * than two tags came before it: two selling points with stock 5 leave no room for it.
     */
    private fun buildStatusTags(item: CommodityLocalLifePageResp): List<StoreGoodsStatusTagUi> {
        val tags = mutableListOf<StoreGoodsStatusTagUi>()
        val expired = isExpiredCommodity(item)
        val soldOut = isSoldOutCommodity(item)
        val statusName = meaningfulStatusName(item.statusName)
        val sellingPoints = item.sellingPoint.orEmpty().map { it.trim() }.filter { it.isNotBlank() }

        when {
            expired -> appendTag(tags, statusName.ifEmpty { "已下架" })
            soldOut -> appendTag(tags, statusName.ifEmpty { "已抢光" })
            else -> {
                sellingPoints.take(2).forEach { appendTag(tags, it) }
                if (sellingPoints.isEmpty()) {
                    buildSalesPeriodTags(item).forEach { appendTag(tags, it) }
                }
                if (statusName.isNotEmpty()) {
                    appendTag(tags, statusName)
                }
            }
        }

        // A missing stock counts as 0 and so never shows the low-stock tag.
        val stock = item.stock ?: 0
        val showLowStock = !expired && !soldOut && stock in 1..100
        if (showLowStock) {
            appendTag(tags, "仅剩 $stock 份")
        }

        return tags.take(2)
    }

    /**
     * Trims the text and ignores blank or already present tags, so the same selling point sent
     * twice yields one tag.
     */
    private fun appendTag(tags: MutableList<StoreGoodsStatusTagUi>, text: String) {
        val normalized = text.trim()
        if (normalized.isBlank() || tags.any { it.text == normalized }) return
        tags += StoreGoodsStatusTagUi(
            text = normalized,
            textColor = tagTextColor(normalized),
            backgroundColor = tagBackgroundColor(normalized)
        )
    }

    /**
     * The first matching keyword picks the color, so the order matters when a text holds more than
     * one: only-left, limited, near-expiry, off-peak, then sold-out or off-shelf words, and
     * otherwise a default.
     */
    private fun tagTextColor(text: String): Color {
        return when {
            "仅剩" in text -> Color(0xFFF3C26B)
            "限量" in text -> Color(0xFF7C84FF)
            "临期" in text -> Color(0xFFFF7A70)
            "闲时" in text -> Color(0xFFFF9B5D)
            "抢光" in text || "售罄" in text || "售完" in text || "下架" in text -> Color(0xFF8A8EA3)
            else -> Color(0xFFC7CAD7)
        }
    }

    /**
     * Uses the same keyword order as tagTextColor, so a tag's text and background colors come from
     * the same branch.
     */
    private fun tagBackgroundColor(text: String): Color {
        return when {
            "仅剩" in text -> Color(0xFF31271D)
            "限量" in text -> Color(0xFF232A47)
            "临期" in text -> Color(0xFF3A2228)
            "闲时" in text -> Color(0xFF36241B)
            "抢光" in text || "售罄" in text || "售完" in text || "下架" in text -> Color(0xFF2A2D39)
            else -> Color(0xFF313543)
        }
    }

    /**
     * Labels that only say the item is on shelf or in progress are blanked, so they never become a
     * tag or time text.
     */
    private fun meaningfulStatusName(statusName: String?): String {
        val value = statusName.orEmpty().trim()
        if (
            value.isBlank() ||
            value == "已上架" ||
            value == "上架" ||
            value == "进行中"
        ) {
            return ""
        }
        return value
    }

    /**
     * When StoreGoodsSalesPeriod.fromValue returns null, no tags are added. Cyclic periods get an
     * off-peak tag plus the time range when both limits exist, and custom periods get only the
     * range.
     */
    private fun buildSalesPeriodTags(item: CommodityLocalLifePageResp): List<String> {
        return when (StoreGoodsSalesPeriod.fromValue(item.salesPeriod)) {
            StoreGoodsSalesPeriod.Unlimited -> listOf("无限制")
            StoreGoodsSalesPeriod.Today -> listOf("临期")
            StoreGoodsSalesPeriod.Cyclicality -> {
                val timeRange = buildTimeRangeText(item)
                if (timeRange.isBlank()) listOf("闲时") else listOf("闲时", timeRange)
            }
            StoreGoodsSalesPeriod.Custom -> {
                val timeRange = buildTimeRangeText(item)
                if (timeRange.isBlank()) emptyList() else listOf(timeRange)
            }
            null -> emptyList()
        }
    }

    /**
     * Needs both limits. Each is formatted as HH:mm in its own offset, giving for example
     * 09:00-18:00.
     */
    private fun buildTimeRangeText(item: CommodityLocalLifePageResp): String {
        val start = item.limitTimeStart ?: return ""
        val end = item.limitTimeEnd ?: return ""
        val formatter = DateTimeFormatter.ofPattern("HH:mm")
        return "${start.format(formatter)}-${end.format(formatter)}"
    }

    /**
     * Compares the time's own local date with the device's current date. The same day shows a
     * today prefix with HH:mm, the same year shows month/day and time, and any other year includes
     * the year.
     */
    private fun formatDisplayTime(time: OffsetDateTime?): String {
        if (time == null) return ""
        val now = OffsetDateTime.now()
        val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
        val timeText = time.format(timeFormatter)
        return when {
            time.toLocalDate() == now.toLocalDate() -> "今日 $timeText"
            time.year == now.year -> time.format(DateTimeFormatter.ofPattern("M/d HH:mm"))
            else -> time.format(DateTimeFormatter.ofPattern("yyyy/M/d HH:mm"))
        }
    }

    private companion object {
        const val TAG = "StoreGoodsRepository"
        const val OFF_PUBLISH_PATH = "product/app/commodity/local-life/offPublish"
        const val OFFLINE_SHOP_ID = 16L
    }
}

/**
 * isNull is true for a missing key as well as for JSON null. Reading through the string form
 * accepts numbers sent as strings, and toLong drops any fraction, so 12.9 reads as 12; non-numeric
 * text gives null.
 */
private fun JSONObject.optLongOrNull(name: String): Long? =
    if (isNull(name)) null else opt(name).toString().toBigDecimalOrNull()?.toLong()

private fun JSONObject.optIntOrNull(name: String): Int? = optLongOrNull(name)?.toInt()

private fun JSONObject.optBigDecimal(name: String): BigDecimal? =
    if (isNull(name)) null else opt(name).toString().toBigDecimalOrNull()

/**
 * Only the exact strings true or false are accepted, so 1 or TRUE give null.
 */
private fun JSONObject.optBooleanOrNull(name: String): Boolean? =
    if (isNull(name)) null else opt(name).toString().toBooleanStrictOrNull()

/**
 * A missing or non-array value gives an empty list, and blank entries are dropped.
 */
private fun JSONObject.optStringList(name: String): List<String> {
    val array = optJSONArray(name) ?: return emptyList()
    return (0 until array.length()).mapNotNull { array.optString(it).takeIf { s -> s.isNotBlank() } }
}

/**
 * Needs ISO-8601 text with an offset such as +08:00. Blank, missing or unparsable values give null
 * rather than throwing.
 */
private fun JSONObject.optOffsetDateTime(name: String): OffsetDateTime? =
    optString(name).takeIf { it.isNotBlank() }?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() }
