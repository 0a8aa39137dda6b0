/*
 * Shows the bounty hall: a header with back and publish actions over a list of bounties read from
 * BountyHallViewModel.uiState. Which body appears depends on loading, error and emptiness, so a
 * list already on screen stays visible during a reload or after a later error. Each card takes its
 * distance from the state's distanceByBountyId map and asks the view model whether the bounty can
 * be accepted from the hall. Taps go out through onBountyClick with the id converted to a string.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcBackButton

/** 悬赏大厅：附近进行中的悬赏列表，显示赏金、地点、距离与可否接单。 */
@Composable
fun BountyHallScreen(
    viewModel: BountyHallViewModel,
    onBack: () -> Unit,
    onBountyClick: (String) -> Unit,
    onPublish: () -> Unit = {},
) {
    // collectAsState recomposes the screen on every new state the view model emits.
    val state by viewModel.uiState.collectAsState()
    Column(modifier = Modifier.fillMaxSize().background(BountyColors.darkBg).statusBarsPadding()) {
        // The three header children are aligned start, centre and end inside one Box, so the title
        // stays centred whatever the button widths.
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            NcBackButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart), tint = Color.White)
            Text(text = "悬赏大厅", modifier = Modifier.align(Alignment.Center), color = Color.White, fontSize = 17.sp)
            TextButton(onClick = onPublish, modifier = Modifier.align(Alignment.CenterEnd)) { Text("发布", color = BountyColors.brandGold) }
        }
        when {
            // The spinner is only for a first load: with bounties already present, loading falls
            // through to the list.
            state.isLoading && state.bounties.isEmpty() ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = BountyColors.brandGold)
                }
            // Likewise the error screen replaces only an empty list; retry calls loadBounties on
            // the view model directly.
            state.error != null && state.bounties.isEmpty() ->
                Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    Text(text = state.error.orEmpty(), color = BountyColors.textMuted, modifier = Modifier.padding(24.dp))
                    TextButton(onClick = { viewModel.loadBounties() }) { Text("重试", color = BountyColors.brandGold) }
                }
            state.bounties.isEmpty() ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "暂无悬赏", color = BountyColors.textMuted)
                }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keyed by bountyID, so ids must be unique within the list, since LazyColumn
                // rejects duplicate keys; stable keys also keep each card's state attached to the
                // same bounty.
                items(state.bounties, key = { it.bountyID }) { bounty ->
                    val distance = state.distanceByBountyId[bounty.bountyID]
                    // The distance may be missing from the map, in which case null goes to
                    // canAcceptInHall and no distance is shown.
                    val canAccept = viewModel.canAcceptInHall(bounty, distance)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(BountyColors.cardBg)
                            .border(1.dp, BountyColors.borderGold, RoundedCornerShape(16.dp))
                            .clickable { onBountyClick(bounty.bountyID.toString()) }
                            .padding(16.dp),
                    ) {
                        Row(verticalAlignment = Alignment.Bottom) {
                            Text(
                                text = "${bounty.amountJiaozi}",
                                color = BountyColors.brandGold,
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(text = "交子", color = BountyColors.brandGold, fontSize = 12.sp)
                            Spacer(Modifier.weight(1f))
                            // An acceptable bounty shows the accept label in amber; otherwise
                            // bountyPosterStatusText supplies the status in the muted colour.
                            Text(
                                text = if (canAccept) "可接单" else bountyPosterStatusText(bounty),
                                color = if (canAccept) BountyColors.amber200 else BountyColors.textMuted,
                                fontSize = 12.sp,
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                        // A blank description falls back to a generic label so the card never
                        // shows an empty title.
                        Text(
                            text = bounty.description.ifBlank { "悬赏" },
                            color = Color.White,
                            fontSize = 15.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Spacer(Modifier.height(8.dp))
                        // The metadata line has up to three parts; null entries, including a blank
                        // location turned into null, are dropped before joining with " · ".
                        // Distances of 1000 or more are shown in km with one decimal, e.g. 1530
                        // gives "1.5km"; smaller ones are truncated to whole metres, e.g. 999.7
                        // gives "999m".
                        Text(
                            text = listOfNotNull(
                                bounty.locationDisplayName.ifBlank { null },
                                distance?.let { if (it >= 1000) "%.1fkm".format(it / 1000) else "${it.toInt()}m" },
                                formatBountyPublishTime(bounty.createdAt),
                            ).joinToString(" · "),
                            color = BountyColors.textMuted,
                            fontSize = 12.sp,
                        )
                    }
                }
                // A trailing spacer keeps the last card clear of the bottom edge.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }
}
