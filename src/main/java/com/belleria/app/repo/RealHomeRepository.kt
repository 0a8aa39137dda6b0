/*
 * Serves the home goods feed from the gateway and uses the injected fallback repository when that
 * yields nothing; banners and categories come only from the fallback.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.model.GoodsItem
import com.belleria.feature.home.HomeRepository

/**
 * 首页 Repository 的线上实现
 * - 优先走网关
 * - 网关异常或结果为空时回退到 fallback
 */
class RealHomeRepository(
    private val apiGateway: ApiGateway,
    private val fallback: HomeRepository
) : HomeRepository {

    override suspend fun getGoodsFeed(): List<GoodsItem> {
        // A thrown exception becomes an empty list, so a failed call and an empty reply both lead
        // to the fallback.
        val remote = runCatching { apiGateway.getGoodsFeed() }.getOrElse { emptyList() }
            .map { item -> GoodsItem(item.id, item.name, item.price) }
        if (remote.isNotEmpty()) {
            return remote
        }
        return fallback.getGoodsFeed()
    }

    override suspend fun getBannerList(): List<String> = fallback.getBannerList()

    override suspend fun getCategoryList(): List<String> = fallback.getCategoryList()
}
