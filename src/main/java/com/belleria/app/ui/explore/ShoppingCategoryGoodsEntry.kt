package com.belleria.app.ui.explore

import com.belleria.core.common.model.GoodsItem

/**
 * Wraps one goods item with its list key and assigned column.
 */
data class ShoppingCategoryGoodsEntry(
    /// 列表项 key。
    val key: String,
    /// 商品 item。
    val item: GoodsItem,
    /// 当前项所属双列商品列。
    val column: ShoppingGoodsColumn,
)
