/*
 * Suspending source of primary categories and of goods pages filtered by optional categories, page
 * number and page size.
 */
package com.belleria.app.ui.explore

import com.belleria.core.common.model.GoodsItem

interface ShoppingExploreRepository {
    suspend fun getPrimaryCategories(): List<ShoppingCategory>
    suspend fun getGoodsPage(
        primaryCategory: ShoppingCategory?,
        secondaryCategory: ShoppingCategory?,
        page: Int,
        pageSize: Int
    ): List<GoodsItem>
}
