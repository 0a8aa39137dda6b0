package com.belleria.feature.msg.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.CircleDetailActivityListItem
import com.belleria.feature.msg.CircleSignalListItem

@Composable
private fun CircleDetailActivitiesPanel(
    isLoading: Boolean,
    isInitialLoad: Boolean,
    error: String?,
    hasEmptyState: Boolean,
    isFiltered: Boolean,
    emptyMessage: String?,
    activities: List<CircleDetailActivityListItem>,
    onRetry: () -> Unit,
    onActivityClick: (String) -> Unit,
) {
    // Branches are checked in order, so an error hides any loaded activities. If no branch
    // matches, the panel renders nothing.
    when {
        // Shows the spinner only on a first load with no items, so a refresh keeps the current
        // list on screen.
        isLoading && isInitialLoad && activities.isEmpty() -> CircleDetailLoading()
        error != null -> {
            CircleDetailError(
                message = error,
                onRetry = onRetry,
            )
        }
        activities.isNotEmpty() -> {
            Column(verticalArrangement = Arrangement.spacedBy(15.dp)) {
                activities.forEach { activity ->
                    CircleCompactEventCard(
                        item = activity,
                        onClick = { onActivityClick(activity.id) },
                    )
                }
            }
        }
        // Shows only when no filter is active and no custom empty message is set, so a filtered or
        // messaged empty list renders nothing here.
        hasEmptyState && !isInitialLoad && !isFiltered && emptyMessage == null -> {
            CircleActivitiesEmptyStateCard()
        }
    }
}

@Composable
private fun CircleDetailDynamicsPanel(
    signals: List<CircleSignalListItem>,
    isLoading: Boolean,
    showEmpty: Boolean,
    error: String?,
    showLoadMore: Boolean,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    onSignalClick: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        when {
            isLoading && signals.isEmpty() -> CircleDetailLoading()
            // An error replaces the list only when there are no signals, so a failed load-more
            // keeps the loaded cards.
            error != null && signals.isEmpty() -> CircleDetailError(message = error, onRetry = onRetry)
            signals.isNotEmpty() -> {
                signals.forEach { signal ->
                    CircleDetailSignalCard(
                        item = signal,
                        onClick = { onSignalClick(signal.signalId) },
                    )
                }
                if (showLoadMore) {
                    // Stays visible but not clickable while loading, so a second page request
                    // can't start mid-load.
                    Text(
                        text = if (isLoading) "加载中..." else "加载更多",
                        modifier = Modifier.fillMaxWidth()
                            .clickable(enabled = !isLoading, onClick = onLoadMore)
                            .padding(vertical = 12.dp),
                        color = NcColors.socialPrimary600,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            showEmpty && !isLoading -> {
                CircleActivitiesEmptyStateCard(title = "暂无圈子动态", message = "圈内动态会展示在这里。")
            }
        }
    }
}
