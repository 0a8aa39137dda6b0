/*
 * Implements BargainRepository by forwarding every call to ApiGateway and returning its answer
 * directly, consulting the second BargainRepository for most calls only after the gateway answers
 * null or false. The goods detail and bullet calls go to the gateway alone. The class holds no
 * state of its own, and each fallback call starts only once the gateway call has returned.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.network.api.BargainBulletDto
import com.belleria.core.network.api.BargainEligibilityDto
import com.belleria.core.network.api.BargainHistoryPageDto
import com.belleria.core.network.api.BargainProductPageDto
import com.belleria.core.network.api.BargainProductStatisticsDto
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.PageRelationTagDto
import com.belleria.core.network.gateway.GoodsGatewayItem
import com.belleria.feature.bargain.BargainRepository

/**
 * Queries the API gateway first and falls back to [fallback] when the gateway
 * yields no data (null or false).
 */
class RealBargainRepository(
    private val apiGateway: ApiGateway,
    private val fallback: BargainRepository
) : BargainRepository {
    /**
     * The elvis operator calls fallback only on a null result, so a non-null gateway answer, even
     * an empty page, is returned unchanged.
     */
    override suspend fun getPageRelationTag(pageId: String) = apiGateway.getPageRelationTag(pageId) ?: fallback.getPageRelationTag(pageId)
    override suspend fun getBargainProducts(activityId: String?, cursor: String?, pageSize: Int) = apiGateway.getBargainProducts(activityId, cursor, pageSize) ?: fallback.getBargainProducts(activityId, cursor, pageSize)
    override suspend fun checkEligibility(productId: String, skuId: String, activityId: String, quantity: Int) = apiGateway.checkBargainEligibility(productId, skuId, activityId, quantity) ?: fallback.checkEligibility(productId, skuId, activityId, quantity)
    /**
     * A null from the gateway passes the same four arguments to fallback.createSession, so the
     * returned session then comes from fallback, not the server.
     */
    override suspend fun createSession(productId: String, skuId: String, activityId: String, quantity: Int) = apiGateway.createBargainSession(productId, skuId, activityId, quantity) ?: fallback.createSession(productId, skuId, activityId, quantity)
    override suspend fun getSession(sessionId: String) = apiGateway.getBargainSession(sessionId) ?: fallback.getSession(sessionId)
    override suspend fun getLatestSession(activityId: String, skuId: String) = apiGateway.getLatestBargainSession(activityId, skuId) ?: fallback.getLatestSession(activityId, skuId)
    /**
     * A null status is forwarded unchanged to both the gateway and fallback.
     */
    override suspend fun getMyBargains(status: Int?, page: Int, pageSize: Int) = apiGateway.getBargainSessionsHistory(status, page, pageSize) ?: fallback.getMyBargains(status, page, pageSize)
    /**
     * The || short-circuits: a true from the gateway returns at once, while a false asks fallback,
     * so the result is true when either side answers true.
     */
    override suspend fun canBargain(sessionId: String) = apiGateway.canBargain(sessionId) || fallback.canBargain(sessionId)
    /**
     * A false from the gateway makes fallback attempt the termination as well.
     */
    override suspend fun terminateSession(sessionId: String) = apiGateway.terminateBargainSession(sessionId) || fallback.terminateSession(sessionId)
    /**
     * No fallback is consulted, so the gateway's result reaches the caller as is.
     */
    override suspend fun getGoodsDetail(goodsId: String) = apiGateway.getGoodsDetail(goodsId)
    override suspend fun getGoodsDetailBySkuId(skuId: String) = apiGateway.getGoodsDetailBySkuId(skuId)
    override suspend fun getBargainStatistics(productId: String) = apiGateway.getBargainStatistics(productId) ?: fallback.getBargainStatistics(productId)
    /** The server's lists as they are: an empty one stays empty. */
    override suspend fun getBargainBulletAvatars(productId: String, limit: Int) = apiGateway.getBargainBulletAvatars(productId, limit)
    /**
     * Like the avatars call, this uses the gateway only.
     */
    override suspend fun getBargainBullets(productId: String, limit: Int) = apiGateway.getBargainBullets(productId, limit)
    override suspend fun getBargainPageConfig() = apiGateway.getBargainPageConfig() ?: fallback.getBargainPageConfig()
}
