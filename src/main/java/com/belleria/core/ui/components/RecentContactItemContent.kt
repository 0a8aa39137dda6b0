/*
 * Builds the content lambda for a lazy list of recent contacts. Each call reads items[index] and
 * renders RecentImContactItem with a click handler made by recentContactShareAction. The handler
 * sits inside remember, keyed on the share inputs and the contact. Recomposing with unchanged
 * values therefore reuses the same handler instead of building a new one.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belleria.core.ui.share.SharePosterMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Every index passed to the returned lambda must lie inside items, because the lookup is
 * unchecked.
 */
private fun recentContactItemContent(
    items: List<ShareRecentContact>,
    shareLayout: SharePanelLayout,
    onShareChannelSelected: (String) -> Unit,
    coroutineScope: CoroutineScope,
    title: String,
    summary: String,
    shareUrl: String,
    posterMeta: SharePosterMeta,
    resolveShareUrlForChannel: suspend (String) -> String,
    onRecentImContactClick: ((ShareRecentContact) -> Unit)?,
    sheetPromptJobState: MutableState<Job?>,
    sheetPromptState: MutableState<String?>
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
    val contact = items[index]
    RecentImContactItem(
        contact = contact,
        shareLayout = shareLayout,
        onClick = remember(
            onShareChannelSelected,
            coroutineScope,
            title,
            summary,
            shareUrl,
            posterMeta,
            resolveShareUrlForChannel,
            contact,
            onRecentImContactClick
        ) {
            // This builds the handler but does not run it, so nothing is tracked or toasted until
            // the item is clicked.
            recentContactShareAction(
                contact = contact,
                onRecentImContactClick = onRecentImContactClick,
                onShareChannelSelected = onShareChannelSelected,
                scope = coroutineScope,
                title = title,
                summary = summary,
                shareUrl = shareUrl,
                posterMeta = posterMeta,
                resolveShareUrlForChannel = resolveShareUrlForChannel,
                sheetPromptJobState = sheetPromptJobState,
                sheetPromptState = sheetPromptState
            )
        }
    )
}
