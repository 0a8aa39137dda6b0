/*
 * Declares the suspend data operations the goods feature calls: feed, hot keys, search, detail
 * lookups, reviews, video URLs, share images, cart additions, customer-service links and activity
 * quantity checks. Callers run these inside coroutines. GoodsEvaluateViewModel depends only on the
 * two review calls.
 */
package com.belleria.feature.goods

import com.belleria.core.common.model.GoodsEvaluateItem
import com.belleria.core.common.model.GoodsEvaluateSummary
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.common.model.QualificationItem

interface GoodsRepository {
    suspend fun getGoodsFeed(): List<GoodsItem>
    suspend fun getHotKeys(): List<String>
    suspend fun getQualificationList(memberId: String, categoryFullId: String): List<QualificationItem>
    suspend fun getGoodsDetail(goodsId: String): GoodsItem?
    suspend fun getGoodsDetailBySkuId(skuId: String): GoodsItem?
    suspend fun getEvaluateSummary(goodsId: String): GoodsEvaluateSummary
    /**
     * The review view model passes its currentAction as starLevel and counts pages from 1. Each
     * page holds pageSize items, 20 by default. The view model treats an empty list as the end of
     * the data.
     */
    suspend fun getEvaluateList(goodsId: String, starLevel: Int, page: Int, pageSize: Int = 20): List<GoodsEvaluateItem>
    suspend fun resolveVideoPlayUrl(videoId: String): String?
    suspend fun generateShareImage(goodsId: String, skuId: String?, maxPrice: Double?, minPrice: Double?, url: String?): ShareImageGenerationResult
    suspend fun deleteShareImage(goodsId: String): Boolean
    /**
     * Only goodsId, skuId and quantity are required. The optional parameters fall back to null or
     * 1.
     */
    suspend fun addToCart(
        goodsId: String,
        skuId: String?,
        quantity: Int,
        activityType: String? = null,
        purchaseCommodityType: Int = 1,
        fromMemberId: String? = null,
        fromContentId: String? = null
    ): Boolean
    suspend fun getGoodsCustomerServiceUrl(item: GoodsItem): String?
    suspend fun searchGoods(keyword: String, page: Int = 1): List<GoodsItem>
    /**
     * Callers get a result object here rather than a Boolean.
     */
    suspend fun checkActivityQuantityLimit(
        productId: String,
        skuId: String?,
        operateType: Int,
        quantity: Int,
        shopId: String? = null,
        upperMemberId: String? = null,
        upperRoleId: String? = null
    ): ActivityQuantityLimitCheckResult
}
