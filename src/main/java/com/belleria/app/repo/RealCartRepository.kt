/*
 * Backs the cart feature with network calls and turns the raw purchase list into a cart snapshot
 * grouped by shop. Each repository method wraps its API call in runCatching, so a thrown error or
 * an unsuccessful envelope becomes a default result (0, an empty CartSnapshot or false) instead of
 * propagating. getCart passes the returned list to toCartSnapshot. That function first binds each
 * set meal to its main cart entry, then builds one CartCommodityItem per usable entry and groups
 * the items by memberId in first-seen order. Tier pricing and purchase limits come from the
 * private helpers, and the lenient converters at the end read loosely typed fields given as
 * numbers, strings or null.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.ApiEnvelope
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.PurchaseActivityDetailDto
import com.belleria.core.network.api.PurchaseCartItemDto
import com.belleria.feature.order.CartCommodityItem
import com.belleria.feature.order.CartRepository
import com.belleria.feature.order.CartShopGroup
import com.belleria.feature.order.CartSnapshot

/**
 * Holds no state beyond the two services, so each call is an independent request.
 */
class RealCartRepository(
    private val goodsApiService: GoodsApiService,
    private val orderApiService: OrderApiService,
) : CartRepository {
    /**
     * A failed call, a non-success envelope or null data all give 0, and a negative count is
     * raised to 0.
     */
    override suspend fun getPurchaseCount(): Int {
        return runCatching { goodsApiService.getPurchaseCount() }
            .getOrNull()
            ?.takeIf(ApiEnvelope<Int>::isSuccess)
            ?.data
            ?.coerceAtLeast(0)
            ?: 0
    }

    override suspend fun getCart(channelMemberId: String?): CartSnapshot {
        val envelope = runCatching {
            // A blank member id is sent as null rather than as an empty string.
            goodsApiService.getPurchaseList(channelMemberId?.takeIf { it.isNotBlank() })
        }.getOrNull() ?: return CartSnapshot()
        if (!envelope.isSuccess) return CartSnapshot()
        // An exception or a non-success envelope yields an empty CartSnapshot. A success with null
        // data is converted as an empty list, keeping the envelope's time.
        return (envelope.data ?: emptyList()).toCartSnapshot(envelope.time)
    }

    override suspend fun updatePurchaseCount(purchaseId: String, quantity: Int): Boolean {
        // Numeric ids are sent as Long and anything else as the raw string. The quantity is raised
        // to at least 1, so 0 is sent as 1.
        val body = mapOf(
            "id" to (purchaseId.toLongOrNull() ?: purchaseId),
            "count" to quantity.coerceAtLeast(1),
        )
        return runCatching { goodsApiService.addToCart(body) }
            .getOrNull()
            ?.isSuccess == true
    }

    override suspend fun updatePurchaseSku(
        purchaseId: String,
        commoditySkuId: String,
        quantity: Int,
    ): Boolean {
        // Uses the same addToCart call as updatePurchaseCount, with the SKU id added and converted
        // the same way.
        val body = mapOf(
            "id" to (purchaseId.toLongOrNull() ?: purchaseId),
            "commoditySkuId" to (commoditySkuId.toLongOrNull() ?: commoditySkuId),
            "count" to quantity.coerceAtLeast(1),
        )
        return runCatching { goodsApiService.addToCart(body) }
            .getOrNull()
            ?.isSuccess == true
    }

    override suspend fun deletePurchases(purchaseIds: List<String>): Boolean {
        // Blank ids are dropped. If none remain, no request is made and false is returned.
        val idList = purchaseIds
            .filter { it.isNotBlank() }
            .map { id -> id.toLongOrNull() ?: id }
        if (idList.isEmpty()) return false
        return runCatching { goodsApiService.deletePurchase(mapOf("idList" to idList)) }
            .getOrNull()
            ?.isSuccess == true
    }

    override suspend fun checkCreateOrder(payload: Map<String, Any>): Boolean {
        // The payload is forwarded unchanged, and true is returned only when the call completes
        // and reports success.
        return runCatching { orderApiService.checkCreateOrder(payload) }
            .getOrNull()
            ?.isSuccess == true
    }
}

fun List<PurchaseCartItemDto>.toCartSnapshot(serverTime: Long?): CartSnapshot {
    // Maps each setMealId to the cart id of its main entry. A missing or unreadable isMain counts
    // as main. With duplicate set meal ids, toMap keeps the last entry.
    val setMealBindings = this.mapNotNull { item ->
        val setMealKey = item.setMealId.toIdString() ?: return@mapNotNull null
        if (!item.isMain.toBooleanSafe(true)) return@mapNotNull null
        setMealKey to (item.id.toIdString().orEmpty())
    }.toMap()

    // The insertion-ordered map keeps shops in the order their first item appears.
    val groupMap = linkedMapOf<String, MutableCartShopGroup>()
    this.forEach { item ->
        val detail = item.purchaseSkuResp ?: return@forEach
        val commodity = detail.commodity ?: return@forEach
        val cartItemKey = item.id.toIdString() ?: return@forEach
        val skuId = detail.id.toIdString() ?: return@forEach
        val memberId = commodity.memberId.toIdString() ?: return@forEach
        val memberRoleId = commodity.memberRoleId.toIdString()
        val memberName = commodity.memberName ?: commodity.storeName.orEmpty()
        val storeId = commodity.storeId.toIdString()
        val storeName = commodity.storeName ?: commodity.memberName
        val storeLogo = commodity.storeLogo
        // A missing or sub-1 count becomes 1, while an unreadable stock count becomes 0, which
        // makes the item unselectable.
        val quantity = item.count.toIntSafe()?.coerceAtLeast(1) ?: 1
        val stockCount = item.stockCount.toIntSafe() ?: 0
        val isPublish = item.isPublish.toBooleanSafe(true)
        val isMainItem = item.isMain.toBooleanSafe(true)
        val commodityType = commodity.priceType
        val activityPrice = detail.activitySkuPrice.toDoubleSafe()
        val tierPrice = resolveCurrentPrice(detail.unitPrice.orEmpty(), quantity)
        // Price falls back from the tier price for this quantity, to the original price, to the
        // activity price, to 0.0.
        val currentPrice = tierPrice ?: detail.originalPrice.toDoubleSafe() ?: activityPrice ?: 0.0
        // Combining the SKU and cart ids keeps keys distinct when the same SKU sits in two cart
        // entries.
        val uniqueKey = "${skuId}_$cartItemKey"
        // An item is selectable only if it is published, has priceType 1, has non-zero stock and
        // is a main item.
        val commodityItem = CartCommodityItem(
            key = uniqueKey,
            purchaseId = cartItemKey,
            actualSkuId = skuId,
            productId = commodity.id.toIdString().orEmpty(),
            name = commodity.name.orEmpty(),
            imageUrl = commodity.mainPic,
            spec = detail.commoditySkuAttributeList.orEmpty().joinToString(",") { attr ->
                val key = attr.customerAttribute?.name?.trim().orEmpty()
                val value = attr.customerAttributeValue?.value?.trim().orEmpty()
                // Incomplete attributes yield empty segments, which the split and filter remove,
                // e.g. "Color:Red,,Size:M" becomes "Color:Red,Size:M".
                if (key.isBlank() || value.isBlank()) "" else "$key:$value"
            }
                .split(",")
                .filter { it.isNotBlank() }
                .joinToString(","),
            price = currentPrice,
            activityPrice = activityPrice,
            originalPrice = detail.originalPrice.toDoubleSafe() ?: currentPrice,
            handPrice = null,
            quantity = quantity,
            minOrder = commodity.minOrder.toIntSafe()?.coerceAtLeast(1) ?: 1,
            stockCount = stockCount,
            limitCount = resolveLimitCount(
                stockCount = stockCount,
                topActivity = item.goodsCartResp?.topActivityDetail,
                activities = item.goodsCartResp?.activityDetails.orEmpty()
            ),
            selectable = isPublish && commodityType == 1 && stockCount != 0 && isMainItem,
            isPublish = isPublish,
            isMain = isMainItem,
            purchaseCommodityType = item.purchaseCommodityType ?: 1,
            // Links a set-meal item to the main cart item of the same set meal
            parentSkuKey = item.setMealId.toIdString()
                ?.takeIf { it.isNotBlank() }
                ?.let { setMealId ->
                    val mainCartId = setMealBindings[setMealId]?.takeIf { it.isNotBlank() }
                    // Produces "setMealId_mainCartId", e.g. "7_42", or null when the set meal has
                    // no main entry. The main entry itself also receives this key.
                    mainCartId?.let { "${setMealId}_$it" }
                },
            setMealId = item.setMealId.toIdString(),
            memberId = memberId,
            memberRoleId = memberRoleId,
            memberName = memberName,
            storeId = storeId,
            storeName = storeName,
            storeLogo = storeLogo,
            upperMemberId = commodity.upperMemberId.toIdString(),
            upperMemberRoleId = commodity.upperMemberRoleId.toIdString(),
            upperMemberName = commodity.upperMemberName,
            priceType = commodityType,
            freightType = commodity.logistics?.carriageType,
            crossBorder = commodity.isCrossBorder.toBooleanSafe(false),
            unitName = commodity.unitName,
            categoryName = commodity.customerCategoryName,
            taxRate = commodity.taxRate.toDoubleSafe(),
            orderAmount = item.orderAmount.toDoubleSafe() ?: 0.0,
            sendCycle = commodity.sendCycle
        )

        // Shops are keyed by member id only, so different store ids under one member share a
        // group.
        val groupKey = "shopId_${memberId}"
        // Shop fields come from the first item seen for the member; later items never change them.
        val group = groupMap.getOrPut(groupKey) {
            MutableCartShopGroup(
                key = groupKey,
                memberId = memberId,
                memberRoleId = memberRoleId,
                memberName = memberName,
                storeId = storeId,
                storeName = storeName,
                storeLogo = storeLogo,
                orderAmount = item.orderAmount.toDoubleSafe() ?: 0.0
            )
        }
        // Each later item with a readable orderAmount overwrites the group's value, so the last
        // readable amount wins.
        if (item.orderAmount != null) {
            group.orderAmount = item.orderAmount.toDoubleSafe() ?: group.orderAmount
        }
        group.commodities += commodityItem
        if (commodityItem.selectable) {
            // Only selectable keys are collected, so select-all never includes unpublished,
            // out-of-stock or non-main items.
            group.allSelectableCommodityKeys += commodityItem.key
        }
    }

    // Freezes the mutable groups into CartShopGroup values, preserving shop order.
    return CartSnapshot(
        shops = groupMap.values.map { group ->
            CartShopGroup(
                key = group.key,
                memberId = group.memberId,
                memberRoleId = group.memberRoleId,
                memberName = group.memberName,
                storeId = group.storeId,
                storeName = group.storeName,
                storeLogo = group.storeLogo,
                commodities = group.commodities,
                allSelectableCommodityKeys = group.allSelectableCommodityKeys,
                orderAmount = group.orderAmount
            )
        },
        serverTime = serverTime
    )
}

// Picks the tier price for the quantity; keys are "min-max" ranges, an open upper bound means no limit
private fun resolveCurrentPrice(
    unitPrice: Map<String, Any?>,
    quantity: Int
): Double? {
    if (unitPrice.isEmpty()) return null
    // Ranges whose minimum or price cannot be read are dropped. A missing or empty upper bound, as
    // in "50" or "50-", means no limit.
    val ranges = unitPrice.mapNotNull { (range, value) ->
        val parts = range.split("-")
        val min = parts.getOrNull(0)?.toDoubleOrNull() ?: return@mapNotNull null
        val max = parts.getOrNull(1)?.toDoubleOrNull() ?: Double.MAX_VALUE
        val price = value.toDoubleSafe() ?: return@mapNotNull null
        Triple(min, max, price)
    }.sortedBy { it.first }

    if (ranges.isEmpty()) return null

    val q = quantity.toDouble()
    // For {"1-9":10,"20-49":8}, quantity 5 gives 10. Quantity 15 falls in the gap, so it takes the
    // range before 20-49 and gives 10.
    return ranges.firstOrNull { (min, max, _) -> q in min..max }?.third
        ?: ranges.firstOrNull { q < it.first }?.let { next ->
            val index = ranges.indexOf(next)
            // When the quantity is below every minimum, the index is 0 and this returns null, so
            // the last range's price is used.
            ranges.getOrNull(index - 1)?.third
        }
        ?: ranges.last().third
}

/**
 * Starts from stock and lets the top activity, then each activity, lower the limit only with a
 * restriction from 1 up to but excluding the current limit. Stock 100, top 20, activities 50 and 5
 * gives 5. Stock 0 stays 0.
 */
private fun resolveLimitCount(
    stockCount: Int,
    topActivity: PurchaseActivityDetailDto?,
    activities: List<PurchaseActivityDetailDto>
): Int {
    var limit = stockCount
    topActivity?.restrictNum.toIntSafe()?.takeIf { it in 1 until stockCount }?.let { limit = it }
    activities.forEach { activity ->
        activity.restrictNum.toIntSafe()?.takeIf { it in 1 until limit }?.let { limit = it }
    }
    return limit
}

/**
 * Strings are parsed as decimals and truncated, so "3.7" becomes 3. Unparseable strings and other
 * types give null.
 */
private fun Any?.toIntSafe(): Int? = when (this) {
    is Int -> this
    is Long -> this.toInt()
    is Double -> this.toInt()
    is Float -> this.toInt()
    is Number -> this.toInt()
    is String -> this.trim().toDoubleOrNull()?.toInt()
    else -> null
}

/**
 * Commas are stripped before parsing, so "1,299.50" becomes 1299.5.
 */
private fun Any?.toDoubleSafe(): Double? = when (this) {
    is Double -> this
    is Float -> this.toDouble()
    is Int -> this.toDouble()
    is Long -> this.toDouble()
    is Number -> this.toDouble()
    is String -> this.trim().replace(",", "").toDoubleOrNull()
    else -> null
}

/**
 * Whole-number doubles lose the fraction, so 42.0 becomes "42" while 42.5 stays "42.5". Blank
 * strings give null.
 */
internal fun Any?.toIdString(): String? = when (this) {
    is String -> this.trim().takeIf { it.isNotBlank() }
    is Int, is Long -> this.toString()
    is Double -> this.toLong().let { id ->
        if (id.toDouble() == this) id.toString() else this.toString()
    }

    is Float -> this.toLong().let { id ->
        if (id.toFloat() == this) id.toString() else this.toString()
    }

    is Number -> this.toLong().toString()
    else -> null
}

/**
 * Any non-zero number is true. Strings other than the six recognised words, and other types, fall
 * back to defaultValue.
 */
private fun Any?.toBooleanSafe(defaultValue: Boolean): Boolean = when (this) {
    is Boolean -> this
    is Number -> this.toInt() != 0
    is String -> when (this.trim().lowercase()) {
        "1", "true", "yes" -> true
        "0", "false", "no" -> false
        else -> defaultValue
    }

    else -> defaultValue
}
