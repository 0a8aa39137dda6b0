/*
 * Declares paged, keyword-filterable after-sales return listing and a single-return detail lookup
 * that can give null.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.ReturnGoodsDetailDto

interface AfterSalesRepository {
    suspend fun getReturnGoodsList(
        page: Int,
        pageSize: Int,
        keyword: String? = null,
    ): List<AfterSalesItem>

    suspend fun getReturnGoodsDetail(returnId: String): ReturnGoodsDetailDto?
}
