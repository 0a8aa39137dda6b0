/*
 * Loads one point of interest's detail together with its published bounties, then its feed, and
 * exposes the result as a single immutable state through uiState. Loading starts as soon as the
 * model is created. Once the detail arrives, a separate coroutine works out the distance to the
 * user, first from a quick location and then again from a second location source if that returns
 * one. retry repeats the whole sequence from the loading state.
 */
package com.belleria.app.ui.explore

import com.belleria.app.ui.signalpublish.formatDistanceText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PoiDetail
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.PoiApi
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PoiDetailViewModel(
    private val poiApi: PoiApi,
    private val bountyApi: BountyApi,
    private val poiId: String,
) : ViewModel() {
    private val _uiState = MutableStateFlow(PoiDetailUiState())
    val uiState: StateFlow<PoiDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // Replacing the whole state, rather than copying it, clears any earlier error, data
            // and distance when retrying.
            _uiState.value = PoiDetailUiState(isLoading = true)
            // coroutineScope ties both requests together, so a detail failure cancels the bounty
            // request and lands in onFailure. Bounty and feed errors are swallowed and never fail
            // the screen.
            runCatching { coroutineScope {
                val detailDeferred = async { poiApi.getPoiDetail(poiId) }
                // 关联悬赏：仅查询进行中（PUBLISHED）且绑定该 poiId 的任务
                val bountiesDeferred = async {
                    runCatching {
                        bountyApi.listBounties(
                            poiID = poiId,
                            status = "PUBLISHED",
                        ).data
                    }.getOrDefault(emptyList())
                }

                val detail = detailDeferred.await()
                val bounties = bountiesDeferred.await()
                // The feed is requested only after the detail succeeds. An error or an empty list
                // both fall back to the detail's embedded feedItems, so an empty response with
                // three embedded items shows those three.
                val feedItems = runCatching { poiApi.getPoiFeed(poiId).items }
                    .getOrDefault(emptyList())
                    .ifEmpty { detail.feedItems }
                Triple(detail, bounties, feedItems)
            } }.onSuccess { (detail, bounties, feedItems) ->
                _uiState.value = PoiDetailUiState(detail = detail, poiBounties = bounties, feedItems = feedItems)
                // Distance runs in its own coroutine, so the detail is shown without waiting for a
                // location.
                loadDistanceToPoiAsync(detail)
            }.onFailure { t ->
                _uiState.value = PoiDetailUiState(error = t.message ?: "加载失败")
            }
        }
    }

    private fun loadDistanceToPoiAsync(detail: PoiDetail) {
        // geo 按 [经度, 纬度] 存放
        val poiLng = detail.geo.getOrNull(0) ?: return
        // If geo has fewer than two entries, distance is skipped and distanceText keeps its
        // default.
        val poiLat = detail.geo.getOrNull(1) ?: return
        viewModelScope.launch {
            // Any exception here counts as no location, so the quick estimate is simply not shown.
            val fast = runCatching { MapManager.getDiscoverFastLocationOrNull() }.getOrNull()
            if (fast != null) {
                val meters = MapManager.haversineDistanceMeters(
                    fast.coordinate.latitude,
                    fast.coordinate.longitude,
                    poiLat,
                    poiLng,
                )
                _uiState.update { it.copy(distanceText = formatDistanceText(meters), distanceMeters = meters) }
            }
            // When this location exists, its result overwrites the quick estimate; otherwise the
            // quick value stays.
            val trusted = runCatching { MapManager.getTrustedCurrentLocationOrNull() }.getOrNull() ?: return@launch
            val meters = MapManager.haversineDistanceMeters(
                trusted.latitude,
                trusted.longitude,
                poiLat,
                poiLng,
            )
            _uiState.update { it.copy(distanceText = formatDistanceText(meters), distanceMeters = meters) }
        }
    }

    /**
     * Fetches detail, bounties, feed and distance all over again.
     */
    fun retry() = load()
}
