/*
 * Describes one SKU: price is a required string, while the other prices are nullable doubles;
 * coupon ids, spec names and spec pairs default to empty lists, and stock defaults to zero.
 */
package com.belleria.core.common.model

data class SkuItem(
    val id: String,
    val name: String,
    val price: String,
    val originalPrice: Double? = null,
    val activityPrice: Double? = null,
    val vipPrice: Double? = null,
    val ladderPrice: Double? = null,
    val couponText: String? = null,
    val couponIds: List<Long> = emptyList(),
    val stock: Int = 0,
    val imageUrl: String? = null,
    val specNames: List<String> = emptyList(),
    val specValuePairs: List<SkuSpecValuePairItem> = emptyList()
)
