/*
 * Implements HomeRepository by suspending briefly with delay and then returning fixed lists of
 * banner URLs, category names and goods items.
 */
package com.belleria.app.repo

import com.belleria.core.common.model.GoodsItem
import com.belleria.feature.home.HomeRepository
import kotlinx.coroutines.delay

class FakeHomeRepository : HomeRepository {
    override suspend fun getBannerList(): List<String> {
        delay(100)
        return listOf(
            "https://cdn.example/miniprogram/assets/images/home-bg.png"
        )
    }

    override suspend fun getCategoryList(): List<String> {
        delay(100)
        return listOf("数码产品", "家居生活", "服装鞋帽", "食品生鲜")
    }

    /**
     * Waits 150 ms, longer than the other two calls, then returns three GoodsItem values whose
     * third arguments are strings.
     */
    override suspend fun getGoodsFeed(): List<GoodsItem> {
        delay(150)
        return listOf(
            GoodsItem("1001", "示例会员卡", "299.00"),
            GoodsItem("1002", "精选礼包", "99.00"),
            GoodsItem("1003", "AI 服务体验包", "199.00")
        )
    }
}
