/*
 * Geocodes a place name and writes its coordinates into the preview, leaving the state unchanged
 * when lookup fails or returns null.
 */
package com.belleria.app.ui.bounty

import com.belleria.core.common.integration.MapManager

internal suspend fun BountyPublishViewModel.resolvePreviewLocation(name: String) {
    val coordinate = runCatching { MapManager.resolvePlaceToCoordinate(name) }.getOrNull()
    if (coordinate != null) {
        _uiState.value = _uiState.value.copy(
            previewLat = coordinate.latitude,
            previewLon = coordinate.longitude
        )
    }
}
