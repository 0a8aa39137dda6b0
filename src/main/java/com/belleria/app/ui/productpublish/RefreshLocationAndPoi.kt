/*
 * Refreshes the screen's location, nearby POIs, POI selection and address in one state update. The
 * anchor location is used, else one the view model resolves; the merged nearby POIs are loaded
 * before the update, so the update itself does no loading.
 */
package com.belleria.app.ui.productpublish

import android.location.Location
import kotlinx.coroutines.flow.update

internal class RefreshLocationAndPoi(
    private val anchorLocation: Location?,
    private val viewModel: ProductPublishViewModel,
) {
    suspend operator fun invoke() {
        // With no anchor and no resolvable location, the refresh stops here and leaves the UI
        // state untouched.
        val location = anchorLocation ?: viewModel.resolveCurrentLocation() ?: return
        val poiItems = viewModel.repository.loadMergedNearbyPoiItems(location.latitude, location.longitude)
        viewModel._uiState.update { current ->
            // Keep the current selection if it is still nearby, otherwise pick the nearest POI.
            val matchedPoi =
                when {
                    // A set id missing from the new list falls through to the nearest POI, never
                    // to a name match.
                    current.selectedPoiId != null -> poiItems.firstOrNull { it.poiId == current.selectedPoiId }
                    current.selectedPoiName.isNotBlank() -> poiItems.firstOrNull { it.name == current.selectedPoiName }
                    else -> null
                } ?: nearestProductPublishPoiItem(poiItems, location.latitude, location.longitude)
            current.copy(
                location = location,
                nearbyPois = poiItems,
                selectedPoiId = matchedPoi?.poiId?.takeIf { it.isNotBlank() },
                selectedPoiName = matchedPoi?.name ?: "",
                // Falls back to the existing address, then to the bootstrap summary's address.
                address =
                    matchedPoi?.let(viewModel::poiDisplayAddress).orEmpty()
                        .ifBlank { current.address.ifBlank { viewModel.bootstrapSummary?.address.orEmpty() } },
            )
        }
    }
}
