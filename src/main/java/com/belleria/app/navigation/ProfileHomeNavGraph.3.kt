package com.belleria.app.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.combinedTextForExpand
import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModel
import com.belleria.app.ui.signalpublish.FeedAgentPanelState
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.app.ui.signalpublish.formatRelativeTime
import com.belleria.app.ui.signalpublish.signalShareUrlResolver
import com.belleria.app.ui.signalpublish.components.SignalAgentMenuSheet
import com.belleria.app.ui.signalpublish.components.WatchFeedAgentResultSheet
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Lays out the share sheet and the agent overlays for a profile's signal feed,
// and wires their callbacks.
@Composable
private fun ProfileSignalFeedShareAndAgentOverlays(
    shareTarget: SignalItem?,
    onDismissShare: () -> Unit,
    shareRecentContacts: List<ShareRecentContact>,
    agentMenuTarget: SignalItem?,
    onDismissAgentMenu: () -> Unit,
    viewModel: ConsumptionFeedViewModel,
    agentPanel: FeedAgentPanelState?,
    appContext: Context,
    scope: CoroutineScope,
    mainExecutor: Executor,
    resolvedPublicApiBase: String,
    sharePagePublicUrl: String,
    clipboardShareFallbackUrl: String,
    imShareToConversation: ImShareToConversation,
    onRequestNativeShareFromPreview: () -> Unit,
    onSendSignalToImConversation: (String) -> Unit,
    onCopySignalShareLink: (String) -> Unit,
    palette: SignalFeedPalette = SignalFeedPalette.light,
) {
    val shareSignal = shareTarget
    if (shareSignal != null) {
        // A title that is empty after trimming counts as missing and falls back to the trimmed
        // content.
        val title =
            shareSignal.title?.trim()?.takeIf { it.isNotEmpty() }
                ?: shareSignal.content.trim()
        // Keeps at most 40 characters; if both title and content are blank, a fixed label is used.
        val preview = title.take(40).ifBlank { "动态" }
        // Without a usable nickname, the last six characters of memberId are shown; a shorter
        // memberId is used whole.
        val authorName =
            shareSignal.resolvedMemberNickname?.trim()?.takeIf { it.isNotBlank() }
                ?: "用户 ${shareSignal.memberId.takeLast(6)}"
        // If the combined expandable text is blank, the poster falls back to the raw content.
        val posterMeta =
            SharePosterMeta(
                authorName = authorName,
                avatarUrl = shareSignal.resolvedMemberAvatar,
                poiName = shareSignal.poiName,
                postBody =
                    combinedTextForExpand(shareSignal).ifBlank { shareSignal.content },
                createdAtLabel = formatRelativeTime(shareSignal.createdAt),
                likeCount = shareSignal.likeCount,
                dislikeCount = shareSignal.dislikeCount,
                commentCount = shareSignal.commentCount,
            )
        // The recent row shows the first six contacts of the same list that the full picker shows.
        UniversalShareSheet(
            shareTitle = preview,
            shareDescription = "@$authorName 的动态",
            shareLink = "",
            shareImageUrl = MediaUrlUtils.firstImageUrlForCover(shareSignal.mediaUrls),
            posterMeta = posterMeta,
            recentConversations =
                shareRecentContacts.take(6),
            allConversations = shareRecentContacts,
            onSendToConversation = { contact ->
                scope.launch {
                    shareToContact(
                        signal = shareSignal,
                        publicApiBase = resolvedPublicApiBase,
                        pageShareBase = sharePagePublicUrl,
                        clipboardFallbackShareUrl = clipboardShareFallbackUrl,
                        mainExecutor = mainExecutor,
                        im = imShareToConversation,
                        peer = contact,
                        appContext = appContext,
                        onDismiss = onDismissShare,
                    )
                }
            },
            onShareExternally = {
                scope.launch {
                    shareExternally(
                        signal = shareSignal,
                        publicApiBase = resolvedPublicApiBase,
                        pageShareBase = sharePagePublicUrl,
                        clipboardFallbackShareUrl = clipboardShareFallbackUrl,
                        mainExecutor = mainExecutor,
                        appContext = appContext,
                        onDismiss = onDismissShare,
                        onRequestNativeShareFromPreview = onRequestNativeShareFromPreview,
                    )
                }
            },
            sharePageUrl =
                remember(shareSignal.signalId) {
                    // Keyed on signalId, so the share page URL is resolved once per shared signal
                    // and not on every recomposition.
                    signalShareUrlResolver(shareSignal.signalId, "profile_feed")
                },
            onDismiss = onDismissShare,
        )
    }
    // The agent result sheet shows whenever a panel state exists, whether or not the share sheet
    // is also open.
    val panel = agentPanel
    if (panel != null) {
        WatchFeedAgentResultSheet(
            modeLabel = panel.modeLabel,
            loading = panel.loading,
            output = panel.output,
            error = panel.error,
            onDismiss = { viewModel.dismissFeedAgentPanel() },
        )
    }
    // Each menu action closes the menu first and then starts its task, so the menu is gone before
    // any result sheet appears.
    val agentSignal = agentMenuTarget
    if (agentSignal != null) {
        SignalAgentMenuSheet(
            onDismiss = onDismissAgentMenu,
            onAgentFollow = {
                onDismissAgentMenu()
                viewModel.runAgentFollowForSignal(agentSignal.signalId)
            },
            onSummarizePost = {
                onDismissAgentMenu()
                viewModel.runAgentSummaryForSignal(agentSignal.signalId)
            },
            onTranslatePost = {
                onDismissAgentMenu()
                val signalId = agentSignal.signalId
                scope.launch {
                    // signalId is read before launch; the coroutine runs in the caller's scope,
                    // not the menu's, so it keeps running after the menu closes.
                    runFeedAgentTask(
                        viewModel = viewModel,
                        shareOrSourceRef = signalId,
                        onResult = onSendSignalToImConversation,
                        appContext = appContext,
                    )
                }
            },
            onExpandSource = {
                onDismissAgentMenu()
                val signalId = agentSignal.signalId
                scope.launch {
                    runFeedAgentTask(
                        viewModel = viewModel,
                        shareOrSourceRef = signalId,
                        onResult = onCopySignalShareLink,
                        appContext = appContext,
                    )
                }
            },
        )
    }
}
