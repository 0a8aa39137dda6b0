/*
 * Fetches one page of keyword signal search results from the square API and maps them into the
 * search feature's page result. The caller's coordinates and paging are combined with city and
 * district codes from the current location snapshot. Callers page forward by passing back the
 * returned nextOffset.
 */
package com.belleria.app.repo

import com.belleria.app.data.model.RecommendSquareListParams
import com.belleria.app.data.model.toSquareSearchMessageDto
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.data.remote.fetchRecommendSquareListKeywordSearch
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.feature.home.search.data.SignalSearchPageResult
import com.belleria.feature.home.search.data.SignalSearchRepository

internal class RealSignalSearchRepository(
    private val squareApi: SquareApi,
) : SignalSearchRepository {
    override suspend fun search(
        keyword: String,
        feedScope: String,
        latitude: Double?,
        longitude: Double?,
        offset: Long,
        pageSize: Int,
    ): SignalSearchPageResult {
        // Read once per call; when no snapshot exists, both adcodes are sent as null.
        val locationSnapshot = CurrentLocationCenter.getSnapshotOrNull()
        // Blank adcodes and a keyword that is empty after trimming are sent as null, not as empty
        // strings; for example, keyword "  " becomes null. pageSize is widened to Long for the
        // request.
        val dto =
            squareApi.fetchRecommendSquareListKeywordSearch(
                params =
                    RecommendSquareListParams(
                        offset = offset,
                        size = pageSize.toLong(),
                        lat = latitude,
                        lon = longitude,
                        feedScope = feedScope,
                        cityAdcode = locationSnapshot?.cityCode?.takeIf { it.isNotBlank() },
                        districtAdcode = locationSnapshot?.districtCode?.takeIf { it.isNotBlank() },
                        keyword = keyword?.trim()?.takeIf { it.isNotEmpty() },
                    ),
            )
        // Each item is converted on its own; hasMore and nextOffset pass through unchanged.
        return SignalSearchPageResult(
            items = dto.data.map { it.toSquareSearchMessageDto() },
            hasMore = dto.hasMore,
            nextOffset = dto.nextOffset,
        )
    }
}
