package com.belleria.feature.home.search.data

/**
 * 搜索信号接口仓库。
 */
interface SignalSearchRepository {

    /**
     * 查询搜索信号列表。
     */
    suspend fun search(
        keyword: String,
        feedScope: String,
        latitude: Double?,
        longitude: Double?,
        offset: Long,
        pageSize: Int
    ): SignalSearchPageResult
}
