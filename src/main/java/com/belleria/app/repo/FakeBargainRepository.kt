/*
 * Implements the bargain repository interface with fixed DTOs, and most methods first suspend for
 * a short coroutine delay. Several methods build on one another: getSession copies the result of
 * createSession, getLatestSession copies the result of getSession, and getBargainBullets is built
 * from getBargainBulletAvatars, so their delays add up. The sku id "1002" is handled specially in
 * checkEligibility and getLatestSession, which report a session with id "session-2". That id
 * matches the currentSessionId given to that sku in the product list. No state is kept between
 * calls, so repeated calls with the same arguments give equal results.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.BargainBulletDto
import com.belleria.core.network.api.BargainEligibilityDto
import com.belleria.core.network.api.BargainHistoryPageDto
import com.belleria.core.network.api.BargainProductDto
import com.belleria.core.network.api.BargainProductPageDto
import com.belleria.core.network.api.BargainProductSkuDto
import com.belleria.core.network.api.BargainProductStatisticsDto
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.BargainSessionMemberDto
import com.belleria.core.network.api.MyBargainDto
import com.belleria.core.network.api.PageRelationTagDto
import com.belleria.core.network.gateway.GoodsGatewayItem
import com.belleria.feature.bargain.BargainRepository
import kotlinx.coroutines.delay

/**
 * 砍价业务 Fake 实现，返回固定的模拟数据。
 */
class FakeBargainRepository : BargainRepository {

    override suspend fun getPageRelationTag(pageId: String): PageRelationTagDto {
        delay(100)
        return PageRelationTagDto(
            type = "ACTIVITY",
            relationId = "412039064036352",
            pageTag = "oneMinute"
        )
    }

    /**
     * cursor and pageSize are ignored, and a null activityId falls back to a fixed id. The page
     * sets hasMore to false and nextCursor to null, so a caller that pages through results stops
     * after the first call.
     */
    override suspend fun getBargainProducts(activityId: String?, cursor: String?, pageSize: Int): BargainProductPageDto {
        delay(500)
        return BargainProductPageDto(
            products = listOf(
                BargainProductDto(
                    productId = "1",
                    specId = "1001",
                    productName="苹果（Apple）iPhone 14 Pro Max 256GB 暗紫色 移动联通电信5G手机",
                    image = "https://images.unsplash.com/photo-1542204165-65bf26472b9b",
                    salePrice = 9999,
                    originalPrice = 8999,
                    remainingStock = 50,
                    historicalBargainUsers = 1200,
                    activityId = activityId ?: "412039064036352",
                    stockPercentage = 0.5f,
                    skuList = listOf(BargainProductSkuDto(id="1001", commodityAttribute="默认规格", salePrice=9999, originalPrice=8999, canInitiate=true))
                ),
                BargainProductDto(
                    productId = "2",
                    specId = "1002",
                    productName="星巴克星冰乐咖啡饮料281ml*6瓶",
                    image = "https://images.unsplash.com/photo-1493770348161-369560ae357d",
                    salePrice = 129.9,
                    originalPrice = 99.9,
                    remainingStock = 200,
                    historicalBargainUsers = 540,
                    activityId = activityId ?: "412039064036352",
                    stockPercentage = 0.8f,
                    skuList = listOf(BargainProductSkuDto(id="1002", commodityAttribute="6瓶装", salePrice=129.9, originalPrice=99.9, canInitiate=true, currentSessionId="session-2"))
                ),
                BargainProductDto(
                    productId = "3",
                    specId = "1003",
                    productName="任天堂 Nintendo Switch 国行续航增强版 红蓝主机",
                    image = "https://images.unsplash.com/photo-1522202176988-66273c2fd55f",
                    salePrice = 2599,
                    originalPrice = 2099,
                    remainingStock = 10,
                    historicalBargainUsers = 3200,
                    activityId = activityId ?: "412039064036352",
                    stockPercentage = 0.1f,
                    skuList = listOf(BargainProductSkuDto(id="1003", commodityAttribute="红蓝配色", salePrice=2599, originalPrice=2099, canInitiate=true))
                )
            ),
            nextCursor = null,
            hasMore = false,
            total = 3
        )
    }

    /**
     * Eligibility is always true with an empty reason. Only skuId "1002" returns a currentSession,
     * whatever the productId, and the given productId and activityId are copied into it.
     */
    override suspend fun checkEligibility(productId: String, skuId: String, activityId: String, quantity: Int): BargainEligibilityDto {
        delay(200)
        return BargainEligibilityDto(
            eligible = true,
            reason = "",
            currentSession = if (skuId == "1002") BargainSessionDto(
                sessionId = "session-2",
                id = "session-2",
                productId = productId,
                skuId = skuId,
                productName = "星巴克星冰乐咖啡饮料281ml*6瓶",
                productImage = "https://images.unsplash.com/photo-1493770348161-369560ae357d",
                activityId = activityId,
                originalPrice = 129.9,
                currentPrice = 39.9,
                status = "ACTIVE"
            ) else null
        )
    }

    /**
     * The session id is built from the arguments, so productId "3" with skuId "1003" gives
     * "session-3-1003". Prices, status and remainingSeconds are the same for every product, and
     * only productId, skuId, activityId and quantity come from the caller.
     */
    override suspend fun createSession(productId: String, skuId: String, activityId: String, quantity: Int): BargainSessionDto {
        delay(200)
        return BargainSessionDto(
            sessionId = "session-$productId-$skuId",
            productId = productId,
            skuId = skuId,
            quantity = quantity,
            productName = "砍价商品$productId",
            productImage = "https://images.unsplash.com/photo-1542204165-65bf26472b9b",
            activityId = activityId,
            originalPrice = 99.9,
            currentPrice = 88.8,
            status = 1,
            statusDesc = "进行中",
            remainingSeconds = 900,
            initiator = BargainSessionMemberDto(memberId="1", userId="1", nickname="我", avatar="https://images.unsplash.com/photo-1535713875002-d1d0cf377fde", role=1)
        )
    }

    /**
     * The result always describes product "1" with sku "1001", with only sessionId and expireTime
     * taken from here. Because this delay comes on top of the one in createSession, a call takes
     * about 400 ms.
     */
    override suspend fun getSession(sessionId: String): BargainSessionDto {
        delay(200)
        // 使用接口默认的购买数量
        return createSession("1", "1001", "412039064036352")
            .copy(sessionId = sessionId, expireTime = "2099-01-01 00:00:00")
    }

    override suspend fun getLatestSession(activityId: String, skuId: String): BargainSessionDto? {
        delay(100)
        // 仅针对 1002 商品返回一个模拟砍价
        return if (skuId == "1002") {
            // This chain stacks three delays (100 + 200 + 200), so a call for sku "1002" takes
            // about 500 ms. Every other sku returns null after 100 ms.
            getSession("session-2").copy(
                skuId = skuId,
                activityId = activityId,
                currentPrice = 0.01, // 模拟已砍到超低价
                status = 5,
                expireTime = "2099-01-01 00:15:00"
            )
        } else null
    }

    override suspend fun getMyBargains(status: Int?, page: Int, pageSize: Int): BargainHistoryPageDto {
        delay(500)
        val allBargains = listOf(
            MyBargainDto(
                id = "1",
                sessionId = "session-1",
                productId = "1001",
                productName = "苹果（Apple）iPhone 14 Pro Max",
                productImage = "https://images.unsplash.com/photo-1542204165-65bf26472b9b",
                originalPrice = 8999,
                currentPrice = 0.01,
                status = 1,
            ),
            MyBargainDto(
                id = "2",
                sessionId = "session-2",
                productId = "1002",
                productName = "任天堂 Nintendo Switch",
                productImage = "https://images.unsplash.com/photo-1522202176988-66273c2fd55f",
                originalPrice = 2099,
                currentPrice = 99.9,
                status = 2,
                expireTime = "2099-01-01 00:15:00",
            )
        )

        // 模拟服务器按 status 过滤
        val filtered = if (status != null && status != 0) {
            // Only items whose status is equal to the filter are kept. A status with no matching
            // item gives an empty page with totalCount 0.
            allBargains.filter { it.status == status }
        } else {
            // A null status or a status of 0 both mean no filtering.
            allBargains
        }

        // The page number starts at 1 and is turned into an offset of (page - 1) * pageSize. For
        // example, page 2 with pageSize 1 drops one item and returns the second. Page 1 or a
        // larger page is required, because drop and take throw on a negative count. totalCount is
        // the size of the filtered list, not of the returned slice.
        return BargainHistoryPageDto(
            totalCount = filtered.size,
            data = filtered.drop((page - 1) * pageSize).take(pageSize)
        )
    }

    /**
     * Returns at once without any delay, for every sessionId.
     */
    override suspend fun canBargain(sessionId: String): Boolean = true

    override suspend fun terminateSession(sessionId: String): Boolean = true

    override suspend fun getBargainStatistics(productId: String): BargainProductStatisticsDto {
        delay(100)
        return BargainProductStatisticsDto(
            currentBargainUsers = 12,
            historicalBargainUsers = 108
        )
    }

    /**
     * limit caps the list of three URLs: a limit of 5 still gives three, and 0 gives an empty
     * list. A negative limit makes take throw.
     */
    override suspend fun getBargainBulletAvatars(productId: String, limit: Int): List<String> {
        delay(200)
        return listOf(
            "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde",
            "https://images.unsplash.com/photo-1494790108377-be9c29b29330",
            "https://images.unsplash.com/photo-1500648767791-00dcc994a43e"
        ).take(limit)
    }

    override suspend fun getBargainBullets(productId: String, limit: Int): List<BargainBulletDto> {
        delay(100)
        // Each avatar becomes one bullet, so limit also caps the bullets. The two delays together
        // take about 300 ms.
        val avatars = getBargainBulletAvatars(productId, limit)
        // The id uses a zero-based index, while the content and nickname count from 1. For
        // example, productId "1" with limit 2 gives ids "1-0" and "1-1", with nickname suffixes 1
        // and 2.
        return avatars.mapIndexed { index, avatar ->
            BargainBulletDto(
                id = "${productId}-${index}",
                type = "bargain_success",
                content = "又砍下${index+1}块",
                nickname = "用户${index+1}",
                avatar = avatar
            )
        }
    }

    /**
     * The config is returned as a raw JSON string, so the caller has to parse the isShareH5 and
     * shareTitle fields itself.
     */
    override suspend fun getBargainPageConfig(): String {
        delay(50)
        return """{"isShareH5":false,"shareTitle":"快来帮我砍一刀"}"""
    }

    /**
     * Both goods lookups return null at once without any delay, so callers must handle a missing
     * item.
     */
    override suspend fun getGoodsDetail(goodsId: String): GoodsGatewayItem? = null

    override suspend fun getGoodsDetailBySkuId(skuId: String): GoodsGatewayItem? = null
}
