/*
 * Renders the dropdown under the GoPlay search field in one of two modes. When
 * shouldShowSearchHistory is true it lists past keywords; otherwise it shows a loading line or up
 * to six activity results. Callers invoke the panel like a function, and it reads the State
 * holders passed to its constructor while composing. Tapping a history row reruns that keyword as
 * a search through the view model and stores the returned history. Tapping a result closes the
 * search UI, moves the AMap camera to the activity's coordinates and then selects the activity in
 * the view model.
 */
package com.belleria.feature.lumi.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

/**
 * The State and MutableState fields are read during composition, so changes to them recompose the
 * panel and writes to them reach the host screen. The plain values (shouldShowSearchHistory,
 * filteredSearchHistory and the colors) stay fixed for the life of an instance, so a different
 * history list or mode needs a new panel instance.
 */
internal class GoPlaySearchPanel(
    private val shouldShowSearchHistory: Boolean,
    private val socialStone500: Color,
    private val filteredSearchHistory: List<String>,
    private val searchKeyword: State<String>,
    private val viewModel: GoPlayViewModel,
    private val context: Context,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>?>,
    private val mapActivityListMode: MutableState<MapActivityListMode>,
    private val searchHistory: MutableState<List<String>>,
    private val showSearchResults: MutableState<Boolean>,
    private val socialStone400: Color,
    private val socialStone900: Color,
    private val isLoading: State<Boolean>,
    private val searchResults: State<List<GoPlayActivityItemDto>>,
    private val amapInstance: MutableState<AMap?>,
    private val currentLocationSnapshot: State<CurrentLocationSnapshot?>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // One shape is shared by the shadow, the background and the border so that all three
        // outlines line up exactly.
        val searchPanelShape = RoundedCornerShape(20.dp)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 16.dp,
                    shape = searchPanelShape,
                    spotColor = Color.Black.copy(alpha = 0.08f)
                )
                .background(Color.White.copy(alpha = 0.98f), searchPanelShape)
                .border(1.dp, Color.White.copy(alpha = 0.8f), searchPanelShape)
                .padding(vertical = 8.dp)
        ) {
            if (shouldShowSearchHistory) {
                // A blank keyword, meaning empty or whitespace only, gives the "recent searches"
                // title. Any typed text gives the "search history" title.
                val historyTitle = if (searchKeyword.value.isBlank()) "最近搜索" else "历史搜索"
                Text(
                    text = historyTitle,
                    modifier = Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 8.dp),
                    color = socialStone500,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // If filteredSearchHistory is empty, only the title is drawn under the history
                // mode.
                filteredSearchHistory.forEachIndexed { index, historyItem ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The order matters here. The keyword is set before submitSearch
                                // so that the search runs on the tapped item, not on the old text.
                                // The map card is closed first so that it does not stay over the
                                // new results.
                                closeMapActivityCard(viewModel, selectedClusterActivities, mapActivityListMode)
                                viewModel.onSearchKeywordChanged(historyItem)
                                // The list returned by updateGoPlaySearchHistory replaces the
                                // in-memory history, so the screen shows what was just stored
                                // through the context.
                                searchHistory.value = updateGoPlaySearchHistory(context, historyItem)
                                showSearchResults.value = true
                                viewModel.submitSearch()
                                focusManager.clearFocus()
                                // keyboardController may be null, and then the safe call skips
                                // hiding the keyboard. Clearing focus still runs.
                                keyboardController?.hide()
                            }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = socialStone400
                        )
                        Spacer(Modifier.width(10.dp))
                        Text(
                            text = historyItem,
                            color = socialStone900,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // Dividers go only between rows. For three items they follow index 0 and index
                    // 1, and nothing follows the last item.
                    if (index != filteredSearchHistory.lastIndex) {
                        HorizontalDivider(color = Color(0xFFF1F5F9))
                    }
                }
            } else {
                // While loading, the results list is hidden completely rather than shown next to
                // the loading text.
                if (isLoading.value) {
                    Text(
                        text = "搜索中...",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = socialStone500,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                } else {
                    // Results are capped at six. Shorter lists show in full, and an empty list
                    // leaves only the column's vertical padding.
                    searchResults.value.take(6).forEachIndexed { index, result ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The mapLite copy is used only to read coordinates for the
                                    // camera move. The original result is what gets selected.
                                    val mapLite = result.toMapLite()
                                    // The search overlay and the cluster selection are cleared
                                    // before the camera moves, so the map is not hidden behind the
                                    // panel when the animation ends.
                                    showSearchResults.value = false
                                    selectedClusterActivities.value = null
                                    viewModel.clearSearchResults()
                                    focusManager.clearFocus()
                                    keyboardController?.hide()
                                    // geo holds [longitude, latitude]
                                    val geo = mapLite.geo?.takeIf { it.size >= 2 }
                                    if (geo != null) {
                                        // If the map has not been created yet, amapInstance is
                                        // null and no camera move happens. Example: geo [116.4,
                                        // 39.9] becomes LatLng(39.9, 116.4), because latitude
                                        // comes first, and the camera animates there at zoom 16.
                                        amapInstance.value
                                            ?.animateCamera(
                                                CameraUpdateFactory.newLatLngZoom(
                                                    LatLng(geo[1], geo[0]),
                                                    16f
                                                )
                                            )
                                    }
                                    // Selection runs on every tap, whether or not the camera
                                    // moved.
                                    viewModel.selectSearchResult(result)
                                }
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null or empty titleImages gives a null model, and the grey
                            // background behind the clipped 40dp box stays in view.
                            AsyncImage(
                                model = result.titleImages?.firstOrNull(),
                                contentDescription = result.name,
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color(0xFFE2E8F0), RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(Modifier.width(12.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // weight with fill = false lets a long name shrink and
                                    // ellipsize so the badges stay visible. A short name does not
                                    // stretch, so the badges sit right after it.
                                    Text(
                                        text = result.name,
                                        color = socialStone900,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier.weight(1f, fill = false)
                                    )
                                    // Badges are rebuilt on each recomposition from the member
                                    // counts and createdAt in the result.
                                    ActivityResultBadges(
                                        badges = buildActivityResultBadges(
                                            joinedCount = result.joinedCount,
                                            maxMembers = result.maxMembers,
                                            remainCount = result.remainCount,
                                            createdAt = result.createdAt
                                        ),
                                        modifier = Modifier.padding(start = 4.dp)
                                    )
                                }
                                Spacer(Modifier.height(4.dp))
                                // currentLocationSnapshot can be null. The value is passed through
                                // as it is, together with the activity's geo, for the meta text to
                                // use.
                                ActivityListMetaText(
                                    location = result.geoName,
                                    geo = result.geo,
                                    currentLocation = currentLocationSnapshot.value,
                                    startTime = result.startTime,
                                    color = socialStone500
                                )
                            }
                        }
                        // take(6) is computed again so that its last index matches the list
                        // iterated above. With ten results, lastIndex is 5 and the sixth row gets
                        // no divider.
                        if (index != searchResults.value.take(6).lastIndex) {
                            HorizontalDivider(color = Color(0xFFF1F5F9))
                        }
                    }
                }
            }
        }
    }
}
