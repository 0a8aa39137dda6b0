package com.belleria.app.ui.goplaypublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.data.remote.ImGroupListItemDto
import com.belleria.app.data.remote.effectiveManagedGroupId
import com.belleria.core.common.integration.MapCoordinate
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class GoPlayPublishViewModel : ViewModel() {

private val _uiState = MutableStateFlow(GoPlayPublishUiState())
private var poiPickerSearchJob: Job? = null

    fun toggleCirclePick(item: ImGroupListItemDto) {
        val id = effectiveManagedGroupId(item)
        // Items without a usable managed group id cannot be picked.
        if (id.isBlank()) return
        val title = item.groupName.trim().ifBlank { "圈子" }
        _uiState.update { s ->
            val next = s.selectedCircles.toMutableList()
            // Toggling by managed group id keeps at most one entry per circle.
            val idx = next.indexOfFirst { it.managedGroupId == id }
            if (idx >= 0) {
                next.removeAt(idx)
            } else {
                // The limit applies only to adding; returning the old state leaves the list
                // untouched.
                if (next.size >= 3) {
                    emitToast("最多关联3个圈子")
                    return@update s
                }
                next.add(SignalCirclePick(managedGroupId = id, title = title))
            }
            s.copy(
                selectedCircles = next
            )
        }
    }

    fun clearCirclePick() {
        _uiState.update {
            it.copy(
                selectedCircles = emptyList()
            )
        }
    }

    fun markCirclesExplicitlyNone() {
        _uiState.update {
            it.copy(
                selectedCircles = emptyList()
            )
        }
    }

    fun preparePoiPicker() {
        viewModelScope.launch {
            _uiState.update { it.copy(isPoiPickerLoading = true) }
            try {
                val current = _uiState.value
                // A picked coordinate wins over the device snapshot; with neither, the default
                // coordinates below are used.
                val q = GoPlayPublishPoiPickerSupport.locationFromCoordinate(current.resolvedCoordinate)
                    ?: GoPlayPublishPoiPickerSupport.locationFromSnapshot(current.currentLocationSnapshot)
                // 无定位时使用成都的默认坐标
                val lat = q?.latitude ?: 30.6595
                val lng = q?.longitude ?: 104.0657
                val (items, initialQuery, displayCityName) = GoPlayPublishPoiPickerSupport.loadDefaultCityScoped(lat, lng)
                _uiState.update {
                    it.copy(
                        poiPickerItems = items,
                        poiPickerCityName = displayCityName.ifBlank { it.currentCityName },
                        poiPickerInitialQuery = initialQuery,
                        isPoiPickerLoading = false
                    )
                }
                // Skips the fallback block, which only runs after an exception.
                return@launch
            } catch (_: Exception) {
                // 加载失败时回退到成都
            }
            val fallbackCityName = GoPlayPublishPoiPickerSupport.formatDisplayCityNameFromRaw("成都")
            _uiState.update {
                it.copy(
                    poiPickerItems = emptyList(),
                    poiPickerCityName = fallbackCityName.ifBlank { it.currentCityName },
                    poiPickerInitialQuery = fallbackCityName,
                    isPoiPickerLoading = false
                )
            }
        }
    }

    fun clearPoiPickerInitialQuery() {
        _uiState.update { it.copy(poiPickerInitialQuery = "") }
    }

    fun onPoiPickerSearchQuery(raw: String) {
        val query = raw.trim()
        // A blank query reloads the default city-scoped list instead of searching.
        if (query.isEmpty()) {
            poiPickerSearchJob?.cancel()
            preparePoiPicker()
            return
        }
        // Each new keystroke cancels the pending search, so only a query left unchanged for 280 ms
        // reaches the loader.
        poiPickerSearchJob?.cancel()
        poiPickerSearchJob = viewModelScope.launch {
            delay(280)
            if (!isActive) return@launch
            _uiState.update { it.copy(isPoiPickerLoading = true) }
            try {
                val current = _uiState.value
                val anchor = GoPlayPublishPoiPickerSupport.locationFromCoordinate(current.resolvedCoordinate)
                    ?: GoPlayPublishPoiPickerSupport.locationFromSnapshot(current.currentLocationSnapshot)
                val items = GoPlayPublishPoiPickerSupport.loadItemsForQuery(
                    query = query,
                    anchor = anchor
                )
                _uiState.update {
                    it.copy(
                        poiPickerItems = items,
                        isPoiPickerLoading = false
                    )
                }
            } catch (_: Exception) {
                // On failure the list is cleared so results from an earlier query are not shown
                // for this one.
                _uiState.update {
                    it.copy(
                        poiPickerItems = emptyList(),
                        isPoiPickerLoading = false
                    )
                }
            }
        }
    }

    fun selectPoiFromPicker(item: PoiItem) {
        val coords = item.geo
        // Fewer than two geo entries cannot give a coordinate, so the state stays as it was and
        // only a toast is shown.
        if (coords.size < 2) {
            emitToast("搜索结果缺少位置信息")
            return
        }
        // Falls back to the description, then to the current location text when both are blank.
        val label = item.name.ifBlank { item.description }.ifBlank { _uiState.value.locationText }
        _uiState.update {
            it.copy(
                resolvedCoordinate = MapCoordinate(coords[1], coords[0]),
                locationText = label,
                locationSearchQuery = "",
                locationSearchResults = emptyList(),
                poiPickerItems = emptyList(),
                isPoiPickerLoading = false,
                selectedPoi = item,
                showLocationPicker = false
            )
        }
    }

}
