/*
 * Holds the whole map explore screen as one immutable value: POI list, loading and error status,
 * the selected detail with its distance text, and the picker's list.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.PoiDetail
import com.belleria.app.data.model.PoiItem

/**
 * Defaults describe an empty, idle screen with nothing selected and every sheet, picker, move and
 * zoom request flag off.
 */
data class MapExploreUiState(
    val poiList: List<PoiItem> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val selectedDetail: PoiDetail? = null,
    val selectedDetailDistanceText: String? = null,
    val showBottomSheet: Boolean = false,
    val poiPickerList: List<PoiItem>? = null,
    val showPoiPicker: Boolean = false,
    val moveToCurrentLocationRequest: Boolean = false,
    val moveToJiaoziCubeRequest: Boolean = false,
    val zoomInRequest: Boolean = false,
    val zoomOutRequest: Boolean = false
)
