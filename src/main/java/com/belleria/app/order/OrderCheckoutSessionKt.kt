/*
 * Matches route keys against a cached CreatedOrderContext and, for commodity orders only, picks a
 * numeric order id, falling back on the key itself or the order number when needed.
 */
package com.belleria.app.order

private const val PAYMENT_SCENE_COMMODITY = "commodity"

/**
 * The set removes duplicates and is empty when the order number and every id are null or blank.
 */
internal fun CreatedOrderContext.lookupKeys(): Set<String> = buildSet {
    orderNo?.trim()?.takeIf { it.isNotBlank() }?.let(::add)
    orderIds.map { it.trim() }.filter { it.isNotBlank() }.forEach(::add)
}

/**
 * 判断订单 key（单号、id 或逗号分隔的多个 key）是否对应当前 checkout 缓存的下单上下文。
 */
fun CreatedOrderContext.matchesLookupKey(key: String): Boolean {
    val normalized = key.trim().takeIf { it.isNotBlank() } ?: return false
    val orderNoTrim = orderNo?.trim()?.takeIf { it.isNotBlank() }
    if (orderNoTrim != null && normalized == orderNoTrim) {
        return true
    }
    // Ids are compared untrimmed here, unlike in lookupKeys.
    if (orderIds.any { it == normalized }) {
        return true
    }
    // For "X, 12", the parts "X" and "12" are checked one by one, and a match on either returns
    // true.
    if (normalized.contains(',')) {
        return normalized.split(',')
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .any { part ->
                part == orderNoTrim || orderIds.contains(part)
            }
    }
    return false
}

/** 商品订单解析数字形式的订单 id；路由 key 可能为逗号分隔的多个 key。 */
fun CreatedOrderContext.resolveCommodityStoreOrderId(routeKey: String): String? {
    // Any other scene, null included, returns null at once.
    if (paymentScene != PAYMENT_SCENE_COMMODITY) return null
    val key = routeKey.trim().takeIf { it.isNotBlank() } ?: return null
    val ctx = this
    if (ctx.matchesLookupKey(key)) {
        // With ids ["abc", " 42 "], this returns "42".
        ctx.firstNumericOrderId()?.let { return it }
        val firstSegment = key.substringBefore(',').trim()
        if (firstSegment.isNotBlank() && firstSegment.toLongOrNull() != null) return firstSegment
        val orderNo = ctx.orderNo?.trim()?.takeIf { it.isNotBlank() }
        if (orderNo != null && orderNo.toLongOrNull() != null) return orderNo
        return null
    }
    // Without a match, a numeric first segment of the key is still used, e.g. "15,16" gives "15".
    val firstSegment = key.substringBefore(',').trim()
    if (firstSegment.isNotBlank() && firstSegment.toLongOrNull() != null) return firstSegment
    // Two or more ids, or one that is not numeric, give null.
    return ctx.orderIds.singleOrNull()?.trim()?.takeIf { it.isNotBlank() && it.toLongOrNull() != null }
}

private fun CreatedOrderContext.firstNumericOrderId(): String? =
    orderIds.map { it.trim() }.firstOrNull { it.isNotBlank() && it.toLongOrNull() != null }
