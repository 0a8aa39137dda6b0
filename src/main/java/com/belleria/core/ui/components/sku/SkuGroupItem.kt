package com.belleria.core.ui.components.sku

/** SKU 分组（按规格属性分组） */
data class SkuGroupItem(
    val specId: Long,
    val skuKey: String,
    val title: String,
    val items: List<SkuOptionItem>
)
