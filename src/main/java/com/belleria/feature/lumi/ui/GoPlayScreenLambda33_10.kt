/*
 * Renders a bottom sheet over a map that lists activities. The sheet can be resized by tapping or
 * dragging a handle, and filtered with quick-tag chips. The class captures state holders and
 * callbacks in its constructor, and invoke reads them on each recomposition. It chooses either the
 * paged category list or the plain map list, then draws the handle, a horizontal row of chips and
 * a scrolling list of activity rows. Tapping a chip switches the shared list mode to category
 * filtering and hands the tag to the view model; tapping a row moves the map camera and clears the
 * mode. Reaching the bottom of the list in category mode asks the view model for the next page,
 * and the footer reflects the loading, empty or more-available state.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

/**
 * Holds every piece of screen state and every callback the sheet needs, so the caller builds it
 * once and invokes it as a composable. The MutableState fields are written from here and shared
 * with the surrounding screen, while the State fields are only read. The min and max height floats
 * serve only as restart keys for the drag gesture.
 */
internal class GoPlayCategorySheetContent(
    private val categoryActivityListState: State<GoPlayCategoryActivityListState>,
    private val viewModel: GoPlayViewModel,
    private val mapActivityListMode: MutableState<MapActivityListMode?>,
    private val selectedQuickTag: State<String?>,
    private val mapActivities: State<List<GoPlayActivityMapLiteDto>>,
    private val categorySheetHeight: State<Dp>,
    private val toggleCategorySheet: () -> Unit,
    private val categorySheetMinHeightDp: Float,
    private val categorySheetMaxHeightDp: Float,
    private val expandCategorySheet: () -> Unit,
    private val collapseCategorySheet: () -> Unit,
    private val quickTagOptions: List<String>,
    private val isAllQuickTagSelected: Boolean,
    private val socialTeal500: Color,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>?>,
    private val showSearchResults: MutableState<Boolean>,
    private val socialStone500: Color,
    private val socialTeal600: Color,
    private val amapInstance: MutableState<AMap?>,
    private val currentLocationSnapshot: State<CurrentLocationSnapshot?>,
    private val isLoading: State<Boolean>,
) {
    /**
     * Draws the whole sheet at the height read from categorySheetHeight, so any resizing happens
     * in the caller's expand, collapse and toggle callbacks rather than here.
     */
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
                // This scroll state drives both the list's verticalScroll and the end-of-list
                // paging check below. Its value and maxValue are in pixels, and maxValue is 0 when
                // the content fits without scrolling. In that case the condition holds at value 0,
                // so a short first page immediately requests another page while hasMore stays
                // true.
                val listState = rememberScrollState()
                // The category list is shown only when the mode is CategoryFilter and a tag is
                // also selected. If either check fails, for example CategoryFilter with no tag,
                // the plain map activities are listed instead.
                val visibleMapActivities = if (
                    mapActivityListMode.value ==
                    MapActivityListMode.CategoryFilter &&
                    selectedQuickTag.value != null
                ) {
                    categoryActivityListState.value.activities
                } else {
                    mapActivities.value
                }
                // Keys include the scroll position, the scroll limit, the mode and both paging
                // flags, so the check reruns whenever any of them changes. A change in
                // isLoadingMore, in particular, reruns the check once a page finishes. This chains
                // further loads while the list still sits at its bottom.
                LaunchedEffect(
                    listState.value,
                    listState.maxValue,
                    mapActivityListMode.value,
                    categoryActivityListState.value.hasMore,
                    categoryActivityListState.value.isLoadingMore
                ) {
                    // Load the next page once the list is scrolled to its end
                    if (
                        mapActivityListMode.value == MapActivityListMode.CategoryFilter &&
                        categoryActivityListState.value.hasMore &&
                        !categoryActivityListState.value.isLoadingMore &&
                        listState.value >= listState.maxValue
                    ) {
                        viewModel.loadMoreCategoryActivities()
                    }
                }
                // Shared by the separators between rows and the separators above the footers, so
                // both use the same colour.
                val activityListDividerColor = Color(0xFFF1F5F9)
                // Tints the trailing arrow of each row and colours every footer text except the
                // load-more link.
                val activityIconMuted = Color(0xFF94A3B8)
                // The same top-rounded shape is repeated for shadow, background and border so all
                // three follow the 28 dp corners. The horizontal padding comes last, so it insets
                // the content but not the background or border.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(categorySheetHeight.value)
                        .shadow(
                            elevation = 24.dp,
                            shape = RoundedCornerShape(
                                topStart = 28.dp,
                                topEnd = 28.dp,
                                bottomEnd = 0.dp,
                                bottomStart = 0.dp
                            ),
                            spotColor = Color.Black.copy(alpha = 0.12f)
                        )
                        .background(
                            color = Color.White.copy(alpha = 0.98f),
                            shape = RoundedCornerShape(
                                topStart = 28.dp,
                                topEnd = 28.dp,
                                bottomEnd = 0.dp,
                                bottomStart = 0.dp
                            )
                        )
                        .border(
                            1.dp,
                            Color.White.copy(alpha = 0.82f),
                            RoundedCornerShape(
                                topStart = 28.dp,
                                topEnd = 28.dp,
                                bottomEnd = 0.dp,
                                bottomStart = 0.dp
                            )
                        )
                        .padding(horizontal = 16.dp)
                ) {
                    // In the handle area a tap toggles the sheet. A vertical drag is summed and
                    // resolved only when the drag ends, so the sheet snaps to expanded or
                    // collapsed instead of following the finger.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(GoPlayCategorySheetDragTouchHeight)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = toggleCategorySheet
                            )
                            .pointerInput(categorySheetMinHeightDp, categorySheetMaxHeightDp) {
                                // Declared inside the pointerInput block, so it persists across
                                // gestures until a height key changes and the block restarts.
                                // onDragStart resets it, so each gesture starts from zero.
                                var totalDrag = 0f
                                detectVerticalDragGestures(
                                    onDragStart = { totalDrag = 0f },
                                    onDragEnd = {
                                        // Dragging up expands the sheet, dragging down collapses it
                                        when {
                                            // Moves of -10, -5 and +3 px sum to -12, so the sheet
                                            // expands.
                                            totalDrag < 0f -> expandCategorySheet()
                                            // A positive total collapses the sheet. A drag whose
                                            // moves cancel to exactly 0, such as +8 then -8, falls
                                            // to the else branch and toggles the sheet like a tap.
                                            totalDrag > 0f -> collapseCategorySheet()
                                            else -> toggleCategorySheet()
                                        }
                                    },
                                    onVerticalDrag = { change, dragAmount ->
                                        change.consume()
                                        totalDrag += dragAmount
                                    }
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The grip bar is centred in the touch area and is only visual; the
                        // gestures are attached to the surrounding box.
                        Box(
                            modifier = Modifier
                                .width(38.dp)
                                .height(4.dp)
                                .background(
                                    Color(0xFFE5E7EB),
                                    RoundedCornerShape(999.dp)
                                )
                        )
                    }
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(end = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Tags serve as item keys, and LazyRow rejects a key used twice, so
                        // quickTagOptions must not contain duplicate tags.
                        items(
                            count = quickTagOptions.size,
                            key = { index ->
                                quickTagOptions[index]
                            }) { index ->
                            val tag = quickTagOptions[index]
                            // A chip is highlighted only when the "all" selection is off and its
                            // text equals the selected tag. When isAllQuickTagSelected is true, no
                            // chip is highlighted even if selectedQuickTag matches one.
                            val selected = !isAllQuickTagSelected && selectedQuickTag.value == tag
                            // Background and border switch together, so a selected chip reads as a
                            // solid teal pill and an unselected one as a translucent white pill.
                            Box(
                                modifier = Modifier
                                    .background(
                                        color = if (selected) socialTeal500 else Color.White.copy(
                                            alpha = 0.88f
                                        ),
                                        shape = RoundedCornerShape(999.dp)
                                    )
                                    .border(
                                        width = 1.dp,
                                        color = if (selected) socialTeal500 else Color.White.copy(
                                            alpha = 0.95f
                                        ),
                                        shape = RoundedCornerShape(999.dp)
                                    )
                                    .clickable {
                                        // Clearing focus and hiding the keyboard first dismisses
                                        // whatever text field holds focus before the list content
                                        // changes.
                                        focusManager.clearFocus()
                                        keyboardController?.hide()
                                        // These lines reset the cluster selection and the search
                                        // results, then set the mode to CategoryFilter. Together
                                        // with a non-null selected tag, that mode makes
                                        // visibleMapActivities pick the category list. The view
                                        // model call comes only after this local state is set.
                                        selectedClusterActivities.value = null
                                        mapActivityListMode.value = MapActivityListMode.CategoryFilter
                                        showSearchResults.value = false
                                        viewModel.selectQuickTag(tag)
                                    }
                                    .padding(horizontal = 12.dp, vertical = 6.dp)
                            ) {
                                // The label turns white on a selected chip so it stays readable
                                // against the teal fill.
                                Text(
                                    text = tag,
                                    color = if (selected) Color.White else socialStone500,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                    // Separates the chip row from the list.
                    Spacer(modifier = Modifier.height(10.dp))
                    // The list takes the sheet's remaining height through weight(1f), so it grows
                    // and shrinks with categorySheetHeight. verticalScroll composes every row at
                    // once, unlike a lazy list.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(listState)
                    ) {
                        // Each activity becomes a clickable row, followed by a separator unless it
                        // is the last one.
                        visibleMapActivities.forEachIndexed { index, activity ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(16.dp))
                                    .clickable {
                                        // geo is read as longitude then latitude, and LatLng takes
                                        // latitude first, so geo[1] is passed first. For example,
                                        // geo = [116.4, 39.9] centres the camera on latitude 39.9,
                                        // longitude 116.4 at zoom 16. A null geo, a geo with fewer
                                        // than two entries, or a missing map skips the camera
                                        // move, but the selection below still happens.
                                        activity.geo?.takeIf { it.size >= 2 }?.let { geo ->
                                            amapInstance.value?.animateCamera(
                                                CameraUpdateFactory.newLatLngZoom(
                                                    LatLng(
                                                        geo[1],
                                                        geo[0]
                                                    ), 16f
                                                )
                                            )
                                        }
                                        // Setting the mode to null leaves category filtering. On
                                        // the next recomposition, visibleMapActivities falls back
                                        // to mapActivities even if a tag is still selected.
                                        selectedClusterActivities.value = null
                                        mapActivityListMode.value = null
                                        viewModel.selectActivityOnMap(activity)
                                    }
                                    .padding(vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The avatar is cropped to a 44 dp rounded square, and the grey
                                // background shows behind it while the image loads or if loading
                                // fails.
                                AsyncImage(
                                    model = activity.avatar,
                                    contentDescription = activity.name,
                                    modifier = Modifier
                                        .size(44.dp)
                                        .clip(RoundedCornerShape(14.dp))
                                        .background(Color(0xFFE2E8F0), RoundedCornerShape(14.dp)),
                                    contentScale = ContentScale.Crop
                                )
                                // Gap between the avatar and the text column.
                                Spacer(modifier = Modifier.width(12.dp))
                                // The text column takes the width left after the avatar and the
                                // trailing arrow.
                                Column(modifier = Modifier.weight(1f)) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // weight with fill = false lets the name shrink and
                                        // ellipsize only when the badges need room, instead of
                                        // always claiming the full row width.
                                        Text(
                                            text = activity.name,
                                            modifier = Modifier.weight(1f, fill = false),
                                            color = Color(0xFF0F172A),
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.Bold,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                        // The badge list is built from the joined count, the
                                        // member limit and the creation time, with null passed as
                                        // the third argument.
                                        ActivityResultBadges(
                                            buildActivityResultBadges(
                                                activity.joinedCount,
                                                activity.maxMembers,
                                                null,
                                                activity.createdAt
                                            ),
                                            Modifier.padding(start = 4.dp)
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(4.dp))
                                    // The meta line receives the activity's location, its
                                    // coordinates, the current location snapshot and the start
                                    // time. The snapshot is read from State, so the row recomposes
                                    // when the location updates.
                                    ActivityListMetaText(
                                        activity.location,
                                        activity.geo,
                                        currentLocationSnapshot.value,
                                        activity.startTime,
                                        Color(0xFF475569)
                                    )
                                }
                                // The left arrow is rotated 180 degrees so it points to the
                                // trailing edge as the row's chevron.
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(18.dp)
                                        .rotate(180f),
                                    tint = activityIconMuted
                                )
                            }
                            // lastIndex is size - 1, so a list of three rows gets two separators.
                            if (index != visibleMapActivities.lastIndex) {
                                HorizontalDivider(color = activityListDividerColor)
                            }
                        }
                        // The footer branches are checked in order. An empty list shows the
                        // loading text while isLoading is true, and the empty message otherwise.
                        // Paging footers appear only when rows exist and the mode is
                        // CategoryFilter, with isLoadingMore taking priority over hasMore.
                        if (visibleMapActivities.isEmpty() && isLoading.value) {
                            Text(
                                text = "加载中...",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 18.dp),
                                color = activityIconMuted,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        } else if (visibleMapActivities.isEmpty()) {
                            // Reached only when no activities are listed and isLoading is false.
                            Text(
                                text = "附近暂无活动",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 18.dp),
                                color = activityIconMuted,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        } else if (
                            mapActivityListMode.value ==
                            MapActivityListMode.CategoryFilter &&
                            categoryActivityListState.value.isLoadingMore
                        ) {
                            // Rows put no separator after the last one, so this separator sits
                            // between the final row and the footer.
                            HorizontalDivider(color = activityListDividerColor)
                            // Shown while the next page is being fetched. This branch also hides
                            // the load-more link, so the link cannot be tapped again during a
                            // request.
                            Text(
                                text = "加载中...",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 12.dp),
                                color = activityIconMuted,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        } else if (
                            mapActivityListMode.value ==
                            MapActivityListMode.CategoryFilter &&
                            categoryActivityListState.value.hasMore
                        ) {
                            // Reached when more pages exist and none is loading, for example when
                            // the list ends short of the bottom after the effect has already run.
                            HorizontalDivider(color = activityListDividerColor)
                            // Calls the same view model method as the scroll-triggered effect,
                            // giving a manual way to fetch the next page.
                            Text(
                                text = "继续加载",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(14.dp))
                                    .clickable { viewModel.loadMoreCategoryActivities() }
                                    .padding(vertical = 12.dp),
                                color = socialTeal600,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
    }
}
