/*
 * Shows one place's detail from a view model keyed by its id. Until the detail arrives it shows a
 * loading spinner or a retryable empty state, and then a single scrolling list with a header, an
 * optional bounty section and the place's feed. Bounty rows hand their id and visibility to
 * onParticipateBounty. Feed rows open a signal along with every non-blank signal id of the feed,
 * so the next screen can page through them in feed order.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors

/**
 * A place (POI) opened from the map: its cover, name, address and distance, the bounties posted
 * there (each can be joined) and the signals posted there (each opens its detail, browsing
 * through the place's signals in order).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PoiDetailScreen(
    poiId: String,
    onBack: () -> Unit,
    onNavigateToSignal: (signalId: String, browseOrderedSignalIds: List<String>?, focusComment: Boolean) -> Unit,
    onParticipateBounty: (bountyId: String, bountyType: String) -> Unit,
) {
    // The key holds the poi id, so each place shown within the same owner gets its own view model
    // instead of reusing one created for an earlier place.
    val viewModel: PoiDetailViewModel = viewModel(
        key = "poi-detail-$poiId",
        factory = PoiDetailViewModelFactory(AppGraph.poiApi, AppGraph.bountyApi, poiId),
    )
    // Collection follows the lifecycle, so state updates are not gathered while the lifecycle is
    // below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // A local val, so the else branch below can use detail without null checks once the when has
    // ruled out null.
    val detail = state.detail
    // The top bar title turns a blank name into null with ifBlank, so a missing name and a blank
    // name both fall back to the default title.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(detail?.name?.ifBlank { null } ?: "地点详情", maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = { TextButton(onClick = onBack) { Text("返回") } },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Order matters: the spinner shows only while no detail has loaded yet, so a reload
            // with a detail already present keeps the content on screen.
            when {
                detail == null && state.isLoading ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                // Reached once loading has finished without a detail. The state's error text is
                // shown when present, and the button asks the view model to retry.
                detail == null ->
                    NcEmpty(text = state.error ?: "地点不存在", actionText = "重试", onAction = { viewModel.retry() })
                else -> {
                    // Rebuilt on each recomposition of this branch and shared by every row: for
                    // feeds with signal ids a, blank and b, the list is [a, b].
                    val signalIds = state.feedItems.map { it.signalId }.filter { it.isNotBlank() }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        item {
                            Column {
                                // A null or blank cover URL skips the image entirely rather than
                                // reserving a 16:9 box.
                                detail.coverImageUrl?.takeIf { it.isNotBlank() }?.let { url ->
                                    AsyncImage(
                                        model = url,
                                        contentDescription = detail.name,
                                        contentScale = ContentScale.Crop,
                                        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                                    )
                                }
                                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                    Text(detail.name, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = NcColors.textPrimary)
                                    // Falls back to addressShort only when fullAddress is blank.
                                    val address = detail.fullAddress.ifBlank { detail.addressShort }
                                    val distance = state.distanceText?.takeIf { it.isNotBlank() }
                                    // Blank parts are dropped before joining. An address with a
                                    // distance gives two parts joined by a middle dot, while a
                                    // blank address with no distance leaves an empty line.
                                    Text(
                                        listOfNotNull(address.ifBlank { null }, distance).joinToString(" · "),
                                        fontSize = 13.sp,
                                        color = NcColors.textSecondary,
                                    )
                                    // A zero or negative count hides the line.
                                    if (detail.onlineCount > 0) {
                                        Text("${detail.onlineCount}人在附近", fontSize = 13.sp, color = NcColors.socialPrimary600)
                                    }
                                    if (detail.description.isNotBlank()) {
                                        Text(detail.description, fontSize = 14.sp, color = NcColors.textPrimary)
                                    }
                                }
                            }
                        }
                        // Without bounties, neither the title nor any row is emitted.
                        if (state.poiBounties.isNotEmpty()) {
                            item { PoiDetailSectionTitle("这里的悬赏") }
                            // The prefixes keep bounty and feed keys apart, since both share this
                            // LazyColumn, where keys must be unique.
                            items(state.poiBounties, key = { "bounty-${it.bountyID}" }) { bounty ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(NcColors.socialPrimary50)
                                        .padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(bounty.description, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                        Text("${bounty.amountJiaozi} 饺子", fontSize = 12.sp, color = NcColors.socialPrimary600)
                                    }
                                    // The id is passed as text, and the bounty's visibility goes
                                    // in as the bountyType argument.
                                    TextButton(onClick = { onParticipateBounty(bounty.bountyID.toString(), bounty.visibility) }) {
                                        Text("参与")
                                    }
                                }
                            }
                        }
                        // Unlike the bounty section, the feed title always appears, with a
                        // placeholder when the feed is empty.
                        item { PoiDetailSectionTitle("这里的动态") }
                        if (state.feedItems.isEmpty()) {
                            item { NcEmpty(text = "还没有人在这里发布动态", compact = true) }
                        }
                        // A key built from both ids stays distinct for rows that share one of
                        // them.
                        items(state.feedItems, key = { "feed-${it.feedId}-${it.signalId}" }) { feed ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(enabled = feed.signalId.isNotBlank()) {
                                        // Reached only for non-blank signal ids, since the row's
                                        // clickable is disabled otherwise. Taps from here always
                                        // pass false for focusComment.
                                        onNavigateToSignal(feed.signalId, signalIds, false)
                                    }
                                    .padding(horizontal = 16.dp, vertical = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                (feed.mediaUrls.firstOrNull() ?: feed.mediaUrl)?.takeIf { it.isNotBlank() }?.let { url ->
                                    AsyncImage(
                                        model = url,
                                        contentDescription = null,
                                        contentScale = ContentScale.Crop,
                                        modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFEDEEF0)),
                                    )
                                }
                                // Weighted so the text takes the width left beside the optional
                                // 72dp thumbnail, and rows without media give it the full width.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(feed.memberNickname, fontSize = 13.sp, color = NcColors.textSecondary)
                                    Text(feed.contentText, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                                    Text("赞 ${feed.likeCount} · 评论 ${feed.commentCount}", fontSize = 12.sp, color = NcColors.textSecondary)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared heading style for the bounty and feed sections.
 */
@Composable
private fun PoiDetailSectionTitle(title: String) {
    Text(
        title,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
    )
}
