package com.belleria.app.repo

import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.ui.signalpublish.enrichingSignalCoverAspect
import com.belleria.app.ui.signalpublish.toSenseNetSignalDtoForProfileList
import com.belleria.core.network.api.SenseNetMyCommentItemDto
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.SenseNetEngagementSignalsPage
import com.belleria.feature.profile.SenseNetMineSignalsPage

class RealProfileRepository(
    private val signalDetailApi: SignalDetailApi,
) : ProfileRepository {
    /**
     * Returns null on any failure, so callers can tell a failed request from an empty page; an
     * empty item list is still a valid result.
     */
    override suspend fun listSenseNetFavoriteSignals(page: Int, size: Int): SenseNetEngagementSignalsPage? =
        runCatching {
            val data = signalDetailApi.listFavoritedSignals(page = page, size = size)
            // A throw during enrichment or mapping is also caught by runCatching, so the whole
            // page becomes null rather than a partial list.
            val items = enrichingSignalCoverAspect(data.items).map { it.toSenseNetSignalDtoForProfileList() }
            SenseNetEngagementSignalsPage(items = items, total = data.total)
        }.getOrNull()

    override suspend fun listSenseNetLikedSignals(page: Int, size: Int): SenseNetEngagementSignalsPage? =
        runCatching {
            val data = signalDetailApi.listLikedSignals(page = page, size = size)
            val items = enrichingSignalCoverAspect(data.items).map { it.toSenseNetSignalDtoForProfileList() }
            SenseNetEngagementSignalsPage(items = items, total = data.total)
        }.getOrNull()

    /**
     * Keeps only the items from the page fetch and drops total and totalLikeCount; null still
     * means failure.
     */
    override suspend fun listSenseNetMineSignals(page: Int, size: Int): List<SenseNetSignalDto>? =
        listSenseNetMineSignalsPage(page, size)?.items

    override suspend fun listSenseNetMineSignalsPage(page: Int, size: Int): SenseNetMineSignalsPage? =
        runCatching {
            val data = signalDetailApi.listMine(page = page, size = size)
            val items = enrichingSignalCoverAspect(data.items).map { it.toSenseNetSignalDtoForProfileList() }
            SenseNetMineSignalsPage(
                items = items,
                total = data.total,
                totalLikeCount = data.totalLikeCount,
            )
        }.getOrNull()

    /**
     * Comment items are returned as the API gives them, with no enrichment or mapping, and the
     * response total is dropped.
     */
    override suspend fun listSenseNetMyComments(page: Int, size: Int): List<SenseNetMyCommentItemDto>? =
        runCatching {
            signalDetailApi.listMyComments(page = page, size = size).items
        }.getOrNull()

    private companion object
}
