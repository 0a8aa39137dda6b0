/*
 * Builds one row of the recent IM contact list. It takes the contact at the given index, wraps it
 * together with the share title, summary, URL, poster metadata and prompt state in a
 * RecentContactClickAction, and passes that action to RecentImContactItem as its selection
 * callback, along with the panel layout.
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
 * Item content for the recent IM contacts list: renders the contact at the given index with its click action.
 */
internal class RecentImContactItemContent(
    private val items: List<ShareRecentContact>,
    private val shareLayout: SharePanelLayout,
    private val onShareChannelSelected: (ShareChannel) -> Unit,
    private val scope: CoroutineScope,
    private val title: String,
    private val summary: String,
    private val shareUrl: String,
    private val posterMeta: SharePosterMeta,
    private val resolveShareUrlForChannel: (ShareChannel, String) -> String,
    private val onRecentImContactClick: ((ShareRecentContact) -> Unit)?,
    private val sheetPromptJob: MutableState<Job?>,
    private val sheetPrompt: MutableState<String?>,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, because list indexing throws for anything out of range.
        val contact = items[index]
        // The prompt states and the layout are not keys here, so the action is rebuilt only when
        // one of the listed share inputs, the callbacks or the contact changes.
        val action = remember(
            onShareChannelSelected,
            scope,
            title,
            summary,
            shareUrl,
            posterMeta,
            resolveShareUrlForChannel,
            contact,
            onRecentImContactClick,
        ) {
            RecentContactClickAction(
                contact = contact,
                onRecentImContactClick = onRecentImContactClick,
                onShareChannelSelected = onShareChannelSelected,
                scope = scope,
                title = title,
                summary = summary,
                shareUrl = shareUrl,
                posterMeta = posterMeta,
                resolveShareUrlForChannel = resolveShareUrlForChannel,
                sheetPromptJob = sheetPromptJob,
                sheetPrompt = sheetPrompt,
            )
        }
        RecentImContactItem(contact = contact, layout = shareLayout, onSelectedChannel = action)
    }
}
