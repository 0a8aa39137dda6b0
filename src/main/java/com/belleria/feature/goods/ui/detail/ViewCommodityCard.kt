/*
 * Display data for a commodity card, with price kept as a string and tag and desc nullable.
 */
package com.belleria.feature.goods.ui.detail

internal data class ViewCommodityCard(
    val id: String,
    val name: String,
    val price: String,
    val imageUrl: String,
    val tag: String?,
    val desc: String?,
)
