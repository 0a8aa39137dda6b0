/*
 * Meets the signal search contract by forwarding each search, with its arguments unchanged, to the
 * concrete signal search repository.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.feature.home.search.data.SignalSearchPageResult
import com.belleria.feature.home.search.data.SignalSearchRepository

/**
 * 仅委托给信号搜索仓库；apiGateway 未被使用。
 */
internal class SearchRepositoryWithGoodsTab(
    private val signalSearchRepository: RealSignalSearchRepository,
    @Suppress("UNUSED_PARAMETER") apiGateway: ApiGateway,
) : SignalSearchRepository {
    /**
     * Results, paging values and any exceptions come straight from
     * RealSignalSearchRepository.search; nothing is added or filtered here.
     */
    override suspend fun search(
        keyword: String,
        feedScope: String,
        latitude: Double?,
        longitude: Double?,
        offset: Long,
        pageSize: Int,
    ): SignalSearchPageResult =
        signalSearchRepository.search(
            keyword = keyword,
            feedScope = feedScope,
            latitude = latitude,
            longitude = longitude,
            offset = offset,
            pageSize = pageSize,
        )
}
