/*
 * Turns agent context navigation requests into in-app opens of an online activity's H5 page. Each
 * request is deduplicated by its action token in a shared insertion-ordered set, checked against
 * the current context hint, then resolved to an activity on the IO dispatcher. The activity
 * becomes a web deep link that ScanLinkHandler dispatches. The hint is checked again after the
 * lookup, since the page may change while it runs, and a navigation also marks the activity read
 * in the background.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController
import com.belleria.app.context.AgentContextNavigationRequest
import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.link.ScanLinkHandler
import com.belleria.app.util.HashModeH5OpenUrlNormalizer
import com.belleria.core.ui.components.NcWeakPrompt
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ContextNavigationRequestCollector(
    private val handledContextNavigationTokens: LinkedHashSet<String>,
    private val navController: NavHostController,
    private val scope: CoroutineScope
) : FlowCollector<AgentContextNavigationRequest> {
    override suspend fun emit(request: AgentContextNavigationRequest) {
        // Blank tokens are ignored, and add returns false for a token already seen, so a repeated
        // request is dropped.
        if (request.actionToken.isBlank() || !handledContextNavigationTokens.add(request.actionToken)) {
            return
        }
        // Drop the oldest token once more than 100 are remembered.
        if (handledContextNavigationTokens.size > 100) {
            // first() is the oldest entry because LinkedHashSet keeps insertion order, so the set
            // stays at 100 tokens.
            handledContextNavigationTokens.remove(handledContextNavigationTokens.first())
        }
        val hint = AgentContextSnapshotCenter.currentHint() ?: return
        // Only requests from the page and scope shown right now are handled.
        if (hint.pageType != request.sourcePageType || hint.scopeKey != request.scopeKey) return
        if (request.routeId != "online_activity.detail") return
        val id = request.params["onlineActivityId"]?.trim().orEmpty()
        if (id.isEmpty()) return
        val activity = withContext(Dispatchers.IO) {
            FindInProgressOnlineActivityAction(id).invoke(this)
        } ?: run {
            NcWeakPrompt.show("活动暂不可用")
            return
        }
        val currentHint = AgentContextSnapshotCenter.currentHint()
        if (currentHint?.pageType != request.sourcePageType || currentHint.scopeKey != request.scopeKey) return
        val h5Url = HashModeH5OpenUrlNormalizer.normalizeForOpen(activity.h5Url.trim())
        // Encoding keeps the H5 URL's own query and fragment characters inside the url parameter.
        val encodedUrl = URLEncoder.encode(h5Url, Charsets.UTF_8.name())
        val deepLink = buildString {
            append("belleria://web/open?url=")
            append(encodedUrl)
            if (activity.title.isNotBlank()) {
                append("&title=")
                append(URLEncoder.encode(activity.title, Charsets.UTF_8.name()))
            }
            append("&immersive=1")
        }
        val scanDispatchAction = ScanLinkHandler.dispatch(deepLink)
        when (scanDispatchAction) {
            is ScanDispatchAction.Navigate -> {
                navController.navigate(scanDispatchAction.route)
                scope.launch(Dispatchers.IO) {
                    MarkOnlineActivityReadAction(id).invoke(this)
                }
            }
            is ScanDispatchAction.ShowMessage -> {
                NcWeakPrompt.show(scanDispatchAction.message)
            }
            else -> Unit
        }
    }
}
