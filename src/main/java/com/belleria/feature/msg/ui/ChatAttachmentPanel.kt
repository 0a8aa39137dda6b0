/*
 * Renders the chat input's attachment panel: an animated four-column grid of tiles for gallery,
 * camera and location, colored by the chosen visual style. A tap on Location, when both a location
 * picker config and state are passed, hides the panel through onVisibleChange and opens that
 * picker; every other tap goes to onItemClick. The remember functions create picker states bound
 * to the caller's composition coroutine scope. The location helpers turn reverse-geocode results
 * and place suggestions into candidates, build dedupe keys for them and compare coordinates within
 * a fixed tolerance.
 */
package com.belleria.feature.msg.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.integration.MapReverseGeocodeResult
import com.belleria.core.ui.components.NcIcon
import kotlin.math.abs

/**
 * Number of tile rows the grid may show before it scrolls; ChatAttachmentPanelMaxHeight is derived
 * from it.
 */
private const val CHAT_ATTACHMENT_PANEL_VISIBLE_ROW_CAP = 2
private const val ChatAttachmentBountyPageSize = 20
private const val ChatAttachmentCameraIconAsset = "/static/msg/camera.svg"
private const val ChatAttachmentLocationCameraIdleLoadDelayMs = 420L
/**
 * Tolerance in degrees, applied separately to latitude and longitude; 0.0001 degree of latitude is
 * roughly 11 meters.
 */
private const val ChatAttachmentLocationCoordinateTolerance = 0.0001
private const val ChatAttachmentLocationDefaultZoom = 16f
private const val ChatAttachmentLocationIconAsset = "/static/msg/location.svg"
private const val ChatAttachmentLocationSearchDelayMs = 280L
private const val ChatAttachmentLocationSearchRadiusMeters = 2000
private const val ChatAttachmentPhotoIconAsset = "/static/msg/photo.svg"
private const val ChatAttachmentProductPageSize = 20

/**
 * List order is the grid order, filled left to right; a new action also needs a branch in
 * iconAsset, whose when lists every action.
 */
fun chatAttachmentMenuItems(): List<ChatAttachmentMenuItem> {
    return listOf(
        ChatAttachmentMenuItem(ChatAttachmentAction.Gallery, "相册", true),
        ChatAttachmentMenuItem(ChatAttachmentAction.Camera, "拍摄", true),
        ChatAttachmentMenuItem(ChatAttachmentAction.Location, "位置", true)
    )
}

/**
 * Neither style has a visible border, so ChatAttachmentMenuButton currently never adds the border
 * modifier.
 */
private fun attachmentMenuTilePalette(style: ChatAttachmentPanelVisualStyle): AttachmentMenuTilePalette {
    return when (style) {
        ChatAttachmentPanelVisualStyle.ImStudioDark -> AttachmentMenuTilePalette(
            container = Color(0xFF1E1E24),
            border = Color.Transparent,
            icon = Color.White,
            text = Color.White.copy(alpha = 0.88f)
        )
        ChatAttachmentPanelVisualStyle.SocialLight -> AttachmentMenuTilePalette(
            container = Color(0xFFF2F5F8),
            border = Color.Transparent,
            icon = Color(0xFF666666),
            text = Color(0xFF999999)
        )
    }
}

@Composable
internal fun rememberChatAttachmentBountyPickerState(): ChatAttachmentBountyPickerState {
    val scope = rememberCoroutineScope()
    // Keyed on the scope, so a new state is built only when the scope changes, and the state
    // survives recomposition as long as this call stays in the composition.
    return remember(scope) {
        ChatAttachmentBountyPickerState(scope)
    }
}

@Composable
fun rememberChatAttachmentProductPickerState(): ChatAttachmentProductPickerState {
    val scope = rememberCoroutineScope()
    return remember(scope) {
        ChatAttachmentProductPickerState(scope)
    }
}

@Composable
internal fun rememberChatAttachmentLocationPickerState(): ChatAttachmentLocationPickerState {
    val scope = rememberCoroutineScope()
    return remember(scope) {
        ChatAttachmentLocationPickerState(scope)
    }
}

@Composable
internal fun ChatAttachmentPanel(
    visible: Boolean,
    style: ChatAttachmentPanelVisualStyle = ChatAttachmentPanelVisualStyle.ImStudioDark,
    bountyPickerConfig: ChatAttachmentBountyPickerConfig? = null,
    bountyPickerState: ChatAttachmentBountyPickerState? = null,
    productPickerConfig: ChatAttachmentProductPickerConfig? = null,
    productPickerState: ChatAttachmentProductPickerState? = null,
    locationPickerConfig: ChatAttachmentLocationPickerConfig? = null,
    locationPickerState: ChatAttachmentLocationPickerState? = null,
    onVisibleChange: (Boolean) -> Unit = {},
    onItemClick: (ChatAttachmentAction) -> Unit,
    onItemLongClick: (ChatAttachmentAction) -> Unit = {}
) {
    val menuItems = chatAttachmentMenuItems()

    // Expanding from the bottom edge makes the panel grow upward from its bottom, and shrinking
    // toward the bottom reverses it on exit.
    val enterTransition = expandVertically(expandFrom = Alignment.Bottom) + fadeIn()
    val exitTransition = shrinkVertically(shrinkTowards = Alignment.Bottom) + fadeOut()

    AnimatedVisibility(
        visible = visible,
        enter = enterTransition,
        exit = exitTransition
    ) {
        val backgroundColor = when (style) {
            ChatAttachmentPanelVisualStyle.ImStudioDark -> Color(0xFF151517)
            ChatAttachmentPanelVisualStyle.SocialLight -> Color.White
        }
        val dividerColor = when (style) {
            ChatAttachmentPanelVisualStyle.ImStudioDark -> Color.White.copy(alpha = 0.08f)
            ChatAttachmentPanelVisualStyle.SocialLight -> Color(0xFFE2E8F0)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the dark style separates the panel from the content above with a divider; the
            // light style relies on its white background.
            if (style == ChatAttachmentPanelVisualStyle.ImStudioDark) {
                HorizontalDivider(color = dividerColor)
            }

            // Height is capped at ChatAttachmentPanelMaxHeight; with three items in four columns
            // there is one row, so the cap does not bind yet.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = ChatAttachmentPanelMaxHeight),
                contentPadding = if (style == ChatAttachmentPanelVisualStyle.SocialLight) {
                    PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 12.dp)
                } else {
                    PaddingValues(horizontal = 20.dp, vertical = 18.dp)
                },
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                items(
                    items = menuItems,
                    key = { item -> item.action.name }
                ) { item ->
                    ChatAttachmentMenuButton(
                        item = item,
                        style = style,
                        onClick = {
                            if (item.action == ChatAttachmentAction.Location &&
                                locationPickerConfig != null &&
                                locationPickerState != null
                            ) {
                                // The panel is hidden before the picker opens, so the two surfaces
                                // are not shown together; the location action never reaches
                                // onItemClick on this path.
                                onVisibleChange(false)
                                locationPickerState.open(locationPickerConfig)
                            } else {
                                onItemClick(item.action)
                            }
                        },
                        onLongClick = { onItemLongClick(item.action) }
                    )
                }
            }
        }
    }
}

@Composable
internal fun ChatAttachmentMenuButton(
    item: ChatAttachmentMenuItem,
    style: ChatAttachmentPanelVisualStyle,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null
) {
    val palette = attachmentMenuTilePalette(style)
    val tileShape = RoundedCornerShape(18.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(1f)
            .combinedClickable(
                onLongClick = { onLongClick?.invoke() },
                onClick = onClick
            ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(60.dp)
                .clip(tileShape)
                .background(palette.container, tileShape)
                .then(
                    if (palette.border == Color.Transparent) {
                        Modifier
                    } else {
                        Modifier.border(1.dp, palette.border, tileShape)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            NcIcon(
                item.iconAsset(),
                Modifier.size(item.iconSize()),
                item.label,
                palette.icon
            )
        }
        Text(
            text = item.label,
            color = palette.text,
            fontSize = 13.sp
        )
    }
}

private fun ChatAttachmentMenuItem.iconAsset(): String {
    return when (action) {
        ChatAttachmentAction.Gallery -> ChatAttachmentPhotoIconAsset
        ChatAttachmentAction.Camera -> ChatAttachmentCameraIconAsset
        ChatAttachmentAction.Location -> ChatAttachmentLocationIconAsset
    }
}

/**
 * The camera icon is drawn at 30 dp and every other action at 26 dp inside the same 60 dp tile.
 */
private fun ChatAttachmentMenuItem.iconSize(): Dp {
    return when (action) {
        ChatAttachmentAction.Camera -> 30.dp
        else -> 26.dp
    }
}

/**
 * Candidate for the map center itself, named from the reverse geocode result when it has one.
 */
internal fun chatAttachmentLocationAnchorCandidate(
    center: MapCoordinate,
    reverse: MapReverseGeocodeResult?
): ChatAttachmentLocationCandidate {
    // The name takes the first non-blank of address, streetName and formattedAddress, then the
    // fixed fallback; for example, a blank address and a street name "X" give the name "X", and a
    // null result gives the fallback.
    val name = reverse?.address?.takeIf { it.isNotBlank() }
        ?: reverse?.streetName?.takeIf { it.isNotBlank() }
        ?: reverse?.formattedAddress?.takeIf { it.isNotBlank() }
        ?: "当前位置"
    // The address prefers a non-blank formattedAddress, but falls back to the raw address even
    // when it is blank, and to "" only when both are null.
    val address = reverse?.formattedAddress?.takeIf { it.isNotBlank() }
        ?: reverse?.address
        ?: ""
    return ChatAttachmentLocationCandidate(
        name,
        address,
        center.latitude,
        center.longitude,
        isAnchor = true
    )
}

internal fun chatAttachmentLocationCandidateFromSuggestion(
    suggestion: MapPlaceSuggestion
): ChatAttachmentLocationCandidate {
    // A suggestion without coordinates becomes a candidate at 0.0, 0.0 rather than being rejected.
    val latitude = suggestion.latitude ?: 0.0
    val longitude = suggestion.longitude ?: 0.0
    // The trimmed name falls back to the trimmed address and then to a fixed label, so the name is
    // never blank.
    val name = suggestion.name.trim().ifBlank {
        suggestion.address.trim().ifBlank { "位置" }
    }
    val address = suggestion.address.trim()
    // A blank or whitespace-only POI id becomes null, and a present one is stored as gaodePoiId,
    // not poiId.
    val poiId = suggestion.poiId?.trim()?.takeIf { it.isNotEmpty() }
    return ChatAttachmentLocationCandidate(
        name,
        address,
        latitude,
        longitude,
        gaodePoiId = poiId
    )
}

/**
 * Keeps the first candidate for each non-blank stable key, in order.
 */
internal fun chatAttachmentLocationDedupeCandidates(
    items: List<ChatAttachmentLocationCandidate>
): List<ChatAttachmentLocationCandidate> {
    val seen = LinkedHashSet<String>()
    return items.filter { candidate ->
        val key = candidate.stableKey
        // seen.add returns false for a key already present, so later duplicates are filtered out;
        // blank keys are dropped without being recorded.
        if (key.isBlank()) false else seen.add(key)
    }
}

/**
 * Precedence is poiId, then gaodePoiId, then name plus rounded coordinates, each checked after
 * trimming.
 */
internal fun chatAttachmentLocationCandidateKey(candidate: ChatAttachmentLocationCandidate): String {
    val poiId = candidate.poiId?.trim()?.takeIf { it.isNotEmpty() }
    if (poiId != null) {
        return "poi:$poiId"
    }
    val gaodePoiId = candidate.gaodePoiId?.trim()?.takeIf { it.isNotEmpty() }
    if (gaodePoiId != null) {
        return "gaode:$gaodePoiId"
    }
    // Five decimals round the coordinates; for example name " Cafe " at 31.2304567, 121.4737 gives
    // "coord:Cafe|31.23046|121.47370", so candidates differing by less than about a meter share a
    // key.
    val latitude = String.format("%.5f", candidate.latitude)
    val longitude = String.format("%.5f", candidate.longitude)
    return "coord:" + candidate.name.trim() + "|" + latitude + "|" + longitude
}

/**
 * Both axes must be strictly inside the tolerance; a difference of exactly 0.0001 on either axis
 * counts as not close.
 */
internal fun chatAttachmentLocationCoordinatesClose(left: MapCoordinate, right: MapCoordinate): Boolean {
    return abs(left.latitude - right.latitude) < ChatAttachmentLocationCoordinateTolerance &&
        abs(left.longitude - right.longitude) < ChatAttachmentLocationCoordinateTolerance
}

/**
 * Sizes used to cap the grid at two rows of tiles plus inter-row spacing and vertical padding.
 */
private val ChatAttachmentMenuCellHeight: Dp = 60.dp + 8.dp + 26.dp

/**
 * Matches the 18 dp top and bottom padding of the dark style; the light style uses 8 dp and 12 dp,
 * so its rows have more room under the cap.
 */
private val ChatAttachmentGridVerticalContentPadding: Dp = 18.dp * 2

/**
 * Matches the grid's verticalArrangement spacing of 18 dp.
 */
private val ChatAttachmentGridInterRowSpacing: Dp = 18.dp

/**
 * Worked out: 36 dp padding plus two cells of 94 dp plus one 18 dp gap gives 242 dp.
 */
internal val ChatAttachmentPanelMaxHeight: Dp =
    ChatAttachmentGridVerticalContentPadding +
        ChatAttachmentMenuCellHeight * CHAT_ATTACHMENT_PANEL_VISIBLE_ROW_CAP +
        ChatAttachmentGridInterRowSpacing * (CHAT_ATTACHMENT_PANEL_VISIBLE_ROW_CAP - 1)


/**
 * Uses every default: dark style, no pickers, so a Location tap here goes to the empty
 * onItemClick.
 */
@Preview
@Composable
private fun ChatAttachmentPanelPreview() {
    ChatAttachmentPanel(
        visible = true,
        onItemClick = {}
    )
}
