/*
 * Renders the body of the bottom sheet that picks a location to send in chat. It shows a header, a
 * search field, an embedded AMap 2D map with a fixed centre pin, a list of candidates and a send
 * button. Everything it displays is read from ChatLocationPickerUiState, and user actions are
 * forwarded to ChatAttachmentLocationPickerState: typing, tapping a candidate, the
 * current-location button and map drags. Map drags reach the picker through
 * ChatLocationCameraChangeListener once the camera settles, and moves the picker requests come
 * back through pickerState.cameraMoveRequest and are applied in the AndroidView update block. The
 * caller owns the MapView and the two mutable holders, so the one-time map setup and the record of
 * handled moves outlive recomposition.
 */
package com.belleria.feature.msg.ui

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng

/**
 * Bridges AMap camera callbacks into the picker state. Only the settled position is forwarded, so
 * the intermediate frames of a drag cause no picker work.
 */
private class ChatLocationCameraChangeListener(
    private val pickerState: ChatAttachmentLocationPickerState
) : AMap.OnCameraChangeListener {

    override fun onCameraChange(position: CameraPosition) {
    }

    /**
     * position.target is the map centre, which is the point under the centred pin, so this hands
     * the picker the coordinate the user has aimed at.
     */
    override fun onCameraChangeFinish(position: CameraPosition) {
        pickerState.onMapCameraIdle(position.target)
    }
}

/**
 * Being an extension on BoxWithConstraintsScope gives this composable the available maxHeight,
 * which drives the sheet and map sizing below.
 */
@Composable
internal fun BoxWithConstraintsScope.ChatLocationPickerSheetContent(
    configuration: Configuration,
    bottomSystemInset: Float,
    uiState: ChatLocationPickerUiState,
    pickerState: ChatAttachmentLocationPickerState,
    onSendClick: () -> Unit,
    onDismiss: () -> Unit,
    mapView: MapView?,
    listenersInitialized: MutableState<Boolean>,
    lastHandledCameraMoveRequestId: MutableLongState,
    onRequestLocationPermission: () -> Unit,
    onCurrentLocationUnavailable: () -> Unit
) {
    // The cap is the smaller of the available height and 92% of the screen height. For example, an
    // 800dp screen with 900dp available gives a 736dp cap.
    val sheetMaxHeight = maxHeight.coerceAtMost(configuration.screenHeightDp.dp * 0.92f)
    // Below 580dp of available height the map drops from 248dp to 200dp, which leaves more room
    // for the list and the send button.
    val compactSheet = maxHeight < 580.dp
    val mapHeight = if (compactSheet) 200.dp else 248.dp

    // bottomSystemInset is used directly as a dp value and added to the 16dp bottom padding, so
    // the send button sits above the system bar area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = sheetMaxHeight)
            .padding(
                start = 16.dp,
                top = 8.dp,
                end = 16.dp,
                bottom = 16.dp + bottomSystemInset.dp
            )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 4.dp)
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "发送位置",
                    color = chatLocationTitleText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "拖动地图或搜索地点，确认后发送位置卡片",
                    modifier = Modifier.padding(top = 4.dp),
                    color = chatLocationSubtleText,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }

            // The dismiss button sits at the start edge, and the equal-sized spacer after it
            // occupies the end edge.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(28.dp)
            ) {
            }

            Spacer(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(28.dp)
            )
        }

        // Each keystroke goes straight to pickerState. The field is disabled without privacy
        // consent, in step with the map, which is not shown in that case.
        OutlinedTextField(
            value = uiState.searchQuery,
            onValueChange = pickerState::onSearchQueryChanged,
            modifier = Modifier.fillMaxWidth(),
            enabled = uiState.hasPrivacyConsent,
            placeholder = {
                Text(
                    text = "搜索地点",
                    color = chatLocationSubtleText
                )
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                    tint = chatLocationSubtleText
                )
            },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = chatLocationTitleText,
                unfocusedTextColor = chatLocationTitleText,
                focusedContainerColor = chatLocationCardMutedBg,
                unfocusedContainerColor = chatLocationCardMutedBg,
                cursorColor = chatLocationPrimary,
                focusedBorderColor = chatLocationPrimary,
                unfocusedBorderColor = chatLocationCardBorder
            )
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Without consent no map view enters the tree and a placeholder card takes its place. The
        // candidate list and the send button below still render from uiState.
        if (!uiState.hasPrivacyConsent) {
            ChatLocationUnavailableCard(
                title = "同意地图隐私授权后显示",
                subtitle = "当前无法使用地图选点和位置发送"
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(mapHeight)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.White)
                    .border(1.dp, chatLocationCardBorder, RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The local copy lets the null check smart-cast. A null MapView shows an error
                // card in the map frame instead of an empty box.
                val resolvedMapView = mapView
                if (resolvedMapView == null) {
                    ChatLocationUnavailableCard(
                        title = "地图加载失败",
                        subtitle = "可稍后重试进入位置发送",
                        modifier = Modifier.padding(16.dp)
                    )
                } else {
                    // factory returns the MapView the caller supplied instead of creating one.
                    // update runs on first composition and again when state it reads changes, such
                    // as pickerState.cameraMoveRequest.
                    AndroidView(
                        factory = { resolvedMapView },
                        modifier = Modifier.matchParentSize(),
                        update = { view ->
                            val map = view.map
                            // The map is configured once; later updates only apply pending camera moves.
                            if (!listenersInitialized.value) {
                                // The flag is set before configuring, and it is stored in the
                                // caller's MutableState, so map setup and listener registration
                                // happen once rather than on every update pass.
                                listenersInitialized.value = true
                                map.mapType = AMap.MAP_TYPE_NORMAL
                                map.isMyLocationEnabled = false
                                val uiSettings = map.uiSettings
                                uiSettings.isZoomControlsEnabled = false
                                uiSettings.isCompassEnabled = false
                                uiSettings.isScaleControlsEnabled = false
                                uiSettings.isMyLocationButtonEnabled = false
                                // The built-in zoom, compass, scale and my-location controls are
                                // all turned off just above, so the only locate control is the
                                // overlay button defined below.
                                map.setOnCameraChangeListener(ChatLocationCameraChangeListener(pickerState))
                            }

                            val cameraMoveRequest = pickerState.cameraMoveRequest
                            if (
                                cameraMoveRequest != null &&
                                cameraMoveRequest.requestId != lastHandledCameraMoveRequestId.longValue
                            ) {
                                // The request id is recorded before moving, so each request is
                                // applied once. If request 7 was already handled, a later update
                                // pass that still sees request 7 skips it and does not snap the
                                // map back over the user's own drag.
                                lastHandledCameraMoveRequestId.longValue = cameraMoveRequest.requestId
                                // moveCamera jumps to the requested point and zoom without
                                // animation.
                                map.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(
                                            cameraMoveRequest.latitude,
                                            cameraMoveRequest.longitude
                                        ),
                                        cameraMoveRequest.zoom
                                    )
                                )
                            }
                        }
                    )

                    // The pin is drawn over the map centre, which is the same point the camera
                    // listener reports as the target.
                    ChatLocationCenterPin(
                        modifier = Modifier.align(Alignment.Center)
                    )

                    // Without location permission, the tap asks for permission instead of
                    // locating. With permission, it starts a user-initiated refresh and passes
                    // onCurrentLocationUnavailable through as the onMissing callback.
                    ChatLocationCurrentButton(
                        locating = uiState.isLocating,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp),
                        onClick = {
                            if (!uiState.hasLocationPermission) {
                                onRequestLocationPermission()
                            } else {
                                pickerState.refreshCurrentLocation(
                                    userInitiated = true,
                                    onMissing = onCurrentLocationUnavailable
                                )
                            }
                        }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // The heading depends on isBlank, so a query of only whitespace still shows the
        // nearby-places heading.
        Text(
            text = if (uiState.searchQuery.isBlank()) "当前选点与附近地点" else "搜索结果",
            color = chatLocationSubtleText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The spinner appears only while loading with nothing to show. During a reload that
        // already has candidates, the existing list stays visible.
        if (uiState.isLoading && uiState.displayedCandidates.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = chatLocationPrimary,
                    strokeWidth = 2.dp
                )
            }
        } else if (uiState.displayedCandidates.isEmpty()) {
            // With no candidates and no loading, the card shows loadErrorMessage when the picker
            // set one, and a generic hint otherwise.
            ChatLocationUnavailableCard(
                title = "暂无可用地点",
                subtitle = uiState.loadErrorMessage ?: "可继续拖动地图或重新搜索"
            )
        } else {
            // weight(1f) lets the list take the leftover column height, and heightIn caps it at
            // 220dp. This keeps the send button on the sheet below it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .heightIn(max = 220.dp),
                contentAlignment = Alignment.TopStart
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keying by stableKey lets rows keep their identity across list updates. Two
                    // candidates with the same stableKey would make LazyColumn throw, because its
                    // keys must be unique.
                    items(
                        items = uiState.displayedCandidates,
                        key = { candidate -> candidate.stableKey }
                    ) { candidate ->
                        val selected = uiState.selectedCandidate?.stableKey == candidate.stableKey
                        // A row counts as selected when its stableKey equals that of
                        // uiState.selectedCandidate, not by object identity. So a rebuilt list
                        // with new instances still highlights the chosen place.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(18.dp))
                                .background(if (selected) chatLocationCardSelectedBg else chatLocationCardMutedBg)
                                .border(
                                    width = 1.dp,
                                    color = if (selected) chatLocationPrimary else chatLocationCardBorder,
                                    shape = RoundedCornerShape(18.dp)
                                )
                                .clickable(enabled = uiState.hasPrivacyConsent) {
                                    // The click only reports the choice. The highlight changes
                                    // when the picker publishes a new selectedCandidate in
                                    // uiState.
                                    pickerState.onCandidateSelected(candidate)
                                }
                                .padding(horizontal = 14.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The weighted text column takes the remaining width, so long titles
                            // ellipsize instead of pushing the check icon out of the row.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = candidate.displayTitle,
                                    color = chatLocationTitleText,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // The subtitle may wrap to two lines before ellipsizing, while the
                                // title is kept to one line.
                                Text(
                                    text = candidate.displaySubtitle,
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = chatLocationSubtleText,
                                    fontSize = 12.sp,
                                    lineHeight = 17.sp,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }

                            // The check icon and its 8dp gap are added only to the selected row,
                            // so unselected rows give the full width to their text.
                            if (selected) {
                                Spacer(modifier = Modifier.width(8.dp))
                                Icon(
                                    imageVector = Icons.Filled.Check,
                                    contentDescription = "已选中",
                                    tint = chatLocationPrimary
                                )
                            }
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Whether sending is allowed comes entirely from uiState.sendEnabled. This composable does
        // not itself check selection, consent or an in-flight send.
        Button(
            onClick = onSendClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            enabled = uiState.sendEnabled,
            shape = RoundedCornerShape(999.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = chatLocationPrimary,
                contentColor = Color.White,
                disabledContainerColor = Color(0xFFE2E8F0),
                disabledContentColor = Color(0xFF94A3B8)
            )
        ) {
            // While sending, a small white spinner and an 8dp gap come before the label, and the
            // label switches to its in-progress text.
            if (uiState.isSending) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            Text(text = if (uiState.isSending) "发送中..." else "发送位置")
        }
    }
}
