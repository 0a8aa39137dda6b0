package com.belleria.feature.lumi.ui

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.abs

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
    private val senseNetProfileApi: ProfileApiService,
    private val orderApi: OrderApiService,
    private val standaloneDetailMode: Boolean = false
) : ViewModel() {
    private var lastRecommendCenter: MapCoordinate? = null
    private var lastRecommendZoom: Float? = null
    private val _mapCenter = MutableStateFlow(MapCoordinate(39.909603, 116.397228))
    private val _searchResults = MutableStateFlow<List<GoPlayActivityItemDto>>(emptyList())
    private val _isLoading = MutableStateFlow(false)

    private suspend fun searchActivities(keyword: String, center: MapCoordinate) {
        // A blank keyword leaves results, center and loading untouched.
        if (keyword.isBlank()) return
        _isLoading.value = true
        try {
            // The center moves before the request, so it stays moved even when the search fails.
            _mapCenter.value = center
            val response = api.searchActivities(
                keyword = keyword,
                oriLatitude = center.latitude,
                oriLongitude = center.longitude,
                start = 0,
                lineNum = 30
            )
            if (response.isSuccessful) {
                // A null body or data becomes an empty list; the card is dismissed only on
                // success.
                _searchResults.value = response.body()?.data.orEmpty()
                dismissActivityCard()
            } else {
                _searchResults.value = emptyList()
            }
        } catch (_: Exception) {
            _searchResults.value = emptyList()
        } finally {
            _isLoading.value = false
        }
    }

    // Reload when the map moved at least 800 m or the zoom changed by 0.8 or more.
    private fun shouldReloadFor(center: MapCoordinate, zoom: Float): Boolean {
        // With no previous center there is nothing to compare, so this always reloads.
        val prevCenter = lastRecommendCenter ?: return true
        val results = FloatArray(1)
        // The distance in meters lands in results[0]; one slot leaves out the bearings.
        Location.distanceBetween(
            prevCenter.latitude,
            prevCenter.longitude,
            center.latitude,
            center.longitude,
            results
        )
        // A missing previous zoom counts as a change. Example: 500 m and zoom 14.0 to 14.5 gives
        // no reload; 14.0 to 14.8 reloads.
        val zoomChanged = lastRecommendZoom?.let { abs(it - zoom) >= 0.8f } ?: true
        val centerChanged = results[0] >= 800f
        return centerChanged || zoomChanged
    }

    class Factory(
        private val api: SenseNetGoPlayApi,
        private val senseNetProfileApi: ProfileApiService,
        private val orderApi: OrderApiService,
        private val standaloneDetailMode: Boolean = false
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so the cast is unchecked.
            @Suppress("UNCHECKED_CAST")
            return GoPlayViewModel(api, senseNetProfileApi, orderApi, standaloneDetailMode) as T
        }
    }

    private data class CategoryMapLitePage(
        val activities: List<GoPlayActivityMapLiteDto>,
        val nextOffset: Int,
        val hasMore: Boolean
    )

    companion object
}
