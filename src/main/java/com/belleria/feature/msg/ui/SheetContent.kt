/*
 * Builds the outer frame of the location picker sheet: a full-width box with rounded top corners
 * and the sheet background, with all inner layout delegated to SheetBody. Every parameter is
 * passed through unchanged, and the only addition is the current configuration read from the
 * composition. The listener flag and the last handled camera move request id are mutable holders
 * owned by the caller, so changes made inside SheetBody survive recomposition of this frame.
 */
package com.belleria.feature.msg.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.amap.api.maps2d.MapView

@Composable
private fun AnimatedVisibilityScope.SheetContent(
    bottomSystemInset: Float,
    uiState: ChatLocationPickerUiState,
    state: ChatAttachmentLocationPickerState,
    onSendClick: () -> Unit,
    onDismiss: () -> Unit,
    mapView: MapView,
    listenersInitialized: MutableState<Boolean>,
    lastHandledCameraMoveRequestId: MutableLongState,
    onRequestLocationPermission: () -> Unit,
    onCurrentLocationUnavailable: () -> Unit,
) {
    // The configuration is read once here and handed to SheetBody as an ordinary argument.
    val configuration = LocalConfiguration.current
    // clip comes before background, so the sheet colour is painted only inside the rounded shape.
    // If the order were reversed, square coloured corners would show.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
            .background(chatLocationSheetBg),
    ) {
        // The callbacks, the map view and the mutable holders go straight through, so the caller
        // keeps ownership of all of them.
        SheetBody(
            configuration = configuration,
            bottomSystemInset = bottomSystemInset,
            uiState = uiState,
            state = state,
            onSendClick = onSendClick,
            onDismiss = onDismiss,
            mapView = mapView,
            listenersInitialized = listenersInitialized,
            lastHandledCameraMoveRequestId = lastHandledCameraMoveRequestId,
            onRequestLocationPermission = onRequestLocationPermission,
            onCurrentLocationUnavailable = onCurrentLocationUnavailable,
        )
    }
}
