/*
 * Renders a full-screen sheet where the user picks how a post's location is shown: hidden, the
 * current city, or one nearby point of interest. The choice lives in a local draft that row taps
 * overwrite, and it reaches the caller only through onCommit when the done button is tapped.
 * Closing the sheet or pressing back while the keyboard is down calls onDismiss and drops the
 * draft. The map preview follows the draft through draftLat/draftLng. The preview collapses while
 * the search field is focused and the keyboard is up, which leaves room for the results list.
 */
package com.belleria.app.ui.signalpublish.components

import android.location.Location
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.CheckBoxOutlineBlank
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.poiPickerListItemKey
import com.belleria.app.ui.signalpublish.SignalPublishLocationPickerSpecs
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.ui.interaction.debouncedClickable

/**
 * The caller controls visibility, and the caller owns the search results. Each typed query goes
 * out through onSearchQueryChange, and the nearby list and loading flag come back in as
 * nearbyItems and nearbyLoading. The sheet owns only the typed text and the draft selection.
 */
@Composable
fun SignalPublishLocationPickerOverlay(
    visible: Boolean,
    editedPoiName: String,
    selectedPoiItem: PoiItem?,
    currentCityLabel: String,
    nearbyItems: List<PoiItem>,
    nearbyLoading: Boolean,
    initialSearchQuery: String,
    locationExplicitlyHidden: Boolean,
    location: Location?,
    cityResolvedCoordinate: MapCoordinate? = null,
    onSearchQueryChange: (String) -> Unit,
    onCommit: (draft: LocationPickerDraft) -> Unit,
    onDismiss: () -> Unit,
    headerTitle: String = "添加地点",
    /** 是否显示「不显示位置」一行 */
    showHideRow: Boolean = true,
) {
    // Returning early removes every remembered value below from composition. Reopening the sheet
    // therefore rebuilds the search text and the draft from the current parameters instead of
    // reusing the last session's state.
    if (!visible) return

    val searchDraft = remember(visible) { mutableStateOf(initialSearchQuery) }
    // When the caller changes initialSearchQuery while the sheet is open, that value overwrites
    // whatever the user has typed locally.
    LaunchedEffect(initialSearchQuery) {
        searchDraft.value = initialSearchQuery
    }
    // The header row shows this fallback label when the city label is blank or whitespace. The
    // row's selectable state and its stored value still use the trimmed raw label.
    val cityName = currentCityLabel.trim().ifEmpty { "当前城市" }
    // The draft is seeded once per opening. Later changes to selectedPoiItem, editedPoiName or the
    // hidden flag do not reach it until the sheet is closed and reopened.
    val draft = remember(visible) {
        mutableStateOf(
            buildInitialDraft(
                locationExplicitlyHidden = locationExplicitlyHidden,
                selectedPoiItem = selectedPoiItem,
                editedPoiName = editedPoiName,
                currentCityLabel = currentCityLabel,
            ),
        )
    }

    // These values are recomputed on every recomposition, so tapping a row moves the map preview
    // at once, even before any commit.
    val mapLat = draftLat(draft.value, location, cityResolvedCoordinate)
    val mapLng = draftLng(draft.value, location, cityResolvedCoordinate)

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // Both insets are read as dp so they can be compared and subtracted directly below.
    val imeBottom = with(density) { WindowInsets.ime.getBottom(this).toDp() }
    val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    // With the keyboard closed the IME inset is 0, which is not above the nav-bar inset, so this
    // is false. For example, an IME inset of 300dp against a nav-bar inset of 48dp counts as the
    // keyboard being visible.
    val keyboardVisible = imeBottom > navBottom
    val searchInputFocused = remember { mutableStateOf(false) }
    // The map hides only when the search field is focused and the keyboard is up. Focus alone, or
    // the keyboard alone, keeps the map showing.
    val showMapPreview = !(searchInputFocused.value && keyboardVisible)
    val mapPreviewHeight = if (showMapPreview) {
        SignalPublishLocationPickerSpecs.mapHeight
    } else {
        0.dp
    }

    // Back is handled in two steps. The first press clears focus and hides the keyboard. A press
    // with the keyboard already down dismisses the sheet without committing.
    BackHandler {
        // 页内全屏层拦截返回：键盘打开时先收起键盘
        if (keyboardVisible) {
            focusManager.clearFocus()
            keyboardController?.hide()
        } else {
            onDismiss()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SignalPublishLocationPickerSpecs.scrim),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SignalPublishLocationPickerSpecs.sheetBg)
                .statusBarsPadding()
                .padding(
                    bottom = if (keyboardVisible) {
                        (imeBottom - navBottom).coerceAtLeast(0.dp)
                    } else {
                        0.dp
                    },
                ),
        ) {
            LocationPickerHeader(
                title = headerTitle,
                onClose = onDismiss,
                onDone = { onCommit(draft.value) },
            )

            // The outer box stays in the layout even when its height is 0dp. The preview
            // composable inside it is created only while it is shown.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(mapPreviewHeight),
            ) {
                if (showMapPreview) {
                    SignalPublishPoiMapPreview(
                        latitude = mapLat,
                        longitude = mapLng,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }

            BasicTextField(
                value = searchDraft.value,
                onValueChange = {
                    searchDraft.value = it
                    onSearchQueryChange(it)
                },
                readOnly = false,
                singleLine = true,
                textStyle = androidx.compose.ui.text.TextStyle(
                    color = SignalPublishLocationPickerSpecs.titleColor,
                    fontSize = SignalPublishLocationPickerSpecs.searchTextSize,
                ),
                cursorBrush = androidx.compose.ui.graphics.SolidColor(SignalPublishLocationPickerSpecs.markerPrimary),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The placeholder is drawn under the text field only while the local text
                        // is empty.
                        if (searchDraft.value.isEmpty()) {
                            Text(
                                text = "搜索地点…",
                                color = SignalPublishLocationPickerSpecs.searchPlaceholder,
                                fontSize = SignalPublishLocationPickerSpecs.searchTextSize,
                            )
                        }
                        innerTextField()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SignalPublishLocationPickerSpecs.sheetPaddingH)
                    .padding(top = SignalPublishLocationPickerSpecs.searchMarginTop)
                    .height(SignalPublishLocationPickerSpecs.searchHeight)
                    .clip(RoundedCornerShape(SignalPublishLocationPickerSpecs.searchRadius))
                    .background(SignalPublishLocationPickerSpecs.searchBg)
                    .padding(horizontal = SignalPublishLocationPickerSpecs.searchPaddingH)
                    .onFocusChanged { searchInputFocused.value = it.isFocused },
            )

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(top = SignalPublishLocationPickerSpecs.rowFirstMarginTop),
            ) {
                // When showHideRow is false there is no row that sets the draft to Hidden. A
                // Hidden draft can still come from buildInitialDraft.
                if (showHideRow) {
                    item {
                        LocationPickerHideRow(
                            selected = draft.value == LocationPickerDraft.Hidden,
                            onClick = { draft.value = LocationPickerDraft.Hidden },
                        )
                    }
                }
                item {
                    val trimmedCity = currentCityLabel.trim()
                    // A blank city label disables the row, so the user cannot pick an empty
                    // CurrentCity. The row still shows as selected when the draft is CurrentCity.
                    LocationPickerCityRow(
                        title = cityName,
                        selected = draft.value is LocationPickerDraft.CurrentCity,
                        active = trimmedCity.isNotEmpty(),
                        onClick = { draft.value = LocationPickerDraft.CurrentCity(trimmedCity) },
                    )
                }
                when {
                    // While loading, a single spinner replaces the whole POI list, including any
                    // items from the previous query.
                    nearbyLoading -> {
                        item {
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                    else -> {
                        items(
                            items = nearbyItems,
                            key = { poiPickerListItemKey(it) },
                        ) { poi ->
                            LocationPickerPoiRow(
                                item = poi,
                                selected = isDraftPoiSelected(draft.value, poi),
                                onClick = { draft.value = LocationPickerDraft.Poi(poi) },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun LocationPickerHeader(
    title: String,
    onClose: () -> Unit,
    onDone: () -> Unit,
) {
    // The title sits centered in the box, and the row of buttons is laid over it. This keeps the
    // title centered no matter how wide the close and done buttons are.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SignalPublishLocationPickerSpecs.sheetPaddingH)
            .padding(top = SignalPublishLocationPickerSpecs.sheetTopPadding)
            .height(44.dp),
    ) {
        Text(
            text = title,
            color = SignalPublishLocationPickerSpecs.titleColor,
            fontSize = SignalPublishLocationPickerSpecs.titleSize,
            textAlign = TextAlign.Center,
            modifier = Modifier.align(Alignment.Center),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Close is debounced and calls onDismiss directly. It never commits the draft.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .debouncedClickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "关闭",
                    tint = Color(0xFF333333),
                    modifier = Modifier.size(22.dp),
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .height(SignalPublishLocationPickerSpecs.headerDoneButtonHeight)
                    .clip(RoundedCornerShape(SignalPublishLocationPickerSpecs.headerDoneButtonRadius))
                    .background(SignalPublishLocationPickerSpecs.donePrimary)
                    .debouncedClickable(onClick = onDone)
                    .padding(horizontal = SignalPublishLocationPickerSpecs.headerDoneButtonPaddingH),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "完成",
                    color = Color.White,
                    fontSize = SignalPublishLocationPickerSpecs.headerDoneTextSize,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * The starting selection is chosen by priority. An explicit hide wins, then an existing POI, then
 * a non-blank trimmed city label, and a blank label falls back to Hidden. For example, with no
 * hide flag, no POI and a label of " X ", the draft is CurrentCity("X").
 */
private fun buildInitialDraft(
    locationExplicitlyHidden: Boolean,
    selectedPoiItem: PoiItem?,
    editedPoiName: String,
    currentCityLabel: String,
): LocationPickerDraft = when {
    locationExplicitlyHidden -> LocationPickerDraft.Hidden
    selectedPoiItem != null -> LocationPickerDraft.Poi(selectedPoiItem)
    else -> {
        val city = currentCityLabel.trim()
        val poiName = editedPoiName.trim()
        when {
            // Both city branches produce the same CurrentCity value, so the POI name does not
            // change the result once the city is non-blank.
            city.isNotEmpty() &&
                poiName.equals(city, ignoreCase = true) ->
                LocationPickerDraft.CurrentCity(city)
            city.isNotEmpty() ->
                LocationPickerDraft.CurrentCity(city)
            else -> LocationPickerDraft.Hidden
        }
    }
}

/**
 * The chain resolves in this order: a value specific to the draft, then the device location, then
 * the resolved city coordinate, then a fixed default. Latitude comes from index 1 of geo. For
 * example, a POI whose geo has only one element yields null here and falls through to the device
 * latitude.
 */
private fun draftLat(
    draft: LocationPickerDraft,
    location: Location?,
    cityResolvedCoordinate: MapCoordinate?,
): Double =
    when (draft) {
        is LocationPickerDraft.Poi -> draft.item.geo.getOrNull(1)
        is LocationPickerDraft.CurrentCity -> cityResolvedCoordinate?.latitude
        // A Hidden draft prefers the city coordinate over the device location. This is the reverse
        // of the general fallback order used for the other cases.
        LocationPickerDraft.Hidden -> cityResolvedCoordinate?.latitude ?: location?.latitude
    }
        ?: location?.latitude
        ?: cityResolvedCoordinate?.latitude
        ?: 30.6595

/**
 * This mirrors draftLat, reading longitude from index 0 of geo and falling through the same chain
 * with its own fixed default.
 */
private fun draftLng(
    draft: LocationPickerDraft,
    location: Location?,
    cityResolvedCoordinate: MapCoordinate?,
): Double =
    when (draft) {
        is LocationPickerDraft.Poi -> draft.item.geo.getOrNull(0)
        is LocationPickerDraft.CurrentCity -> cityResolvedCoordinate?.longitude
        LocationPickerDraft.Hidden -> cityResolvedCoordinate?.longitude ?: location?.longitude
    }
        ?: location?.longitude
        ?: cityResolvedCoordinate?.longitude
        ?: 104.0657

/**
 * Matching uses the trimmed gaodePoiId when the selected POI has a non-blank one. If the selected
 * POI has no id, matching falls back to trimmed, case-insensitive name equality.
 */
internal fun isDraftPoiSelected(draft: LocationPickerDraft, item: PoiItem): Boolean {
    val selected = (draft as? LocationPickerDraft.Poi)?.item ?: return false
    val selectedId = selected.gaodePoiId?.trim()?.takeIf { it.isNotEmpty() }
    if (selectedId != null) {
        val itemId = item.gaodePoiId?.trim().orEmpty()
        // Once the selected POI has an id, a candidate without an id never matches, even if the
        // two names are equal.
        if (itemId.isEmpty()) return false
        return itemId == selectedId
    }
    return item.name.trim().equals(selected.name.trim(), ignoreCase = true)
}

@Composable
internal fun LocationPickerHideRow(selected: Boolean, onClick: () -> Unit) {
    // Tapping this row only sets the draft. The choice is not final until the header's done button
    // commits it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(
                horizontal = SignalPublishLocationPickerSpecs.sheetPaddingH,
                vertical = SignalPublishLocationPickerSpecs.rowPaddingV,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "不显示位置",
            color = SignalPublishLocationPickerSpecs.titleColor,
            fontSize = SignalPublishLocationPickerSpecs.rowTitleSize,
            modifier = Modifier.weight(1f),
        )
        // When not selected, the row shows an empty box icon rather than nothing, unlike the city
        // and POI rows.
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = SignalPublishLocationPickerSpecs.checkboxSelected,
                modifier = Modifier.size(22.dp),
            )
        } else {
            Icon(
                imageVector = Icons.Outlined.CheckBoxOutlineBlank,
                contentDescription = null,
                tint = SignalPublishLocationPickerSpecs.rowSubtitleColor,
                modifier = Modifier.size(22.dp),
            )
        }
    }
}

@Composable
internal fun LocationPickerCityRow(
    title: String,
    selected: Boolean,
    active: Boolean,
    onClick: () -> Unit,
) {
    // The active flag both disables clicks and greys the title, giving the user a visible cue that
    // the row cannot be chosen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = active, onClick = onClick)
            .padding(
                horizontal = SignalPublishLocationPickerSpecs.sheetPaddingH,
                vertical = SignalPublishLocationPickerSpecs.rowPaddingV,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(SignalPublishLocationPickerSpecs.rowSubtitleSpacing),
        ) {
            Text(
                text = title,
                color = if (active) {
                    SignalPublishLocationPickerSpecs.titleColor
                } else {
                    SignalPublishLocationPickerSpecs.rowSubtitleColor
                },
                fontSize = SignalPublishLocationPickerSpecs.rowTitleSize,
            )
            Text(
                text = "当前城市",
                color = SignalPublishLocationPickerSpecs.rowSubtitleColor,
                fontSize = SignalPublishLocationPickerSpecs.rowSubtitleSize,
            )
        }
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = SignalPublishLocationPickerSpecs.checkboxSelected,
                modifier = Modifier.size(22.dp),
            )
        }
    }
}

@Composable
internal fun LocationPickerPoiRow(
    item: PoiItem,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The address is trimmed, so a description made only of whitespace counts as absent when the
    // subtitle is built.
    val rawAddress = item.description.trim()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(
                horizontal = SignalPublishLocationPickerSpecs.sheetPaddingH,
                vertical = SignalPublishLocationPickerSpecs.rowPaddingV,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(SignalPublishLocationPickerSpecs.rowSubtitleSpacing),
        ) {
            Text(
                text = item.name,
                color = SignalPublishLocationPickerSpecs.titleColor,
                fontSize = SignalPublishLocationPickerSpecs.rowTitleSize,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val dist = item.distanceMeters?.let { meters ->
                formatPickerDistanceText(meters)
            }
            // The address and distance are joined with two spaces when both exist. When only one
            // exists it is used alone, and when neither exists the subtitle line is omitted
            // entirely.
            val subtitle = when {
                rawAddress.isNotEmpty() && dist != null -> "$rawAddress  $dist"
                rawAddress.isNotEmpty() -> rawAddress
                dist != null -> dist
                else -> ""
            }
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    color = SignalPublishLocationPickerSpecs.rowSubtitleColor,
                    fontSize = SignalPublishLocationPickerSpecs.rowSubtitleSize,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = SignalPublishLocationPickerSpecs.checkboxSelected,
                modifier = Modifier.size(22.dp),
            )
        }
    }
}

/**
 * Distances under 1000 are truncated to whole metres, so 999.9 gives "999m". From 1000 upward the
 * value is shown in kilometres with one decimal, so 1000 gives "1.0km" and 1234 gives "1.2km".
 */
private fun formatPickerDistanceText(meters: Double): String =
    if (meters < 1000) {
        "约 ${meters.toInt()}m"
    } else {
        "约 ${String.format("%.1f", meters / 1000)}km"
    }
