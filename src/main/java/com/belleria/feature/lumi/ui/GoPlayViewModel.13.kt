package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequest
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequestItem
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
    private val senseNetProfileApi: ProfileApiService,
) : ViewModel() {

    private val _mapActivities = MutableStateFlow<List<GoPlayActivityMapLiteDto>>(emptyList())

    private val _selectedMapLite = MutableStateFlow<GoPlayActivityMapLiteDto?>(null)

    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)

    private val _mapActivityDetailCache = MutableStateFlow<Map<String, GoPlayActivityDetailDto>>(emptyMap())
    private val _selectedQuickTag = MutableStateFlow<String?>(null)
    private val _categoryActivityListState = MutableStateFlow(GoPlayCategoryActivityListState())
    private val _activityHostDisplayIdentityTags = MutableStateFlow<List<String>>(emptyList())

    fun loadMoreCategoryActivities() {
        val current = _categoryActivityListState.value
        val category = current.category.trim()
        if (category.isBlank() || !current.hasMore || current.isLoadingMore) return
        // Paging only continues while this category is still the selected quick tag.
        if (_selectedQuickTag.value != category) return

        viewModelScope.launch {
            _categoryActivityListState.value = current.copy(isLoadingMore = true)
            try {
                val page = fetchCategoryMapLitePage(category = category, offset = current.nextOffset)
                // distinctBy keeps the first occurrence, so rows already loaded win over
                // duplicates returned in the new page.
                val merged = (current.activities + page.activities).distinctBy { it.activityID }
                _categoryActivityListState.value = current.copy(
                    activities = merged,
                    nextOffset = page.nextOffset,
                    hasMore = page.hasMore,
                    isLoadingMore = false,
                )
                _mapActivities.value = merged
            } catch (_: Exception) {
                // A failed page sets hasMore to false, which stops further load-more calls for
                // this list.
                _categoryActivityListState.value = current.copy(isLoadingMore = false, hasMore = false)
            }
        }
    }

    private fun fetchHostDisplayIdentityTagsForDetail(detail: GoPlayActivityDetailDto?) {
        // Tags are cleared when there is no detail or no host member, so the previous host's tags
        // never remain.
        if (detail == null) {
            _activityHostDisplayIdentityTags.value = emptyList()
            return
        }
        val memberId = detail.memberID?.trim().orEmpty()
        if (memberId.isEmpty()) {
            _activityHostDisplayIdentityTags.value = emptyList()
            return
        }
        val boundActivityId = detail.activityID.trim()
        viewModelScope.launch {
            val response = runCatching {
                senseNetProfileApi.postSenseNetMembersDisplayBatch(
                    SenseNetMemberDisplayBatchRequest(listOf(SenseNetMemberDisplayBatchRequestItem(memberId))),
                )
            }.getOrNull()
            // The request may finish after the selection has changed, so a result for any other
            // activity is dropped rather than shown.
            if (_selectedActivityDetail.value?.activityID?.trim() != boundActivityId) return@launch
            _activityHostDisplayIdentityTags.value = response
                ?.items
                ?.firstOrNull { it.memberId.trim() == memberId }
                ?.identityTags
                ?: emptyList()
        }
    }

    private fun cacheMapActivityDetail(detail: GoPlayActivityDetailDto?) {
        val id = detail?.activityID?.trim().orEmpty()
        if (id.isBlank()) return
        // id is non-blank only when detail is non-null, so the assertion cannot throw here.
        _mapActivityDetailCache.value = _mapActivityDetailCache.value + (id to detail!!)
    }

    /**
     * Re-fetches the detail for [activityId], caches it and, if it is still the selected
     * activity, updates the selected detail and its map-lite entry.
     */
    fun refreshActivityDetailOnResume(activityId: String) {
        val id = activityId.trim()
        if (id.isBlank()) return
        viewModelScope.launch {
            refreshActivityDetail(id)
        }
    }

    private suspend fun refreshActivityDetail(activityId: String) {
        val trimmed = activityId.trim()
        if (trimmed.isBlank()) return
        val r = api.getActivityDetail(trimmed)
        if (!r.isSuccessful) return
        val body = r.body() ?: return
        cacheMapActivityDetail(body)
        // The detail is cached for any id, but the selection is updated only if that activity is
        // still selected.
        if (_selectedMapLite.value?.activityID?.trim() != trimmed) return
        _selectedActivityDetail.value = body
        fetchHostDisplayIdentityTagsForDetail(body)
        // The map-lite entry is rebuilt from the fresh detail, using the first title image, or
        // null when there are none.
        _selectedMapLite.value = GoPlayActivityMapLiteDto(
            activityID = body.activityID,
            name = body.name,
            geo = body.geo,
            geoName = body.geoName,
            titleImage = body.titleImages?.firstOrNull(),
            startTime = body.startTime,
        )
    }

    companion object
}
