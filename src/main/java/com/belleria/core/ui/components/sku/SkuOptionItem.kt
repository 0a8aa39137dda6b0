package com.belleria.core.ui.components.sku

/** SKU 选项（属性值） */
data class SkuOptionItem(
    val id: Long,
    val name: String,
    val imageUrl: String? = null
)
