/*
 * Fetches a commodity's detail over HTTP and maps the loosely typed JSON into the screen's UI
 * models. loadDetail fetches and maps the detail first, because the merchant member id it yields
 * is needed to page that merchant's other products and reviews; those lists are then copied into
 * the result. Every request goes through requestData, which builds the URL from Retrofit's base
 * URL and runs the call synchronously. It returns only the "data" object of a successful response
 * whose code is 1000. The opt*Compat helpers accept missing, null, numeric or string-typed fields
 * and fall back to zero, empty strings or empty lists, so the mapping rarely throws.
 */
package com.belleria.app.ui.explore

import android.text.format.DateUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit

/**
 * Holds no state besides the Retrofit instance, so calls are independent and each one issues fresh
 * requests.
 */
class CommodityDetailRepository(private val retrofit: Retrofit) {

    /**
     * Failures in the detail request itself reach the caller, while the products and reviews
     * helpers swallow their own errors and return empty lists.
     */
    suspend fun loadDetail(commodityId: String): CommodityDetailUiModel = withContext(Dispatchers.IO) {
        runCatching {
            // A null payload or any exception during fetch or mapping is passed on to the caller.
            val payload = requestData(
                path = "product/app/shop/store/getCommodityDetail",
                queryParams = mapOf("commodityId" to commodityId),
            ) ?: throw IllegalStateException("Commodity detail unavailable: $commodityId")

            // Mapping happens before the follow-up calls because they are keyed by the mapped
            // tradeMerchantMemberId. When that id is 0, both helpers return empty lists without
            // sending a request.
            val detail = mapDetail(payload)
            // The current commodity id is passed along so the product being viewed is left out of
            // its merchant's list.
            val otherProducts = loadOtherProducts(detail.tradeMerchantMemberId, commodityId)
            val reviews = loadReviews(detail.tradeMerchantMemberId)
            detail.copy(reviews = reviews, otherProducts = otherProducts)
        }.getOrThrow()
    }

    /**
     * Returns the page's items plus the server's totalCount. Because the current commodity is
     * filtered out after paging, the list can hold fewer items than pageSize, and the count is not
     * adjusted. A missing data object or any exception yields (empty, 0).
     */
    suspend fun loadMerchantProducts(
        memberId: Long,
        currentCommodityId: String? = null,
        status: Int? = null,
        current: Int = 1,
        pageSize: Int = 10,
    ): Pair<List<MerchantProductUiModel>, Long> = withContext(Dispatchers.IO) {
        if (memberId <= 0L) return@withContext Pair(emptyList(), 0L)
        runCatching {
            // A linked map keeps the query parameters in insertion order, with status, when given,
            // appended last.
            val queryParams = linkedMapOf(
                "memberId" to memberId.toString(),
                "current" to current.toString(),
                "pageSize" to pageSize.toString(),
            )
            if (status != null) queryParams["status"] = status.toString()
            val data = requestData(
                path = "product/app/commodity/local-life/getCommodityList",
                queryParams = queryParams,
            ) ?: return@runCatching Pair(emptyList<MerchantProductUiModel>(), 0L)

            val totalCount = data.optLong("totalCount", 0L)
            // Array entries that are not JSON objects are dropped before mapping.
            val items = data.optJSONArray("data").toJsonObjectList().map { mapOtherProduct(it) }
            // Mapped ids are non-null strings, so a null currentCommodityId removes nothing.
            Pair(items.filter { it.id != currentCommodityId }, totalCount)
        }.getOrElse { Pair(emptyList<MerchantProductUiModel>(), 0L) }
    }

    private suspend fun loadOtherProducts(memberId: Long, currentCommodityId: String?): List<MerchantProductUiModel> {
        // Only the first page of 10 items with status 5 is requested, and the total count is
        // discarded.
        return loadMerchantProducts(memberId, currentCommodityId, status = 5).first
    }

    /**
     * Not a suspend function, so the request blocks the calling thread; from loadDetail it runs
     * inside the IO context. It requests the first page of 5 comments for the merchant as
     * subMemberId.
     */
    private fun loadReviews(memberId: Long): List<MerchantReviewUiModel> {
        if (memberId <= 0L) return emptyList()
        return runCatching {
            val data = requestData(
                path = "member/app/trade/comment/page",
                queryParams = mapOf(
                    "current" to "1",
                    "pageSize" to "5",
                    "subMemberId" to memberId.toString(),
                ),
            ) ?: return@runCatching emptyList<MerchantReviewUiModel>()

            data.optJSONArray("data").toJsonObjectList().map { mapReview(it) }
        }.getOrElse { emptyList() }
    }

    /**
     * The path is appended as already-encoded, slash-separated segments, while query values are
     * encoded by addQueryParameter. The call uses execute and blocks, so callers must be off the
     * main thread. A malformed JSON body throws out of this method to the caller's runCatching.
     */
    private fun requestData(path: String, queryParams: Map<String, String>): JSONObject? {
        val urlBuilder = retrofit.baseUrl().newBuilder()
            .addEncodedPathSegments(path)
        queryParams.forEach { (key, value) ->
            urlBuilder.addQueryParameter(key, value)
        }
        val requestUrl = urlBuilder.build().toString()
        // Verbose logging is limited to the detail endpoint.
        val isCommodityDetail = path == "product/app/shop/store/getCommodityDetail"
        if (isCommodityDetail) {
            Log.d(TAG, "getCommodityDetail url=$requestUrl queryParams=$queryParams")
        }

        val request = Request.Builder()
            .url(requestUrl)
            .get()
            .addHeader("Accept", "application/json")
            .build()
        // use closes the response whichever return path is taken.
        retrofit.callFactory().newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty().ifBlank { "{}" }
            if (isCommodityDetail) {
                logLong(TAG, "getCommodityDetail response http=${response.code} body=", body)
            }
            // Non-2xx responses return null before the body is parsed.
            if (!response.isSuccessful) return null
            val root = JSONObject(body)
            val bizCode = root.optInt("code")
            if (isCommodityDetail) {
                Log.d(TAG, "getCommodityDetail response bizCode=$bizCode msg=${root.optString("msg")} hasData=${root.has("data")}")
            }
            // A missing code reads as 0 and, like any code other than 1000, yields null. A present
            // code with no data object also yields null.
            if (bizCode != 1000) return null
            return root.optJSONObject("data")
        }
    }

    /** 超长文本按 [chunkSize] 分段输出，避免被 Logcat 截断。 */
    private fun logLong(tag: String, prefix: String, text: String, chunkSize: Int = 3500) {
        if (text.length <= chunkSize) {
            Log.d(tag, prefix + text)
            return
        }
        // For example, 8000 characters with chunkSize 3500 log as part 0 [0,3500), part 1
        // [3500,7000) and part 2 [7000,8000), followed by the total-length line. Text that fits
        // logs once, with no part label and no total.
        var part = 0
        var start = 0
        while (start < text.length) {
            val end = min(start + chunkSize, text.length)
            Log.d(tag, "$prefix[part $part] ${text.substring(start, end)}")
            part++
            start = end
        }
        Log.d(tag, "$prefix...(total ${text.length} chars)")
    }

    /**
     * Price, SKU id and the SKU store-id fallbacks come from the first SKU only, while stock sums
     * every SKU. The reviews and otherProducts fields are left empty here for loadDetail to fill.
     */
    private fun mapDetail(payload: JSONObject): CommodityDetailUiModel {
        val skuArray = payload.optJSONArray("commoditySkuList")
        // A missing SKU list becomes an empty object, so every SKU lookup below falls back to its
        // default.
        val sku = skuArray?.optJSONObject(0) ?: JSONObject()
        val localLife = payload.optJSONObject("localLifeResp") ?: JSONObject()

        val unitPriceObject = sku.optJSONObject("unitPrice")
        // firstNumberValue returns 0.0 rather than null. So once a unitPrice object exists, even
        // with a non-numeric first value, the top-level "min" fallback is never reached; "min"
        // applies only when unitPrice is absent.
        val currentPrice = unitPriceObject?.firstNumberValue()
            ?: payload.optDoubleCompat("min")
            ?: 0.0

        // The original price falls back to "max" and then to the sale price, so a product with
        // neither shows no discount.
        val originalPrice = sku.optDoubleCompat("originalPrice")
            ?: payload.optDoubleCompat("max")
            ?: currentPrice

        val stock = resolveDetailStockCount(payload, skuArray, localLife)

        val backPics = payload.optJSONArray("backPicList").toStringList()
        val mainPic = payload.optStringCompat("mainPic").takeIf { it.isNotBlank() }
        val mainVideo = payload.optStringCompat("mainVideo").takeIf { it.isNotBlank() }
        // With a video, the hero images are the back pictures alone, which may be empty, and
        // mainPic becomes the poster. Without one, mainPic is used only when there are no back
        // pictures. For example, no video, no back pictures and mainPic "a.jpg" give images
        // ["a.jpg"] and a null poster.
        val images = if (mainVideo != null) backPics else backPics.ifEmpty { listOfNotNull(mainPic) }
        val mediaVideo = mainVideo
        val mediaCover = if (mainVideo != null) mainPic else null

        // Tag names are read only when sellingPoint is missing or yields no non-blank strings;
        // blank tag names are dropped.
        val sellingPoints = payload.optJSONArray("sellingPoint").toStringList().ifEmpty {
            payload.optJSONArray("commodityTag").toJsonObjectList()
                .mapNotNull { tag -> tag.optStringCompat("tagName").takeIf { it.isNotBlank() } }
        }

        // The location string is read as "latitude,longitude"; see parseLocation for the
        // fallbacks.
        val (latitude, longitude) = parseLocation(localLife.optStringCompat("location"))
        val tradeMerchantMemberId = payload.optLongCompat("memberId")

        // 门店 id 依次取顶层、localLifeResp、SKU 上的 storeId / shopId，大于 0 才采用
        val storeId = payload.optLongCompat("storeId").takeIf { it > 0L }
            ?: payload.optLongCompat("shopId").takeIf { it > 0L }
            ?: localLife.optLongCompat("storeId").takeIf { it > 0L }
            ?: localLife.optLongCompat("shopId").takeIf { it > 0L }
            ?: sku.optLongCompat("storeId").takeIf { it > 0L }
            ?: sku.optLongCompat("shopId").takeIf { it > 0L }
            ?: 0L

        // A blank storeName falls back to memberName, which may itself be empty.
        val merchantName = payload.optStringCompat("storeName").takeIf { it.isNotBlank() }
            ?: payload.optStringCompat("memberName")

        // A non-positive "type" falls back to "localLifeType", and then to 0.
        val lifeSubType = localLife.optIntCompat("type").takeIf { it > 0 }
            ?: localLife.optIntCompat("localLifeType").takeIf { it > 0 }
            ?: 0

        // Structured usage sections are parsed only for subtypes 2 and 3; any other subtype gets
        // an empty list.
        val usageRemarkSections = when (lifeSubType) {
            2, 3 -> parseUsageRemarkSections(payload, localLife)
                .filter { it.title.isNotBlank() || it.infos.any { line -> line.isNotBlank() } }
            else -> emptyList()
        }

        // Each remark contributes its first non-blank value among content, remark, text and title;
        // remarks with none are dropped.
        val remarks = payload.optJSONArray("commodityRemarkList").toJsonObjectList()
            .mapNotNull { remark ->
                listOf("content", "remark", "text", "title")
                    .firstNotNullOfOrNull { key -> remark.optStringCompat(key).takeIf { it.isNotBlank() } }
            }
        val dishListRaw = localLife.optJSONArray("dishList")
        val dishList = dishListRaw.toJsonObjectList()
            .mapNotNull { dish -> formatDishListItem(dish) }
        val tuanDishGroups = parseTuanDishGroups(dishListRaw, lifeSubType)
        // For subtype 3 with at least one group, the flat dish lines are hidden so each dish
        // appears once, in its group.
        val visibleDishList = if (lifeSubType == 3 && tuanDishGroups.isNotEmpty()) {
            emptyList()
        } else {
            dishList
        }
        val autoCancelRule = localLife.optIntCompat("autoCancelRule")
        val autoCancelTime = localLife.optIntCompat("autoCancelTime")
        // tradeSkuId, set below, prefers the SKU's skuId when positive and otherwise uses its id.
        // storeName reuses the merchant name shown on the store card.
        return CommodityDetailUiModel(
            id = payload.optStringCompat("id"),
            title = payload.optStringCompat("name"),
            heroImages = images,
            heroVideoUrl = mediaVideo,
            heroPosterUrl = mediaCover,
            salePrice = currentPrice,
            originalPrice = originalPrice,
            stockCount = stock,
            localLifeSubType = lifeSubType,
            tags = sellingPoints,
            validityText = formatValidity(localLife.optStringCompat("limitTimeEnd")),
            businessHours = formatCancelRule(autoCancelRule, autoCancelTime),
            usageRemarkSections = usageRemarkSections,
            usageNotesHtml = if (usageRemarkSections.isEmpty()) {
                (if (lifeSubType == 2 || lifeSubType == 3) {
                    // When there are no sections, subtypes 2 and 3 skip instructionsForUse and use
                    // the joined remarks. Other subtypes use the trimmed instructions and fall
                    // back to the remarks. The result is null if both are blank.
                    null
                } else {
                    localLife.optStringCompat("instructionsForUse").trim().takeIf { it.isNotBlank() }
                }) ?: remarks.joinToString("\n").takeIf { it.isNotBlank() }
            } else null,
            tuanDishGroups = tuanDishGroups,
            descriptionImages = emptyList(),
            store = CommodityStoreUiModel(
                name = merchantName,
                distanceText = "",
                latitude = latitude,
                longitude = longitude,
                address = localLife.optStringCompat("address"),
                phone = "",
            ),
            praiseRate = payload.optIntCompat("creditScore"),
            otherProducts = emptyList(),
            authorRecommendation = "",
            descriptionRemarks = visibleDishList,
            descriptionText = "",
            tradeProductId = payload.optLongCompat("id"),
            tradeSkuId = sku.optLongCompat("skuId").takeIf { it > 0L } ?: sku.optLongCompat("id"),
            tradeMerchantMemberId = tradeMerchantMemberId,
            storeId = storeId,
            storeName = merchantName,
            autoCancelRule = autoCancelRule,
            autoCancelTime = autoCancelTime,
            reviews = emptyList(),
        )
    }

    /** 外卖/团购：多组 remarks，每组 title + infos。 */
    private fun parseUsageRemarkSections(payload: JSONObject, localLife: JSONObject): List<CommodityUsageRemarkSection> {
        // 先取顶层 remarks，否则回退到 localLifeResp.remarks。
        val raw = when {
            // has plus isNull means an explicit JSON null at the top level counts as absent and
            // falls through to localLifeResp.
            payload.has("remarks") && !payload.isNull("remarks") -> payload.opt("remarks")
            localLife.has("remarks") && !localLife.isNull("remarks") -> localLife.opt("remarks")
            else -> null
        }

        // A single section object is wrapped into a one-element array. A string, number or missing
        // value produces no sections.
        val arrayOfSections = when (raw) {
            is JSONArray -> raw
            is JSONObject -> JSONArray().put(raw)
            else -> null
        } ?: return emptyList()

        return buildList {
            for (i in 0 until arrayOfSections.length()) {
                // Entries that are not objects are skipped, and so are sections with neither a
                // title nor any info line.
                val section = arrayOfSections.optJSONObject(i) ?: continue
                val title = section.optStringCompat("title").trim()
                val infos = parseRemarkInfos(section)
                if (title.isBlank() && infos.isEmpty()) continue
                add(CommodityUsageRemarkSection(title = title, infos = infos))
            }
        }
    }

    private fun parseRemarkInfos(section: JSONObject): List<String> {
        // Only the first key that is present and non-null is used, even if it yields no lines;
        // later keys are not consulted.
        val infosKey = listOf("infos", "infoList", "lines").firstOrNull { section.has(it) && !section.isNull(it) }
            ?: return emptyList()
        val raw = section.opt(infosKey)
        if (raw is JSONArray) {
            return buildList {
                for (j in 0 until raw.length()) {
                    if (raw.isNull(j)) continue
                    // Objects contribute text, then content, then value, whichever is first
                    // non-blank. Numbers and other values are stringified, and blank lines are
                    // dropped.
                    val line = when (val item = raw.opt(j)) {
                        is String -> item.trim()
                        is JSONObject -> item.optStringCompat("text").ifBlank {
                            item.optStringCompat("content").ifBlank { item.optStringCompat("value") }
                        }.trim()
                        else -> item?.toString()?.trim().orEmpty()
                    }
                    if (line.isNotBlank()) add(line)
                }
            }
        }
        if (raw is String) {
            // A plain string is split on newlines and on full-width and ASCII semicolons, so
            // "a；b\nc" becomes [a, b, c].
            return raw.split('\n', '；', ';').map { it.trim() }.filter { it.isNotBlank() }
        }
        return emptyList()
    }

    /**
     * Unlike the detail payload, unitPrice is read here as a plain number. The description joins
     * validity and address with " · ", so both present gives "<validity> · <address>", and one
     * blank part leaves just the other.
     */
    private fun mapOtherProduct(item: JSONObject): MerchantProductUiModel {
        val sellingPoint = item.optJSONArray("sellingPoint").toStringList().firstOrNull().orEmpty()
        val stock = item.optIntCompat("stock")
        val goodsType = item.optIntCompat("type").takeIf { it > 0 }
            ?: item.optIntCompat("localLifeType").takeIf { it > 0 }
            ?: 0
        val validUntilShort = formatValidity(item.optStringCompat("limitTimeEnd")).ifBlank { "" }
        val merchantAddress = item.optStringCompat("address")
        val locationAndRemaining = listOfNotNull(
            validUntilShort.takeIf { it.isNotBlank() },
            merchantAddress.takeIf { it.isNotBlank() },
        ).joinToString(" · ")
        // The stock text is suppressed for types 2 and 3. Otherwise stock 0 or below shows as sold
        // out, 1 to 10 as the low-stock text, so 10 gives "仅剩 10 份 · 库存紧张", and 11 gives "剩余 11
        // 份".
        val limitedOrRemaining = if (goodsType == 2 || goodsType == 3) {
            ""
        } else {
            when {
                stock <= 0 -> "已抢光"
                stock <= 10 -> "仅剩 $stock 份 · 库存紧张"
                else -> "剩余 $stock 份"
            }
        }
        return MerchantProductUiModel(
            id = item.optStringCompat("id"),
            name = item.optStringCompat("name"),
            imageUrl = item.optStringCompat("mainPic"),
            tag = sellingPoint,
            tagColor = if (sellingPoint.contains("限时")) {
                MerchantProductTagColor.Gold
            } else {
                MerchantProductTagColor.Purple
            },
            desc = locationAndRemaining,
            salePrice = item.optDoubleCompat("unitPrice") ?: 0.0,
            originalPrice = item.optDoubleCompat("originalPrice") ?: 0.0,
            stockText = limitedOrRemaining,
        )
    }

    private fun mapReview(item: JSONObject): MerchantReviewUiModel {
        // A blank name becomes the anonymous label, and the avatar initial is its first character.
        // A missing or non-positive star shows as 5, and an unparsable time gives an empty string.
        val userName = item.optStringCompat("memberName").ifBlank { "匿名用户" }
        return MerchantReviewUiModel(
            id = item.optStringCompat("id"),
            userName = userName,
            avatarInitial = userName.take(1),
            star = item.optIntCompat("star").takeIf { it > 0 } ?: 5,
            content = item.optStringCompat("comment"),
            timeText = formatRelativeTime(item.optStringCompat("createTime")),
        )
    }

    /** 只看第一个字段，不是数字时返回 0。 */
    private fun JSONObject.firstNumberValue(): Double {
        val keys = keys()
        if (keys.hasNext()) {
            val key = keys.next()
            optDoubleCompat(key)?.let { return it }
        }
        return 0.0
    }

    /**
     * For example, "30.5, 104.0" gives (30.5, 104.0). Parts beyond the second are ignored, an
     * unparsable part becomes 0.0, and fewer than two parts give (0.0, 0.0).
     */
    private fun parseLocation(raw: String): Pair<Double, Double> {
        val parts = raw.split(",")
        if (parts.size < 2) return 0.0 to 0.0
        val latitude = parts[0].trim().toDoubleOrNull() ?: 0.0
        val longitude = parts[1].trim().toDoubleOrNull() ?: 0.0
        return latitude to longitude
    }

    /**
     * The date is formatted in the device's default time zone. A time today becomes "今日 HH:mm
     * 前有效", other days "M月d日 HH:mm 前有效", and a blank or unparsable input gives an empty string.
     */
    private fun formatValidity(raw: String): String {
        val date = parseDate(raw) ?: return ""
        val isToday = DateUtils.isToday(date.time)
        val formatter = SimpleDateFormat(
            if (isToday) "HH:mm" else "M月d日 HH:mm",
            Locale.CHINA,
        )
        return if (isToday) {
            "今日 ${formatter.format(date)} 前有效"
        } else {
            "${formatter.format(date)} 前有效"
        }
    }

    /**
     * Negative minutes clamp to 0. Rules other than 2 and 3 produce an empty string, and the
     * result is stored as businessHours.
     */
    private fun formatCancelRule(autoCancelRule: Int, autoCancelTime: Int): String {
        val minutes = autoCancelTime.coerceAtLeast(0)
        return when (autoCancelRule) {
            2 -> "下单后 $minutes 分钟内到店核销，超时将自动取消"
            3 -> "售卖结束前 $minutes 分钟未核销，将自动取消"
            else -> ""
        }
    }

    private fun formatRelativeTime(raw: String): String {
        val date = parseDate(raw) ?: return ""
        // Times are rounded to minute resolution with abbreviated units; future timestamps come
        // out as relative future spans.
        return DateUtils.getRelativeTimeSpanString(
            date.time,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE,
        ).toString()
    }

    /** 无团购分组或非团购时使用：「名称 x数量 ¥单价」一行。 */
    private fun formatDishListItem(item: JSONObject): String? {
        // For example, name "Latte", quantity 2 and price 12.5 give "Latte x2 ¥12.5". A price of
        // 3.0 prints as "¥3", and a zero quantity or price is omitted, leaving just the name.
        val name = item.optStringCompat("name").trim()
        if (name.isBlank()) return null
        val quantity = item.optIntCompat("quantity").takeIf { it > 0 }
        val price = item.optDoubleCompat("price")
        val meta = buildList {
            if (quantity != null) add("x$quantity")
            if (price != null && price > 0) add("¥${price.formatAmount()}")
        }.joinToString(" ")
        return if (meta.isBlank()) name else "$name $meta"
    }

    /**
     * Groups keep the order in which their names first appear, via the LinkedHashMap. Nameless
     * dishes are skipped, a blank group becomes "套餐", quantity defaults to 1 and the unit to "份".
     * With no named dishes, mapDetail keeps the flat list instead.
     */
    private fun parseTuanDishGroups(dishListArray: JSONArray?, lifeSubType: Int): List<CommodityTuanDishGroupUi> {
        if (lifeSubType != 3) return emptyList()
        val linesByGroup = LinkedHashMap<String, MutableList<CommodityTuanDishLineUi>>()
        for (item in dishListArray.toJsonObjectList()) {
            val name = item.optStringCompat("name").trim()
            if (name.isBlank()) continue
            val group = item.optStringCompat("group").trim().ifBlank { "套餐" }
            val quantity = item.optIntCompat("quantity").takeIf { it > 0 } ?: 1
            val price = item.optDoubleCompat("price")
            val unit = item.optStringCompat("unit").trim().ifBlank { "份" }
            linesByGroup.getOrPut(group) { mutableListOf() }.add(
                CommodityTuanDishLineUi(
                    dishName = name,
                    quantity = quantity,
                    quantityUnit = unit,
                    priceDisplay = formatTuanLinePrice(price),
                    tags = parseDishLineTagsFromObject(item),
                ),
            )
        }
        if (linesByGroup.isEmpty()) return emptyList()
        return linesByGroup.map { (title, lines) ->
            CommodityTuanDishGroupUi(category = title, lines = lines)
        }
    }

    /**
     * A missing, zero or negative price gives an empty string rather than "¥0".
     */
    private fun formatTuanLinePrice(price: Double?): String =
        if (price != null && price > 0) "¥${price.formatAmount()}" else ""

    /** 优先取 `tags`，否则回退到 `tag` / `labels` / `sellingPoint`。 */
    private fun parseDishLineTagsFromObject(obj: JSONObject): List<String> {
        val rawTags = obj.opt("tags")
        if (rawTags is JSONArray) {
            // The set removes labels repeated across cells while keeping first-seen order.
            val labels = LinkedHashSet<String>()
            for (i in 0 until rawTags.length()) {
                if (rawTags.isNull(i)) continue
                val cell = rawTags.opt(i)?.toString()?.trim().orEmpty()
                if (cell.isBlank()) continue
                parseMealLineTagLabels(cell).forEach { labels.add(it) }
            }
            return labels.toList()
        }
        // A non-blank string in tags is parsed directly and returned without de-duplication.
        if (rawTags is String && rawTags.trim().isNotEmpty()) {
            return parseMealLineTagLabels(rawTags.trim())
        }
        // The fallback keys are tried in order; if all are blank, the empty string parses to an
        // empty list.
        val single = obj.optStringCompat("tag").ifBlank {
            obj.optStringCompat("labels").ifBlank { obj.optStringCompat("sellingPoint") }
        }
        return parseMealLineTagLabels(single)
    }

    /**
     * 从标签文本中提取展示标签：
     * - 「网友推荐 TOP.n」（空白归一为单个空格）
     * - 「商家招牌」
     * - 以上都没有时按空白拆分，最多取 4 个
     */
    private fun parseMealLineTagLabels(tag: String): List<String> {
        if (tag.isBlank()) return emptyList()
        val out = ArrayList<String>()
        val mealNetTopRegex = Regex("""网友推荐\s*TOP\.\d+""", RegexOption.IGNORE_CASE)
        // Only the first match is kept, in its original case, with runs of whitespace collapsed.
        // For example, "网友推荐  top.3 商家招牌" gives ["网友推荐 top.3", "商家招牌"], while "a b c d e" with
        // neither marker gives [a, b, c, d].
        mealNetTopRegex.find(tag)?.value?.replace(Regex("\\s+"), " ")?.let { out += it }
        if (tag.contains("商家招牌")) {
            out += "商家招牌"
        }
        if (out.isNotEmpty()) return out
        return tag.split(Regex("\\s+")).map { it.trim() }.filter { it.isNotEmpty() }.take(4)
    }

    /**
     * Whole values drop the fraction, so 12.0 prints as "12" and 12.5 stays "12.5".
     */
    private fun Double.formatAmount(): String =
        if (this == toLong().toDouble()) toLong().toString() else toString()

    private fun parseDate(raw: String): Date? {
        if (raw.isBlank()) return null
        // Patterns are tried in order, most specific first. DateFormat.parse accepts a matching
        // prefix and ignores trailing text. XXX reads a trailing Z marker as UTC.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
        )
        return patterns.firstNotNullOfOrNull { pattern ->
            runCatching {
                // A new formatter is created per attempt, and a ParseException just moves on to
                // the next pattern. Patterns without a zone use the device's default time zone.
                SimpleDateFormat(pattern, Locale.US).parse(raw)
            }.getOrNull()
        }
    }

    /**
     * Null and blank entries are dropped, and non-string values are stringified, so the number 12
     * becomes "12".
     */
    private fun JSONArray?.toStringList(): List<String> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until length()) {
                val value = if (isNull(index)) null else opt(index)?.toString()
                if (!value.isNullOrBlank()) add(value)
            }
        }
    }

    private fun JSONArray?.toJsonObjectList(): List<JSONObject> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until length()) {
                optJSONObject(index)?.let(::add)
            }
        }
    }

    private fun JSONObject?.optJSONObject(name: String): JSONObject {
        return this?.optJSONObject(name) ?: JSONObject()
    }

    /**
     * JSONObject.isNull is also true for a missing key, so both cases give "". Other values are
     * stringified, so 12 gives "12" and 12.0 gives "12.0".
     */
    private fun JSONObject?.optStringCompat(name: String): String {
        if (this == null || isNull(name)) return ""
        return opt(name)?.toString().orEmpty()
    }

    /** 单条 SKU 上的库存字段兼容名，取第一个存在且非 null 的字段。 */
    private fun JSONObject.optSkuStockCount(): Int {
        val keys = arrayOf("stock", "inventory", "stockCount", "stockNum", "stockQuantity")
        for (key in keys) {
            if (!has(key) || isNull(key)) continue
            return optIntCompat(key)
        }
        return 0
    }

    /** 先汇总 [commoditySkuList] 各项库存，再回退到顶层 / localLife；非 0 才采用。 */
    private fun resolveDetailStockCount(
        payload: JSONObject,
        skuArray: JSONArray?,
        localLife: JSONObject,
    ): Int {
        // For example, SKUs with stock 5 and 3 give 8. Since only a zero sum falls through, a
        // negative sum is returned as is.
        if (skuArray != null && skuArray.length() > 0) {
            var sum = 0
            for (i in 0 until skuArray.length()) {
                val row = skuArray.optJSONObject(i) ?: continue
                sum += row.optSkuStockCount()
            }
            if (sum != 0) return sum
        }
        payload.optSkuStockCount().takeIf { it != 0 }?.let { return it }
        // The localLife count is returned even when it is 0, which is the final default.
        return localLife.optSkuStockCount()
    }

    private fun JSONObject?.optIntCompat(name: String): Int {
        if (this == null) return 0
        if (!has(name) || isNull(name)) return 0

        // Numbers truncate, so 3.9 gives 3. The string "12" gives 12 and "12.7" gives 12, while
        // booleans and unparsable text give 0.
        return when (val value = opt(name)) {
            is Number -> value.toInt()
            is String -> value.trim().toIntOrNull()
                ?: value.trim().toDoubleOrNull()?.toInt()
                ?: 0
            else -> optStringCompat(name).toIntOrNull()
                ?: optDoubleCompat(name)?.toInt()
                ?: 0
        }
    }

    private fun JSONObject?.optLongCompat(name: String): Long {
        // The string path keeps large integers exact, so "42" gives 42. A double such as 42.0
        // stringifies to "42.0", fails toLongOrNull and is converted through the double path to
        // 42, and unparsable text gives 0.
        return optStringCompat(name).toLongOrNull()
            ?: optDoubleCompat(name)?.toLong()
            ?: 0L
    }

    /**
     * Returning null rather than 0 lets callers chain fallbacks with ?:. Booleans and unparsable
     * strings give null, as do missing keys.
     */
    private fun JSONObject?.optDoubleCompat(name: String): Double? {
        if (this == null || isNull(name)) return null
        return when (val value = opt(name)) {
            is Number -> value.toDouble()
            is String -> value.trim().toDoubleOrNull()
            else -> null
        }
    }

    private fun makeMockDetail(commodityId: String): CommodityDetailUiModel {
        return CommodityDetailUiModel(
            id = commodityId,
            title = "牛角包 最后5个 3元/个 先到先得",
            heroImages = listOf(
                "https://images.unsplash.com/photo-1509440159596-0249088772ff?auto=format&fit=crop&w=600&q=80",
                "https://images.unsplash.com/photo-1514933651103-005eec06c04b?auto=format&fit=crop&w=600&q=80",
                "https://images.unsplash.com/photo-1513104890138-7c749659a591?auto=format&fit=crop&w=600&q=80",
            ),
            salePrice = 3.0,
            originalPrice = 8.0,
            stockCount = 3,
            localLifeSubType = 1,
            tags = listOf("临期清仓"),
            validityText = "今日 22:00 前有效 · 1 小时内到店核销",
            businessHours = "营业时间 08:00–22:00（以门店实际公示为准）",
            usageNotesHtml = listOf(
                "可用日期\n购买后 360 天内有效",
                "使用方式\n堂食或餐前外带均可",
                "退款规则\n过期未核销自动退",
            ).joinToString("\n"),
            descriptionImages = listOf(
                "https://images.unsplash.com/photo-1513104890138-7c749659a591?auto=format&fit=crop&w=300&q=80",
                "https://images.unsplash.com/photo-1542838132-92c53300491e?auto=format&fit=crop&w=300&q=80",
                "https://images.unsplash.com/photo-1517248135467-4c7edcad34c4?auto=format&fit=crop&w=300&q=80",
            ),
            store = CommodityStoreUiModel(
                name = "星巴克大学城店",
                distanceText = "500m",
                latitude = 30.572,
                longitude = 104.066,
                address = "成都市双流区大学城路 88 号",
                phone = "028-88888888",
            ),
            praiseRate = 98,
            otherProducts = listOf(
                MerchantProductUiModel(
                    id = "other-1",
                    name = "芝士火腿三明治 临期清仓",
                    imageUrl = "https://images.unsplash.com/photo-1513104890138-7c749659a591?auto=format&fit=crop&w=200&q=80",
                    tag = "临期",
                    tagColor = MerchantProductTagColor.Purple,
                    desc = "今日闭店前 2 小时可用 · 今日 22:00 前有效",
                    salePrice = 9.0,
                    originalPrice = 22.0,
                    stockText = "仅剩 4 份 · 库存紧张",
                ),
                MerchantProductUiModel(
                    id = "other-2",
                    name = "美式咖啡 买一送一时段",
                    imageUrl = "https://images.unsplash.com/photo-1514933651103-005eec06c04b?auto=format&fit=crop&w=200&q=80",
                    tag = "限时",
                    tagColor = MerchantProductTagColor.Gold,
                    desc = "工作日 14:00–17:00 可用，适合自习搭配。",
                    salePrice = 12.0,
                    originalPrice = 28.0,
                    stockText = "今日剩余 10 份",
                ),
            ),
            reviews = listOf(
                MerchantReviewUiModel(
                    id = "r1",
                    userName = "小橘子",
                    avatarInitial = "A",
                    star = 5,
                    content = "下午来买的，牛角包还是很酥的，店员提醒尽快吃完，体验很好。",
                    timeText = "2小时前",
                ),
                MerchantReviewUiModel(
                    id = "r2",
                    userName = "Momo",
                    avatarInitial = "M",
                    star = 4,
                    content = "分量足，价格很香，就是排队稍微有点久。",
                    timeText = "昨天",
                ),
            ),
            authorRecommendation = "这家的牛角包真的很推荐！黄油香气浓郁，外酥内软，临近打烊时段买的价格非常划算。距离大学城地铁站步行5分钟，到店核销很方便。适合搭配一杯美式咖啡当下午茶，趁新鲜尽快食用口感最佳。",
            descriptionRemarks = listOf("黄油牛角包 x1 ¥3", "美式咖啡 x1 ¥12", "打包袋 x1 ¥1"),
            descriptionText = "",
            tradeProductId = 90001L,
            tradeSkuId = 90001L,
            tradeMerchantMemberId = 16L,
            storeId = 0L,
            storeName = "星巴克大学城店",
            autoCancelRule = 0,
            autoCancelTime = 0,
        )
    }

    companion object {
        /**
         * Used only by requestData's logging, which covers just the detail endpoint.
         */
        private const val TAG = "NcLifeCommodityDetail"
    }
}
