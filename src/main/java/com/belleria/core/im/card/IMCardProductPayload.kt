/*
 * Holds one product card's data: ids, display texts, optional shop details, tags, and an optional
 * product type.
 */
package com.belleria.core.im.card

data class IMCardProductPayload(
    val goodsId: String,
    val skuId: String?,
    val title: String,
    val priceText: String,
    val timeText: String?,
    val cover: String?,
    val shopName: String?,
    val shopAvatar: String?,
    val tags: List<IMCardProductTagPayload>,
    val productType: String? = null
)
