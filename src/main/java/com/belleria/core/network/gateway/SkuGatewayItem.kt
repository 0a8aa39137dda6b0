package com.belleria.core.network.gateway

/**
 * 网关 SKU 视图对象
 */
data class SkuGatewayItem(
    val id: String,
    val name: String,
    val price: String,
    val originalPrice: Double? = null,
    val activityPrice: Double? = null,
    val vipPrice: Double? = null,
    val ladderPrice: Double? = null,
    val couponText: String? = null,
    val couponIds: List<Long>? = null,
    val stock: Int,
    val imageUrl: String? = null,
    val specNames: List<String> = emptyList(),
    val specValuePairs: List<SkuSpecValuePairGatewayItem> = emptyList()
)
