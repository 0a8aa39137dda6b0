/*
 * Serves life feed pages from the gateway, asking the fallback for the same page and size when the
 * gateway returns an empty list.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.network.api.ContentDto
import com.belleria.feature.life.LifeRepository

/**
 * 关注/生活 Repository 的线上实现
 * - 优先走网关
 * - 结果为空时回退到 fallback
 */
class RealLifeRepository(
    private val apiGateway: ApiGateway,
    private val fallback: LifeRepository
) : LifeRepository {

    override suspend fun getLifeFeed(page: Int, pageSize: Int): List<ContentDto> {
        // Gateway exceptions are not caught here; they reach the caller.
        val remote = apiGateway.getLifeFeed(page, pageSize)
        if (remote.isNotEmpty()) {
            return remote
        }
        return fallback.getLifeFeed(page, pageSize)
    }
}
