package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.feature.msg.CircleDetailActivityListItem
import com.belleria.feature.msg.CircleSignalListItem

/**
 * White text on a translucent white fill only reads against a dark backdrop behind the pill.
 */
@Composable
private fun CircleDetailStatPill(label: String, value: String, modifier: Modifier = Modifier) {
    // Order matters: clip before background rounds the tint, and padding after background keeps
    // the tinted area around the text. The 64.dp minimum keeps pills the same height when a label
    // or value is short.
    Column(
        modifier = modifier
            .defaultMinSize(minHeight = 64.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color.White.copy(alpha = 0.14f))
            .padding(horizontal = 15.dp, vertical = 14.dp),
    ) {
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.Normal)
        Text(value, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Normal, modifier = Modifier.padding(top = 5.dp))
    }
}

@Composable
private fun CircleDetailTag(text: String) {
    // A 999.dp corner radius is clamped to half the height, giving a fully rounded capsule
    // whatever the text size.
    Text(
        text = text,
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color.White.copy(alpha = 0.14f))
            .padding(horizontal = 19.dp, vertical = 8.dp),
    )
}

@Composable
internal fun CircleDetailContentPanel(
    tab: CircleDetailTab,
    onTabChange: (CircleDetailTab) -> Unit,
    isOwner: Boolean,
    isMember: Boolean,
    sortKey: String,
    isActivityLoading: Boolean,
    hasMoreActivities: Boolean,
    activityLoadError: String?,
    pinnedActivity: CircleDetailActivityListItem?,
    activityItems: List<CircleDetailActivityListItem>,
    onLoadMoreActivities: () -> Unit,
    onActivityClick: (String) -> Unit,
    signals: List<CircleSignalListItem>,
    isSignalRefreshing: Boolean,
    canPublish: Boolean,
    signalKeyword: String,
    enabled: Boolean,
    onRefreshSignals: () -> Unit,
    onPublishSignal: () -> Unit,
    onSignalKeywordChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp))
            .background(Color(0xFFF5F8FD))
            .padding(start = 15.dp, top = 20.dp, end = 15.dp),
    ) {
        // Tabs are built from the enum's declaration order and mapped back by ordinal, so
        // reordering CircleDetailTab entries reorders the tabs with no other change here.
        NcWatchPlayStyleTabs(
            tabs = CircleDetailTab.entries.map { it.title },
            selectedIndex = tab.ordinal,
            onTabSelected = { index -> onTabChange(CircleDetailTab.entries[index]) },
            height = 26.dp,
            horizontalPadding = 0.dp,
            scrollable = false,
            showDivider = false,
        )
        Spacer(modifier = Modifier.height(15.dp))
        // The when is exhaustive over CircleDetailTab, so adding an entry fails to compile until
        // it gets a branch here.
        when (tab) {
            CircleDetailTab.Activities -> {
                CircleDetailActivitiesPanel(
                    isOwner = isOwner,
                    isMember = isMember,
                    sortKey = sortKey,
                    isLoading = isActivityLoading,
                    hasMore = hasMoreActivities,
                    errorMessage = activityLoadError,
                    // The pinned activity, if any, comes first.
                    activities = listOfNotNull(pinnedActivity) + activityItems,
                    onLoadMore = onLoadMoreActivities,
                    onActivityClick = onActivityClick,
                )
            }
            CircleDetailTab.Dynamics -> {
                CircleDetailDynamicsPanel(
                    signals = signals,
                    isRefreshing = isSignalRefreshing,
                    canPublish = canPublish,
                    keyword = signalKeyword,
                    enabled = enabled,
                    onRefresh = onRefreshSignals,
                    onPublish = onPublishSignal,
                    onKeywordChange = onSignalKeywordChange,
                )
            }
        }
    }
}
