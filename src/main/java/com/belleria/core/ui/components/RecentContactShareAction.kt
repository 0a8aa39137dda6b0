/*
 * Creates the click handler for a recent IM contact. When invoked, it first calls
 * trackShareChannel with channel im_recent and sharedUserForContact(contact). It then passes the
 * contact to onRecentImContactClick, or shows a fixed toast through the sheet prompt states when
 * that callback is null.
 */
package com.belleria.core.ui.components

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.share.SharePosterMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The result is an unexecuted lambda, so calling this function alone has no effect.
 */
internal fun recentContactShareAction(
    contact: ShareRecentContact,
    onRecentImContactClick: ((ShareRecentContact) -> Unit)?,
    onShareChannelSelected: (String) -> Unit,
    scope: CoroutineScope,
    title: String,
    summary: String,
    shareUrl: String,
    posterMeta: SharePosterMeta?,
    resolveShareUrlForChannel: suspend (String) -> String,
    sheetPromptJobState: MutableState<Job?>,
    sheetPromptState: MutableState<String?>
) = {
    trackShareChannel(
        onShareChannelSelected = onShareChannelSelected,
        scope = scope,
        title = title,
        summary = summary,
        shareUrl = shareUrl,
        posterMeta = posterMeta,
        resolveShareUrlForChannel = resolveShareUrlForChannel,
        channel = "im_recent",
        sharedUserId = sharedUserForContact(contact)
    )
    if (onRecentImContactClick != null) {
        onRecentImContactClick(contact)
    } else {
        scope.toast(sheetPromptJobState, sheetPromptState, "开发中")
    }
}
