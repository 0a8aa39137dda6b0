package com.belleria.app.ui

import android.net.Uri
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.belleria.app.AppGraph
import com.belleria.app.link.RouteIdAliasRegistry
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.link.ScanLinkHandler
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 主 Tab 根路由；WebView 跳转到这些路由时按切换 Tab 的方式导航 */
private val WEBVIEW_MAIN_TAB_DESTINATIONS = setOf(
    "tab/explore",
    "tab/message",
    "tab/home",
    "tab/profile",
    "tab/goods",
)

/**
 * WebView postMessage 跳转分发：belleria:// scheme 交由 [ScanLinkHandler] 处理，其余地址交给 [onPlainH5Navigate]。
 */
fun NavController.navigateFromWebViewPostMessage(
    scope: CoroutineScope,
    targetUrl: String,
    /** 地址选择结果写回的 WebView 返回栈条目。 */
    webViewBackStackEntry: NavBackStackEntry,
    /** postMessage 关联 requestId，链接未携带 requestId 时作为兜底。 */
    bridgeRequestId: String = "",
    onPlainH5Navigate: (String) -> Unit,
) {
    val t = targetUrl.trim()
    if (!t.startsWith("belleria://", ignoreCase = true)) {
        onPlainH5Navigate(targetUrl)
        return
    }
    // Address choose is checked before ScanLinkHandler, so a matching link never reaches dispatch.
    resolveH5AddressChooseContext(t, bridgeRequestId)?.let {
        applyH5AddressChooseContext(webViewBackStackEntry, it)
        navigate("profile/address_list")
        return
    }
    when (val action = ScanLinkHandler.dispatch(t)) {
        is ScanDispatchAction.Navigate -> {
            val route = action.route
            // Only routes in the tab set use tab-style navigation; any other route is pushed
            // normally.
            if (route in WEBVIEW_MAIN_TAB_DESTINATIONS) {
                val pendingSection = resolveWatchingHomePendingSectionId(t)
                navigateMainTabFromWebView(route, pendingSection)
            } else {
                navigate(route)
            }
        }
        is ScanDispatchAction.BindInvite -> {
            scope.launch {
                val r = AppGraph.memberCenterRepository.bindUpperMember(action.inviteCode)
                // Shows the success text, else the server message, else the fallback when the
                // message is null.
                NcWeakPrompt.show(if (r.success) "绑定成功" else r.message ?: "绑定失败，请稍后重试")
            }
        }
        is ScanDispatchAction.JoinGroup -> navigate(AppRoutes.msgScannedGroupProfile(action.token))
        is ScanDispatchAction.ShowMessage -> NcWeakPrompt.show(action.message)
        ScanDispatchAction.Ignore -> Unit
    }
}

/** routeId 解析为 explore.watching.home 时返回待定位的 watching 分区，否则返回 null。 */
internal fun resolveWatchingHomePendingSectionId(deepLink: String): String? {
    val uri = runCatching { Uri.parse(deepLink) }.getOrNull() ?: return null
    if (!uri.host.equals("route", ignoreCase = true)) return null
    // The path must equal "/open" exactly, so "/open/" yields null here.
    if (uri.path != "/open") return null
    val routeId = uri.getQueryParameter("routeId")?.trim().orEmpty()
    if (routeId.isEmpty()) return null
    if (RouteIdAliasRegistry.resolve(routeId) != "explore.watching.home") return null
    return "watching"
}

private fun NavController.stashWatchPlayPendingSection(sectionId: String) {
    // getBackStackEntry throws when tab/explore is not on the back stack; the failure is swallowed
    // and nothing is stored.
    runCatching {
        getBackStackEntry("tab/explore")
            .savedStateHandle
            .set("watch_play_pending_section_id", sectionId)
    }
}

private fun NavController.navigateMainTabFromWebView(
    route: String,
    pendingWatchPlaySectionId: String? = null,
) {
    // Stashing both before and after navigate puts the value in whichever tab/explore entry exists
    // at either moment.
    if (pendingWatchPlaySectionId != null) {
        stashWatchPlayPendingSection(pendingWatchPlaySectionId)
    }
    navigate(route) {
        // Pops back to the start destination while keeping it, saving the popped tab state;
        // restoreState brings back a previously saved stack for the target tab.
        popUpTo(graph.findStartDestination().id) { saveState = true; inclusive = false }
        launchSingleTop = true
        restoreState = true
    }
    if (pendingWatchPlaySectionId != null) {
        stashWatchPlayPendingSection(pendingWatchPlaySectionId)
    }
}

internal fun resolveH5AddressChooseContext(
    deepLink: String,
    bridgeRequestId: String = "",
): H5AddressChooseContext? {
    val uri = runCatching { Uri.parse(deepLink) }.getOrNull() ?: return null
    val normalizedPath = listOf(uri.host.orEmpty(), uri.path.orEmpty().trimStart('/'))
        .filter { it.isNotBlank() }
        .joinToString("/")
    if (!normalizedPath.equals("route/open", ignoreCase = true)) return null
    if (uri.getQueryParameter("routeId")?.trim().orEmpty() != "profile.address.choose") return null
    // The link's requestId wins; if blank, the bridge id is used; if both are blank the result is
    // null and the link falls through to ScanLinkHandler.
    val requestId = uri.getQueryParameter("requestId")?.trim().orEmpty()
        .ifBlank { bridgeRequestId.trim() }
        .takeIf { it.isNotEmpty() }
        ?: return null
    return H5AddressChooseContext(
        requestId = requestId,
        addressId = uri.getQueryParameter("addressId")?.trim().orEmpty(),
    )
}

private fun applyH5AddressChooseContext(
    webViewBackStackEntry: NavBackStackEntry,
    context: H5AddressChooseContext,
) {
    // These three keys on the WebView entry carry select mode, the preselected address id and the
    // request id.
    webViewBackStackEntry.savedStateHandle["address_select_mode"] = true
    webViewBackStackEntry.savedStateHandle["address_select_current_id"] = context.addressId
    webViewBackStackEntry.savedStateHandle["h5_address_request_id"] = context.requestId
}
