/*
 * Turns the goods API's platform category tree and recommend feed into explore-screen categories
 * and goods cards. getPrimaryCategories fetches the tree, orders it by sort and maps it
 * recursively through mapCategoryNode. getGoodsPage picks backend category ids from the selected
 * categories, and fetchRecommendGoods sends them in a paged request body. fetchRecommendGoods then
 * maps each returned commodity through mapSearchCommodityDtoToGoodsItem. The DTO fields are
 * loosely typed, so the helpers toIdString, asDisplayString, asDisplayStringList, asInt and
 * asDouble normalise them. Both API calls throw IllegalStateException when the response is not
 * successful.
 */
package com.belleria.app.repo

import com.belleria.app.ui.explore.ShoppingCategory
import com.belleria.app.ui.explore.ShoppingExploreRepository
import com.belleria.app.ui.explore.displaySubcategories
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.network.api.CommodityCategoryNodeDto
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.SearchCommodityDto
import com.belleria.feature.goods.GoodsRepository

class RealShoppingExploreRepository(
    private val goodsApiService: GoodsApiService,
    private val goodsRepository: GoodsRepository
) : ShoppingExploreRepository {

    override suspend fun getPrimaryCategories(): List<ShoppingCategory> {
        val categoryResp = goodsApiService.getPlatformCategoryTree()
        // The error text is the server's message, then msg, then a fixed fallback, so callers must
        // catch the exception to show it.
        if (!categoryResp.isSuccess) {
            throw IllegalStateException(
                categoryResp.message ?: categoryResp.msg ?: "分类接口请求失败"
            )
        }

        // Nodes with a null sort go last through Int.MAX_VALUE, and sortedBy is stable, so ties
        // keep server order.
        return categoryResp.data.orEmpty()
            .sortedBy { it.sort ?: Int.MAX_VALUE }
            .mapNotNull { node -> mapCategoryNode(node) }
            .filter { it.name.isNotBlank() }
    }

    override suspend fun getGoodsPage(
        primaryCategory: ShoppingCategory?,
        secondaryCategory: ShoppingCategory?,
        page: Int,
        pageSize: Int
    ): List<GoodsItem> {
        // The first matching rule wins. A secondary category with ids comes first, then the union
        // of the primary's displaySubcategories ids, then the primary's own ids, then an empty
        // list. Example: no secondary, and subcategories with ids [1,2] and [2,3], give [1,2,3].
        val categoryIds = when {
            secondaryCategory != null && secondaryCategory.backendCategoryIds.isNotEmpty() ->
                secondaryCategory.backendCategoryIds
            primaryCategory != null && primaryCategory.children.isNotEmpty() ->
                primaryCategory.displaySubcategories()
                    .flatMap { it.backendCategoryIds }
                    .distinct()
            primaryCategory != null && primaryCategory.backendCategoryIds.isNotEmpty() ->
                primaryCategory.backendCategoryIds
            else -> emptyList()
        }
        // Turning the ids into strings lets the request body carry strings whatever element type
        // backendCategoryIds holds.
        val normalizedIds = categoryIds.map { it.toString() }

        return fetchRecommendGoods(
            categoryIdListMatch = normalizedIds,
            page = page,
            pageSize = pageSize
        )
    }

    /**
     * Returns null for a node without an id or a non-blank name, and that drops its whole subtree
     * from the result.
     */
    private fun mapCategoryNode(node: CommodityCategoryNodeDto): ShoppingCategory? {
        val id = toIdString(node.id) ?: return null
        val name = node.name?.trim().orEmpty()
        if (name.isBlank()) return null

        // Children are mapped before the image is chosen, because the last image fallback searches
        // these already-mapped children.
        val children = node.children.orEmpty()
            .sortedBy { it.sort ?: Int.MAX_VALUE }
            .mapNotNull { child -> mapCategoryNode(child) }

        // 优先 iconUrl，其次 imageUrl，最后取子分类中的第一张图片
        val imageUrl = node.iconUrl?.takeIf { it.isNotBlank() }
            ?: node.imageUrl?.takeIf { it.isNotBlank() }
            ?: children.firstNotNullOfOrNull { firstImageUrl(it) }

        // distinct keeps the first occurrence of each id in order.
        val backendCategoryIds = node.backendCategoryIds.orEmpty().distinct()

        return ShoppingCategory(
            id = id,
            name = name,
            imageUrl = imageUrl,
            backendCategoryIds = backendCategoryIds,
            children = children
        )
    }

    private suspend fun fetchRecommendGoods(
        categoryIdListMatch: List<String>,
        page: Int,
        pageSize: Int
    ): List<GoodsItem> {
        val body = mutableMapOf<String, Any>(
            "current" to page,
            "pageSize" to pageSize
        )
        // With no ids, the key is left out of the body entirely rather than sent as an empty list.
        if (categoryIdListMatch.isNotEmpty()) {
            body["categoryIdListMatch"] = categoryIdListMatch
        }

        val resp = goodsApiService.getRecommendFeed(body)
        if (!resp.isSuccess) {
            throw IllegalStateException(resp.message ?: resp.msg ?: "商品列表请求失败")
        }

        // Entries without a commodity, or whose mapping fails, are dropped, so a page may hold
        // fewer than pageSize items.
        return resp.data?.list.orEmpty()
            .mapNotNull { it.commodity }
            .mapNotNull { mapSearchCommodityDtoToGoodsItem(it) }
    }

    private fun mapSearchCommodityDtoToGoodsItem(dto: SearchCommodityDto): GoodsItem? {
        val id = toIdString(dto.id) ?: return null
        val name = dto.name?.trim().orEmpty()
        if (name.isBlank()) return null

        // The first non-null value wins. Example: min 12.0 gives "12". If all three are null, the
        // price shows "0".
        val priceDisplay = asDisplayString(dto.min)
            ?: asDisplayString(dto.preferentialPrice)
            ?: asDisplayString(dto.activitySkuPrice)
            ?: "0"

        // originalPrice stays null when none of these four fields parses to a number.
        val originalPriceValue = asDouble(dto.defaultSkuOriginalPrice)
            ?: asDouble(dto.originalPrice)
            ?: asDouble(dto.activitySkuOriginalPrice)
            ?: asDouble(dto.max)

        return GoodsItem(
            id = id,
            name = name,
            price = priceDisplay,
            originalPrice = originalPriceValue,
            imageUrl = dto.mainPic?.takeIf { it.isNotBlank() },
            mainPic = dto.mainPic?.takeIf { it.isNotBlank() },
            bannerUrls = listOfNotNull(dto.mainPic?.takeIf { it.isNotBlank() }),
            slogan = dto.slogan?.takeIf { it.isNotBlank() },
            sellingPoints = asDisplayStringList(dto.sellingPoint),
            soldText = asDisplayString(dto.sold),
            storeName = dto.storeName,
            memberId = toIdString(dto.memberId),
            memberRoleId = toIdString(dto.memberRoleId),
            categoryFullId = dto.categoryFullId?.toString(),
            priceType = asInt(dto.priceType),
            unitName = dto.unitName,
            brandId = toIdString(dto.brandId),
            brandName = dto.brandName,
            customerCategoryId = toIdString(dto.customerCategoryId),
            customerCategoryName = dto.customerCategoryName,
            storeId = toIdString(dto.storeId),
            storeLogo = dto.storeLogo,
            shopName = dto.storeName
        )
    }

    /**
     * Numbers are truncated through toLong, so 3.7 becomes "3". A blank string gives null.
     */
    private fun toIdString(value: Any?): String? {
        return when (value) {
            null -> null
            is String -> value.takeIf { it.isNotBlank() }
            is Number -> value.toLong().toString()
            else -> value.toString().takeIf { it.isNotBlank() }
        }
    }

    private fun asDisplayString(value: Any?): String? {
        return when (value) {
            null -> null
            is Number -> {
                // Whole-valued numbers lose their ".0", so 12.0 shows "12" while 12.5 stays
                // "12.5".
                val asLong = value.toLong()
                if (asLong.toDouble() == value.toDouble()) asLong.toString() else value.toString()
            }
            else -> value.toString().takeIf { it.isNotBlank() }
        }
    }

    /**
     * A string is split on ASCII and full-width commas, pipes, slashes and newlines. Example:
     * "soft, warm|light" becomes [soft, warm, light].
     */
    private fun asDisplayStringList(value: Any?): List<String> {
        return when (value) {
            null -> emptyList()
            is List<*> -> value.mapNotNull { it?.toString()?.trim()?.takeIf(String::isNotBlank) }
            is String -> value
                .split(",", "，", "|", "/", "\n")
                .map { it.trim() }
                .filter { it.isNotBlank() }
            else -> listOfNotNull(value.toString().trim().takeIf { it.isNotBlank() })
        }
    }

    /**
     * Fractions are truncated toward zero, and a Long outside Int range wraps. A string such as
     * "1.5" gives null.
     */
    private fun asInt(value: Any?): Int? {
        return when (value) {
            null -> null
            is Int -> value
            is Long -> value.toInt()
            is Double -> value.toInt()
            is Float -> value.toInt()
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }
    }

    /**
     * A string that is not a number gives null, and so does any type not listed here.
     */
    private fun asDouble(value: Any?): Double? {
        return when (value) {
            null -> null
            is Double -> value
            is Float -> value.toDouble()
            is Int -> value.toDouble()
            is Long -> value.toDouble()
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }
}

/**
 * Searches depth-first: the category's own non-blank image comes first, then each child's subtree
 * in order.
 */
private fun firstImageUrl(category: ShoppingCategory): String? {
    category.imageUrl?.takeIf { it.isNotBlank() }?.let { return it }
    for (child in category.children) {
        firstImageUrl(child)?.let { return it }
    }
    return null
}
