/*
 * Renders a store's order list in Compose as a dark screen with a top bar, an optional row of
 * status tabs and a lazy list of order cards, or a single empty-state box when there are no items.
 * State flows one way: the view model's uiState is collected here, and tab taps go back only
 * through model.selectTab, after which the new state recomposes the screen. recordOnly switches to
 * a history view with no tabs, no verify action and different title and empty text. Each card
 * shows the order number and time, a thumbnail with a status badge, the product name, a status
 * line and the price. Orders in the WaitVerify state can also show a countdown label that ticks
 * once per second inside its own produceState coroutine.
 */
package com.belleria.feature.order.ui.store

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar

import java.time.OffsetDateTime

import kotlinx.coroutines.delay

/**
 * Screen palette shared by the list, the empty state, the cards and the tab indicator; other
 * colors are written inline where they are used.
 */
private val StoreVerifyListBg = Color(0xFF111218)
private val StoreVerifyCardBg = Color(0xFF1C1F26)
private val StoreVerifyMuted = Color(0xFF8A8EA3)
/**
 * Used for the divider under the tabs. Its alpha byte is low, so the divider is a faint light line
 * on the dark background.
 */
private val StoreVerifyLine = Color(0x14FFFFFF)
private val StoreVerifyPrimary = Color(0xFF6165ED)

/**
 * The body only calls onNavigateBack and onNavigateToVerify. onBack and onVerifyPeer take effect
 * only through those defaults, so a caller that passes both onBack and onNavigateBack gets
 * onNavigateBack.
 */
@Composable
fun StoreVerifyOrderListScreen(
    model: StoreVerifyOrderListViewModel,
    onBack: () -> Unit = { },
    onVerifyPeer: () -> Unit = { },
    recordOnly: Boolean = false,
    onNavigateBack: () -> Unit = onBack,
    onNavigateToVerify: () -> Unit = onVerifyPeer,
) {
    // collectAsState recomposes this screen on each new uiState emission. Tabs, selection and
    // items are all read from this one snapshot.
    val uiState by model.uiState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(StoreVerifyListBg)
    ) {
        NcTopBar(
            title = if (recordOnly) "核销记录" else "订单列表",
            onBack = onNavigateBack,
            backgroundColor = StoreVerifyListBg,
            titleColor = Color.White,
            actions = {
                if (!recordOnly) {
                    // A pill-shaped text button. clip comes before background so the fill is
                    // rounded, and the padding after clickable enlarges the tap area along with
                    // the pill.
                    Text(
                        text = "核销",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color(0xFF3D4260))
                            .clickable(onClick = onNavigateToVerify)
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                }
            }
        )

        // The tabs and their divider exist only in list mode, so a record-only screen has no way
        // to call selectTab.
        if (!recordOnly) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .height(44.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // One equal-width column (weight 1f) is built per enum entry, in declaration
                // order, and tapping a column calls selectTab with that entry.
                StoreVerifyOrderTab.entries.forEach { tab ->
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { model.selectTab(tab) },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The selected tab is styled by comparing it with uiState.selectedTab, so
                        // the highlight moves only after the view model publishes the new
                        // selection.
                        Text(
                            text = tab.label,
                            color = if (uiState.selectedTab == tab) Color.White else StoreVerifyMuted,
                            fontSize = 14.sp,
                            fontWeight = if (uiState.selectedTab == tab) FontWeight.Medium else FontWeight.Normal
                        )
                        // The indicator bar is drawn for every tab but is transparent when
                        // unselected. This keeps all labels at the same height, so they don't
                        // shift when the selection changes.
                        Box(
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(width = 32.dp, height = 3.dp)
                                .clip(RoundedCornerShape(1.5.dp))
                                .background(
                                    if (uiState.selectedTab == tab) StoreVerifyPrimary else Color.Transparent
                                )
                        )
                    }
                }
            }

            HorizontalDivider(thickness = 1.dp, color = StoreVerifyLine)
        }

        // spacedBy(12.dp) adds to each card's own 12.dp top padding, so cards end up 24.dp apart,
        // and the first card sits 12.dp below the divider.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // An empty list still renders one item, so the empty message scrolls like a card.
            if (uiState.items.isEmpty()) {
                item {
                    // In list mode the message embeds the selected tab's label, so switching to an
                    // empty tab names that tab.
                    val msg = if (recordOnly) "暂无核销记录" else "暂无${uiState.selectedTab.label}订单"
                    StoreVerifyEmptyState(msg)
                }
            } else {
                // Ids act as lazy-list keys and must be unique within uiState.items, or LazyColumn
                // throws. Keys also keep each item's state, such as a running countdown, attached
                // to the right order when the list changes.
                items(
                    items = uiState.items,
                    key = { it.id }
                ) { item ->
                    StoreVerifyOrderListCard(
                        item = item,
                        modifier = Modifier.padding(horizontal = 12.dp)
                    )
                }
            }
        }
    }
}

/**
 * Outer padding comes before clip and background, so the 12.dp margin stays uncoloured. The 28.dp
 * vertical padding comes after, so it sets the inner height of the box.
 */
@Composable
internal fun StoreVerifyEmptyState(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 12.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(StoreVerifyCardBg)
            .padding(vertical = 28.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = StoreVerifyMuted,
            fontSize = 13.sp
        )
    }
}

/**
 * The caller's modifier comes first, so the screen's horizontal padding is outside the card's own
 * top spacing, rounding and 14.dp inner padding.
 */
@Composable
internal fun StoreVerifyOrderListCard(
    item: StoreVerifyOrderListItem,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(StoreVerifyCardBg)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The order number takes the remaining width and is cut to one line with an ellipsis,
            // so the time on the right is measured first and stays whole.
            Text(
                text = item.orderNo,
                color = Color(0xFF7F8497),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            Text(
                text = item.timeText,
                color = Color(0xFFC7CAD7),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge on the thumbnail gets its color from the status text, not from
            // item.status.
            StoreVerifyOrderThumbnail(
                statusText = item.statusText,
                imagePath = item.productImagePath,
                productName = item.productName
            )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = item.productName,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Both parts of this condition are checked only when the card recomposes. If
                // remainingTimeSeconds is positive, the deadline is not checked. The row stays
                // visible while the label below counts down to zero on its own.
                if (item.status == StoreVerifyOrderTab.WaitVerify && (item.remainingTimeSeconds > 0 || storeVerifyRemainingSeconds(item.autoCancelAt) > 0)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "剩余",
                            color = Color.White,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The deadline is passed together with the server-provided seconds. The
                        // label prefers the deadline and counts the seconds down locally only when
                        // there is no deadline.
                        StoreVerifyCountdownLabel(
                            autoCancelAt = item.autoCancelAt,
                            fallbackRemainingSeconds = item.remainingTimeSeconds
                        )
                    }
                }
                // Status and detail share one ellipsized line, joined by a middle dot. The color
                // comes from matching the exact status text.
                Text(
                    text = "${item.statusText} · ${item.detailText}",
                    color = statusTextColor(item.statusText),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // priceText is shown as given after the currency sign. No number formatting
                // happens here.
                Text(
                    text = "¥${item.priceText}",
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun StoreVerifyOrderThumbnail(
    statusText: String,
    imagePath: String,
    productName: String
) {
    Box(
        modifier = Modifier
            .size(74.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFF12141B)),
        contentAlignment = Alignment.Center
    ) {
        val safeImagePath = imagePath
        // isBlank treats empty or whitespace-only paths as missing and shows a fixed text
        // placeholder instead of calling NcImage.
        if (safeImagePath.isBlank()) {
            Text(
                text = "商品",
                color = Color(0xFF6C7288),
                fontSize = 12.sp
            )
        } else {
            NcImage(
                url = safeImagePath,
                modifier = Modifier.fillMaxSize(),
                contentDescription = productName,
                contentScale = ContentScale.Crop
            )
        }
        // Declared after the image, so the Box draws it on top. align(TopStart) pins the badge to
        // the corner whatever the Box's center alignment. The accent is set to 0.92 alpha, so a
        // little of the image shows through.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(6.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(statusAccentColor(statusText).copy(alpha = 0.92f))
                .padding(horizontal = 6.dp, vertical = 3.dp)
        ) {
            Text(
                text = statusText,
                color = Color.White,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Exact string matching: the two listed texts get their own colors, and any other status text
 * falls to the amber default.
 */
private fun statusTextColor(statusText: String): Color = when (statusText) {
    "已核销" -> Color(0xFFD8D9E0)
    "已取消" -> StoreVerifyMuted
    else -> Color(0xFFF8B94A)
}

/**
 * Uses the same matching as statusTextColor. Any text that isn't listed gets the indigo accent.
 */
private fun statusAccentColor(statusText: String): Color = when (statusText) {
    "已核销" -> Color(0xFF2CC8A6)
    "已取消" -> Color(0xFF565B70)
    else -> Color(0xFF7C84FF)
}

@Composable
private fun StoreVerifyCountdownLabel(
    autoCancelAt: OffsetDateTime?,
    fallbackRemainingSeconds: Int
) {
    // produceState restarts its coroutine whenever autoCancelAt or fallbackRemainingSeconds
    // changes, and cancels it when the label leaves composition. Until the first loop pass, the
    // initial value shows the fallback even if a deadline exists.
    val text by produceState(
        initialValue = storeVerifyFormatCountdown(fallbackRemainingSeconds.coerceAtLeast(0)),
        key1 = autoCancelAt,
        key2 = fallbackRemainingSeconds
    ) {
        // Ticks every second: uses the deadline when known, otherwise counts the fallback down locally.
        var fallback = fallbackRemainingSeconds.coerceAtLeast(0)
        // The loop ends only through cancellation, which the delay call observes.
        while (true) {
            value = storeVerifyFormatCountdown(
                if (autoCancelAt != null) storeVerifyRemainingSeconds(autoCancelAt) else fallback
            )
            // Without a deadline, a fallback of 3 shows 3, 2, 1 and then 0, one second apart. It
            // then stays at 0 because the decrement stops at zero. With a deadline, each tick
            // recomputes from the deadline instead, so a late tick doesn't build up drift.
            if (autoCancelAt == null && fallback > 0) fallback -= 1
            delay(1000)
        }
    }
    Text(
        text = text,
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
}
