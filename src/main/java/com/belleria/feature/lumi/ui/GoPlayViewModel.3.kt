package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi
) : ViewModel() {

    // ---- 搜索 ----
    private val _searchKeyword = MutableStateFlow("")
    private val _searchResults = MutableStateFlow<List<GoPlayActivityItemDto>?>(null)
    private var recommendDebounceJob: Job? = null
    private var currentQueryRadiusMeters: Int? = null
    private var currentCameraZoom = 12f

    fun submitSearch() {
        recommendDebounceJob?.cancel()
        viewModelScope.launch {
            val keyword = _searchKeyword.value.trim()
            // A blank keyword shows an empty result list and reloads the default map instead of
            // searching.
            if (keyword.isEmpty()) {
                _searchResults.value = emptyList()
                refresh()
                return@launch
            }
            searchActivities(keyword, _mapCenter.value)
        }
    }

    fun clearSearch() {
        recommendDebounceJob?.cancel()
        _searchKeyword.value = ""
        _searchResults.value = emptyList()
        _selectedQuickTag.value = null
        _categoryActivityListState.value = GoPlayCategoryActivityListState()
        viewModelScope.launch { refresh() }
    }

    /** Clears only the search results, keeping the search text and quick filter. */
    fun clearSearchResults() {
        _searchResults.value = emptyList()
    }

    // ---- 快捷标签 ----
    private val _selectedQuickTag = MutableStateFlow<String?>(null)

    fun toggleQuickTag(tag: String) {
        val normalized = tag.trim()
        if (normalized.isBlank()) return
        // Tapping the active tag again turns it off and does a full reset through clearSearch.
        if (_selectedQuickTag.value == normalized) {
            clearSearch()
            return
        }

        recommendDebounceJob?.cancel()
        _selectedQuickTag.value = normalized
        _searchKeyword.value = ""
        _searchResults.value = emptyList()
        _categoryActivityListState.value = GoPlayCategoryActivityListState(categoryTag = normalized)
        viewModelScope.launch {
            fetchMapActivities(
                coordinate = _mapCenter.value,
                zoomLevel = currentCameraZoom,
                queryRadiusMeters = currentQueryRadiusMeters,
                fitCamera = true,
                forcePresentation = true
            )
        }
    }

    fun selectSearchResult(activity: GoPlayActivityItemDto) {
        val lite = activity.toMapLite()
        // The map is narrowed to just this result, so the selected pin is the only one shown.
        _mapActivities.value = listOf(lite)
        selectActivityOnMap(lite)
    }

    fun selectActivityOnMap(lite: GoPlayActivityMapLiteDto) {
        val requestedId = lite.activityID.trim()
        if (requestedId.isBlank()) return
        // Returns early only when both the pin and its loaded detail already match. If the detail
        // is still null, a repeat tap fetches it again.
        if (
            _selectedMapLite.value?.activityID?.trim() == requestedId &&
            _selectedActivityDetail.value?.activityID?.trim() == requestedId
        ) return

        // Each selection bumps the generation. A response whose generation is no longer the latest
        // is dropped, so a slow earlier request cannot overwrite a newer selection or dismiss its
        // card.
        val generation = activityDetailRequestGeneration.incrementAndGet()
        _selectedMapLite.value = lite
        _selectedActivityDetail.value = null
        _activityHostDisplayIdentityTags.value = emptyList()
        _detailLoading.value = true
        viewModelScope.launch {
            try {
                val resp = api.getActivityDetail(requestedId)
                // A newer selection has superseded this request.
                if (!isLatestActivityDetailRequest(generation)) return@launch
                if (resp.isSuccessful) {
                    val detail = resp.body()
                    _selectedActivityDetail.value = detail
                    cacheMapActivityDetail(detail)
                    fetchHostDisplayIdentityTagsForDetail(detail)
                } else {
                    dismissActivityCard()
                }
            } catch (_: Exception) {
                if (isLatestActivityDetailRequest(generation)) dismissActivityCard()
            } finally {
                // Only the latest request clears the loading flag, so a superseded request cannot
                // hide the spinner of the one still running.
                if (isLatestActivityDetailRequest(generation)) _detailLoading.value = false
            }
        }
    }

}
