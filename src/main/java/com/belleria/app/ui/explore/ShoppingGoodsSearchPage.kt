/*
 * Holds one page of mapped search results and whether requesting another page is worthwhile.
 */
package com.belleria.app.ui.explore

import com.belleria.core.common.model.GoodsItem

data class ShoppingGoodsSearchPage(
    val items: List<GoodsItem>,
    val hasMore: Boolean
)
