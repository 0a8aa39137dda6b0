package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class GoPlayViewModel : ViewModel() {
    // ── Data Access & State Managers ──
    val api: SenseNetGoPlayApi = createSenseNetGoPlayApi { AuthStateManager.getInstance().getStoredAccessToken() }
    private val _mapCenter = MutableStateFlow(GoPlayMapDefaults.DEFAULT_CENTER)
    private val _mapActivities = MutableStateFlow<List<GoPlayActivityMapLiteDto>>(emptyList())
    private val _categoryActivityListState = MutableStateFlow(GoPlayCategoryActivityListState())
    /**
     * One buffered slot lets a single event be emitted to slow collectors without suspending.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>(extraBufferCapacity = 1)
    private val _isLoading = MutableStateFlow(false)
    private val _selectedQuickTag = MutableStateFlow<String?>(null)

    // ── Interaction State ──
    private var lastRecommendCenter: MapCoordinate? = null
    private var lastRecommendZoom: Float? = null
    private var currentScaleDistanceMeters: Int = GoPlayMapDefaults.DEFAULT_SCALE_DISTANCE_METERS


    private suspend fun fetchMapActivities(
        center: MapCoordinate,
        zoom: Float,
        radiusMeters: Int?,
        force: Boolean,
        focusFirst: Boolean = false,
        showListPanel: Boolean = false
    ) {
        // A blank tag counts as no tag, so it takes the nearby path.
        val currentTag = _selectedQuickTag.value?.takeIf { it.isNotBlank() }
        // Without a selected tag, nothing is shown beyond a scale distance of 20 km
        if (currentTag == null && currentScaleDistanceMeters > 20000) {
            _isLoading.value = false
            _mapCenter.value = center
            if (_mapActivities.value.isNotEmpty()) _mapActivities.value = emptyList()
            dismissActivityCard()
            // The last fetch position is cleared because nothing is shown for this view.
            lastRecommendCenter = null; lastRecommendZoom = null
            return
        }
        if (!force && !shouldReloadFor(center, zoom)) return

        _isLoading.value = true
        try {
            _mapCenter.value = center

            val categoryNameForPage = currentTag
            val nearby = if (categoryNameForPage == null) {
                val response = api.listActivitiesMapLite(
                    lat = center.latitude,
                    lng = center.longitude,
                    radiusMeters = radiusMeters,
                    category = null,
                    offset = 0,
                    pageSize = 30
                )
                if (response.isSuccessful) response.body()?.data ?: emptyList() else emptyList()
            } else {
                val categoryPage = fetchCategoryMapLitePage(categoryNameForPage, offset = 0)
                _categoryActivityListState.value = GoPlayCategoryActivityListState(
                    categoryName = categoryNameForPage,
                    activities = categoryPage.activities,
                    nextOffset = categoryPage.nextOffset,
                    hasMore = categoryPage.hasMore
                )
                categoryPage.activities
            }
            _mapActivities.value = nearby
            
            if (focusFirst) {
                // geo is stored as [longitude, latitude]
                val first = nearby.firstNotNullOfOrNull { activity ->
                    activity.geo?.takeIf { it.size >= 2 }?.let { coordinates ->
                        MapCoordinate(latitude = coordinates[1], longitude = coordinates[0])
                    }
                }
                if (first != null) {
                    _events.emit(GoPlayEvent.FocusMapPoint(first.latitude, first.longitude))
                }
            }

            if (showListPanel && categoryNameForPage != null) {
                _events.emit(GoPlayEvent.ShowCategoryActivities(categoryNameForPage))
            }

            // This is recorded only after a successful load; the catch path keeps the previous
            // values.
            lastRecommendCenter = center; lastRecommendZoom = zoom
        } catch (e: Exception) {
            // On failure only the map list is cleared; the center and the category list state stay
            // as set.
            _mapActivities.value = emptyList()
        } finally {
            _isLoading.value = false
        }
    }

    private suspend fun fetchCategoryMapLitePage(
        categoryName: String,
        offset: Int
    ): CategoryMapLitePage {
        val cleanCategory = categoryName.trim()
        if (cleanCategory.isBlank()) {
            // A failed or blank request keeps the same offset and reports no more pages, so paging
            // stops there.
            return CategoryMapLitePage(emptyList(), offset, false)
        }
        // Category pages are not tied to the map center, because radius is null and the
        // coordinates are fixed.
        val response = api.listActivitiesMapLite(
            lat = 0.0,
            lng = 0.0,
            radiusMeters = null,
            category = cleanCategory,
            offset = offset,
            pageSize = 30
        )
        if (!response.isSuccessful) {
            return CategoryMapLitePage(emptyList(), offset, false)
        }
        val body = response.body()
        val data = body?.data.orEmpty()
        // If the server omits nextOffset, the next offset is offset plus rows received: offset 30
        // with 12 rows gives 42.
        val nextOffset = body?.nextOffset?.toInt() ?: (offset + data.size)
        // Without a server hasMore, a full page of 30 is taken to mean more rows may follow.
        val hasMore = body?.hasMore ?: (data.size >= 30)
        return CategoryMapLitePage(
            activities = data,
            nextOffset = nextOffset,
            hasMore = hasMore && data.isNotEmpty()
        )
    }

    private data class CategoryMapLitePage(
        val activities: List<GoPlayActivityMapLiteDto>,
        val nextOffset: Int,
        val hasMore: Boolean
    )

}

data class GoPlayCategoryActivityListState(
    val categoryName: String = "",
    val activities: List<GoPlayActivityMapLiteDto> = emptyList(),
    val nextOffset: Int = 0,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false
)
