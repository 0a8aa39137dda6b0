package com.belleria.app.ui.explore

/**
 * Categories nest through children; an empty list means no subcategories.
 */
data class ShoppingCategory(
    /// 类目 id。
    val id: String,
    /// 类目显示名称。
    val name: String,
    /// 类目展示图 URL。当前无图时为空。
    val imageUrl: String? = null,
    /// 后端商品筛选类目 id。当前无映射时为空。
    val backendCategoryIds: List<Long> = emptyList(),
    /// 子类目列表。
    val children: List<ShoppingCategory> = emptyList(),
)
