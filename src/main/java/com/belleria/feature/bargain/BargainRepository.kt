package com.belleria.feature.bargain

import com.belleria.core.network.api.BargainBulletDto
import com.belleria.core.network.api.BargainEligibilityDto
import com.belleria.core.network.api.BargainHistoryPageDto
import com.belleria.core.network.api.BargainProductPageDto
import com.belleria.core.network.api.BargainProductStatisticsDto
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.PageRelationTagDto
import com.belleria.core.network.gateway.GoodsGatewayItem

/**
 * 砍价数据仓库接口
 */
interface BargainRepository {
    /**
     * 获取砍价页面配置
     */
    suspend fun getBargainPageConfig(): String

    /**
     * 获取活动商品列表
     */
    suspend fun getBargainProducts(
        activityId: String? = null,
        cursor: String? = null,
        pageSize: Int = 10
    ): BargainProductPageDto

    /**
     * 获取砍价商品统计数据
     */
    suspend fun getBargainStatistics(productId: String): BargainProductStatisticsDto

    /**
     * 获取砍价战报
     */
    suspend fun getBargainBullets(productId: String, limit: Int = 10): List<BargainBulletDto>

    /**
     * 获取参与砍价的用户头像列表
     */
    suspend fun getBargainBulletAvatars(productId: String, limit: Int = 10): List<String>

    /**
     * 查询商品与 SKU 是否允许砍价
     */
    suspend fun checkEligibility(
        productId: String,
        skuId: String,
        activityId: String,
        quantity: Int = 1
    ): BargainEligibilityDto

    /**
     * 发起砍价
     */
    suspend fun createSession(
        productId: String,
        skuId: String,
        activityId: String,
        quantity: Int = 1
    ): BargainSessionDto

    /**
     * 查询最近一次砍价会话
     */
    suspend fun getLatestSession(activityId: String, skuId: String): BargainSessionDto?

    /**
     * 查询砍价会话详情
     */
    suspend fun getSession(sessionId: String): BargainSessionDto?

    /**
     * 查询砍价会话是否可继续砍价
     */
    suspend fun canBargain(sessionId: String): Boolean

    /**
     * 终止砍价
     */
    suspend fun terminateSession(sessionId: String): Boolean

    /**
     * 获取商品详情
     */
    suspend fun getGoodsDetail(goodsId: String): GoodsGatewayItem?

    /**
     * 通过SKU获取商品详情
     */
    suspend fun getGoodsDetailBySkuId(skuId: String): GoodsGatewayItem?

    /**
     * 查询我的砍价记录
     */
    suspend fun getMyBargains(
        status: Int?,
        page: Int = 1,
        pageSize: Int = 20
    ): BargainHistoryPageDto

    /**
     * 获取页面关联标签
     */
    suspend fun getPageRelationTag(pageId: String): PageRelationTagDto?
}
