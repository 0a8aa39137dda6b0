/*
 * Shows a paged list of service messages for one message type. ServiceMsgScreen starts the view
 * model with that type and collects its uiState. It then shows one of three things: a full-screen
 * spinner, an empty placeholder, or a LazyColumn of message cards. A scroll watcher calls loadMore
 * with the same type as the user nears the end, and a small footer spinner marks later page loads.
 * ServiceMsgItem draws each message as a card whose header depends on whether product details are
 * present.
 */
package com.belleria.feature.msg.ui.serviceMsg

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.ServiceMsgDto
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ServiceMsgViewModel

/**
 * The type value drives both the first load and every later page request, while title only labels
 * the top bar.
 */
@Composable
fun ServiceMsgScreen(
    viewModel: ServiceMsgViewModel,
    title: String,
    type: Int,
    onBack: () -> Unit,
) {
    // Each new state from the view model causes recomposition, and the effects and branches below
    // all read the items, loading and hasMore fields of this state.
    val uiState by viewModel.uiState.collectAsState()
    // The LazyColumn and the paging effect share this state, so the effect can read which rows are
    // on screen.
    val listState = rememberLazyListState()

    // Keyed on type, so init runs on first composition and again only when type changes; plain
    // recomposition does not repeat it.
    LaunchedEffect(type) {
        viewModel.init(type)
    }

    // Request the next page once the last visible item is within two of the end
    LaunchedEffect(listState, uiState.items.size, uiState.hasMore, uiState.loading) {
        // An empty visible list maps to index 0. When any effect key changes, the effect restarts
        // and emits the current index again, so the check also runs without scrolling, for example
        // after a short page arrives that still leaves the end in view.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect { lastVisibleIndex ->
            // With 20 items, lastIndex is 19, so a load starts once index 17 or later is visible. The
            // check runs again whenever the last visible index or one of the effect keys changes, and
            // it never fires while a load is already running.
            if (uiState.hasMore && !uiState.loading && lastVisibleIndex >= uiState.items.lastIndex - 2 && uiState.items.isNotEmpty()) {
                viewModel.loadMore(type)
            }
        }
    }

    // The top bar and its thin divider use the page background, so the header blends into the list
    // area.
    Scaffold(
        containerColor = ServiceMsgTheme.PageBg,
        topBar = {
            Column {
                NcTopBar(
                    title = title,
                    onBack = onBack,
                    backgroundColor = ServiceMsgTheme.PageBg,
                    contentColor = ServiceMsgTheme.TextPrimary,
                )
                HorizontalDivider(thickness = 0.5.dp, color = ServiceMsgTheme.Divider)
            }
        },
    ) { innerPadding ->
        when {
            // The order of branches matters: the full-screen spinner shows only while the first
            // page loads with no items, and once items exist, loading shows the footer instead.
            uiState.items.isEmpty() && uiState.loading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = NcColors.messagePrimary)
                }
            }

            // Reached when nothing is loading and the list is empty, which includes a finished
            // load that returned no messages.
            uiState.items.isEmpty() -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentAlignment = Alignment.Center,
                ) {
                    NcEmpty(text = "暂无数据", textColor = ServiceMsgTheme.TextSecondary)
                }
            }

            else -> {
                // innerPadding keeps the list clear of the top bar, and the second padding adds a
                // 12dp inset around the cards.
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // No key is given, so Compose tracks rows by their position in the list.
                    items(uiState.items) { item ->
                        ServiceMsgItem(item = item)
                    }
                    // This branch needs a non-empty list, so the footer appears only while a later
                    // page loads.
                    if (uiState.loading) {
                        item { ServiceMsgFooterLoading() }
                    }
                }
            }
        }
    }
}

/**
 * Builds one message card: a header, a divider, then the title, the content and a full-width
 * button.
 */
@Composable
fun ServiceMsgItem(item: ServiceMsgDto) {
    // Values that are blank after trimming become null, so "  " is dropped just like a missing
    // value. The product header needs both the image and the name to survive this.
    val proImage = item.keyParams?.proImage?.trim().takeIf { !it.isNullOrEmpty() }
    val proName = item.keyParams?.proName?.trim().takeIf { !it.isNullOrEmpty() }
    // The count is not filtered, so any non-null value, including 0, shows as the 共N件 label.
    val proCnt = item.keyParams?.proCnt
    // Clip and border use the same rounded shape, so the background and the 1dp border share the
    // same corners.
    val normalCardModifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(ServiceMsgTheme.CardCorner))
        .background(ServiceMsgTheme.CardBg)
        .border(1.dp, ServiceMsgTheme.CardBorder, RoundedCornerShape(ServiceMsgTheme.CardCorner))

    Column(
        modifier = normalCardModifier.padding(12.dp),
    ) {
        // With product details, the header shows image, name, optional count and time; otherwise
        // it shows only the send time, right-aligned. Both paths end with the same divider and
        // 12dp gap.
        if (proImage != null && proName != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                NcImage(
                    url = proImage,
                    modifier = Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(4.dp)),
                )
                Spacer(Modifier.width(8.dp))
                // This row takes the width left after the 30dp image and its spacer, and it holds
                // the name group and the send time.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the name group take the free space, which keeps the send
                    // time pinned at the right edge.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // With fill = false, a short name takes only its own width, so the count
                        // sits right after it. A long name shrinks and ends in an ellipsis, which
                        // keeps the count visible.
                        Text(
                            text = proName,
                            color = ServiceMsgTheme.TextPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false),
                        )
                        if (proCnt != null) {
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = "共${proCnt}件",
                                color = NcColors.messagePrimary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                    Spacer(Modifier.width(8.dp))
                    // A missing send time shows as empty text, so the header row keeps its layout.
                    Text(
                        text = item.sendTime.orEmpty(),
                        color = ServiceMsgTheme.TextSecondary,
                        fontSize = 11.sp,
                    )
                }
            }
            HorizontalDivider(color = ServiceMsgTheme.Divider)
            Spacer(modifier = Modifier.height(12.dp))
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                // Without product details, the send time sits alone at the top right of the card.
                Text(
                    text = item.sendTime.orEmpty(),
                    color = ServiceMsgTheme.TextSecondary,
                    fontSize = 11.sp,
                )
            }
            HorizontalDivider(color = ServiceMsgTheme.Divider)
            Spacer(modifier = Modifier.height(12.dp))
        }

        // Title and content fall back to empty text when null, so the card always keeps the same
        // layout.
        Text(
            text = item.title.orEmpty(),
            color = ServiceMsgTheme.TextPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = item.content.orEmpty(),
            color = ServiceMsgTheme.TextSecondary,
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.height(14.dp))
        // The button fills the card width with a 14% tint of the message colour behind its
        // full-strength label.
        NcButton(
            text = "查看详情",
            onClick = { },
            modifier = Modifier
                .height(32.dp)
                .fillMaxWidth(),
            containerColor = NcColors.messagePrimary.copy(alpha = 0.14f),
            contentColor = NcColors.messagePrimary,
            shape = RoundedCornerShape(6.dp),
        )
    }
}

/** Spinner row shown under the list while the next page loads. */
@Composable
private fun ServiceMsgFooterLoading() {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        // A 20dp spinner with a 2dp stroke keeps the footer small next to the full-screen spinner
        // shown for the first load.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = NcColors.messagePrimary)
    }
}
