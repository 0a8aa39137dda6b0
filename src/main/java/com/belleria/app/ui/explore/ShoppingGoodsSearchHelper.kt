/*
 * Runs a paged goods search against up to three backend queries in turn and maps raw commodity
 * rows to GoodsItem. The coupon search and the app search each return early only when at least one
 * row survives mapping, and any exception they throw is swallowed so the next query runs. A
 * non-success app search response throws instead of falling through to the list query. The private
 * Any? converters accept loosely typed DTO fields given as numbers, strings or lists.
 */
package com.belleria.app.ui.explore

import com.belleria.core.common.model.GoodsItem
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.SearchCommodityDto

/** 依次尝试优惠券推荐搜索、应用商品搜索，最后回退到商品列表查询。 */
suspend fun GoodsApiService.searchShoppingGoodsPage(
    keyword: String,
    current: Int,
    pageSize: Int
): ShoppingGoodsSearchPage {
    // All three requests use the trimmed keyword. A blank keyword adds no keyword fields to the
    // coupon and list queries, but the app search still receives the empty string.
    val normalizedKeyword = keyword.trim()
    val couponRequestBody = buildMap<String, Any> {
        put("current", current)
        put("pageSize", pageSize)
        if (normalizedKeyword.isNotBlank()) {
            put("keyword", normalizedKeyword)
            put("nameMatch", normalizedKeyword)
        }
    }
    // runCatching turns any failure, such as a network error, into null, so the next source is
    // tried.
    val couponResponse = runCatching { searchAppCommodityListByCoupons(couponRequestBody) }.getOrNull()
    if (couponResponse != null && couponResponse.isSuccess) {
        val mappedCoupons = couponResponse.data?.list.orEmpty().mapNotNull { row ->
            row.commodity?.let { dto ->
                mapSearchCommodityDtoToGoodsItem(dto)
            }
        }
        if (mappedCoupons.isNotEmpty()) {
            // hasMore only guesses that another page may exist: 20 mapped rows for pageSize 20
            // gives true. Rows dropped by the mapper can make it false early.
            return ShoppingGoodsSearchPage(items = mappedCoupons, hasMore = mappedCoupons.size >= pageSize)
        }
    }

    val searchResponse = runCatching { searchAppCommodityList(normalizedKeyword, current, pageSize) }.getOrNull()
    if (searchResponse != null && searchResponse.isSuccess) {
        val mappedSearch = searchResponse.data?.commodities?.items.orEmpty().mapNotNull { dto ->
            mapSearchCommodityDtoToGoodsItem(dto)
        }
        if (mappedSearch.isNotEmpty()) {
            return ShoppingGoodsSearchPage(items = mappedSearch, hasMore = mappedSearch.size >= pageSize)
        }
    } else if (searchResponse != null && searchResponse.isSuccess.not()) {
        // The server message is used first, then msg, then a fixed text. The list query is skipped
        // in this case.
        throw IllegalStateException(searchResponse.message ?: searchResponse.msg ?: "商品搜索失败，请稍后重试")
    }

    val requestBody = buildMap<String, Any> {
        put("current", current)
        put("pageSize", pageSize)
        // The list query only asks for goods whose price type is 1.
        put("priceTypeList", listOf(1))
        if (normalizedKeyword.isNotBlank()) {
            put("name", normalizedKeyword)
            put("searchKeyword", normalizedKeyword)
        }
    }
    // An exception from the list query is passed on to the caller, and an unsuccessful
    // response throws.
    val response = searchCommodityList(requestBody)
    if (!response.isSuccess) throw IllegalStateException(response.message ?: response.msg ?: "商品搜索失败，请稍后重试")
    val rows = response.data?.items.orEmpty().mapNotNull { dto -> mapSearchCommodityDtoToGoodsItem(dto) }
    return ShoppingGoodsSearchPage(items = rows, hasMore = rows.size >= pageSize)
}

/** 缺少 id 或名称时返回 null。 */
fun mapSearchCommodityDtoToGoodsItem(dto: SearchCommodityDto): GoodsItem? {
    // Rows without a usable id or a non-blank name are dropped, which shrinks the page and affects
    // hasMore.
    val id = dto.id.toIdString() ?: return null
    val name = dto.name?.trim()?.takeIf { it.isNotBlank() } ?: return null
    // The first of min, preferentialPrice and activitySkuPrice that gives a value wins, otherwise
    // "0" is used. Whole numbers drop the fraction, so 99.0 becomes "99" while 99.5 stays "99.5".
    val price = dto.min.asDisplayString()
        ?: dto.preferentialPrice.asDisplayString()
        ?: dto.activitySkuPrice.asDisplayString()
        ?: "0"
    val mainPic = dto.mainPic?.takeIf { it.isNotBlank() }
    val images = listOfNotNull(mainPic)
    val recommendText = dto.slogan?.takeIf { it.isNotBlank() }
    val sellingPoints = dto.sellingPoint.asDisplayStringList()
    val soldCountText = dto.sold.asDisplayString()
    // Only the first available coupon's name is shown, and only if it is non-blank.
    val couponText = dto.availableCoupons?.firstOrNull()?.name?.takeIf { it.isNotBlank() }

    return GoodsItem(
        id = id,
        name = name,
        price = price,
        originalPrice = dto.defaultSkuOriginalPrice.asDouble() ?: dto.originalPrice.asDouble() ?: dto.activitySkuOriginalPrice.asDouble() ?: dto.max.asDouble(),
        couponText = couponText,
        imageUrl = mainPic,
        mainPic = mainPic,
        detailImages = images,
        recommendReason = recommendText,
        sellingPoints = sellingPoints,
        soldText = soldCountText,
        shopName = dto.storeName,
        memberId = dto.memberId.toIdString(),
        memberRoleId = dto.memberRoleId.toIdString(),
        categoryFullId = dto.categoryFullId?.toString(),
        priceType = dto.priceType.asInt(),
        unitName = dto.unitName,
        brandId = dto.brandId.toIdString(),
        brandName = dto.brandName,
        customerCategoryId = dto.customerCategoryId.toIdString(),
        customerCategoryName = dto.customerCategoryName,
        storeId = dto.storeId.toIdString(),
        storeLogo = dto.storeLogo,
        storeName = dto.storeName
    )
}

/**
 * Numbers are cut to whole values, so 12.9 becomes "12". Blank strings count as missing.
 */
private fun Any?.toIdString(): String? = when (this) {
    null -> null
    is String -> takeIf { it.isNotBlank() }
    is Number -> toLong().toString()
    else -> toString().takeIf { it.isNotBlank() }
}

private fun Any?.asDisplayString(): String? = when (this) {
    null -> null
    is Number -> {
        val whole = toLong()
        // Comparing the value with its truncated Long tells whole numbers from fractional ones.
        if (whole.toDouble() == toDouble()) whole.toString() else toString()
    }
    else -> toString().takeIf { it.isNotBlank() }
}

private fun Any?.asDisplayStringList(): List<String> = when (this) {
    null -> emptyList()
    is List<*> -> mapNotNull { it?.toString()?.trim()?.takeIf(String::isNotBlank) }
    is String -> split(",", "，", "|", "/", "\n").map(String::trim).filter { it.isNotBlank() }
    else -> toString().trim().takeIf { it.isNotBlank() }?.let(::listOf).orEmpty()
}

/**
 * Fractional numbers are truncated toward zero, and strings that are not integers give null.
 */
private fun Any?.asInt(): Int? = when (val value = this) {
    null -> null
    is Int -> value
    is Long -> value.toInt()
    is Double -> value.toInt()
    is Float -> value.toInt()
    is Number -> value.toInt()
    is String -> value.toIntOrNull()
    else -> null
}

/**
 * Numeric strings such as "12.5" parse to 12.5. Other strings and other types give null.
 */
private fun Any?.asDouble(): Double? = when (val value = this) {
    null -> null
    is Double -> value
    is Float -> value.toDouble()
    is Int -> value.toDouble()
    is Long -> value.toDouble()
    is Number -> value.toDouble()
    is String -> value.toDoubleOrNull()
    else -> null
}
