/*
 * When marker overlays are hidden, this closes the map panels and activity card through the shared
 * helper and empties the projected clusters. When the overlays are visible it changes nothing.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

internal fun closeMapPanelsIfHidden(
    mapMarkerComposeOverlaysVisible: Boolean,
    viewModel: GoPlayViewModel,
    selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>>,
    mapActivityListMode: MutableState<MapActivityListMode>,
    showSearchResults: MutableState<Boolean>,
    projectedClusters: MutableState<List<ProjectedActivityCluster>>,
) {
    if (!mapMarkerComposeOverlaysVisible) {
        closeMapPanelsAndActivityCard(
            viewModel = viewModel,
            selectedClusterActivities = selectedClusterActivities,
            mapActivityListMode = mapActivityListMode,
            showSearchResults = showSearchResults,
        )
        // The clusters are cleared after the panels close, so no cluster positions are kept while
        // the overlays are hidden.
        projectedClusters.value = emptyList()
    }
}
