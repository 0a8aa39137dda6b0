/*
 * Hosts the assistant shell as one full-screen Box that stacks the selected channel's content, the
 * tab bar, the header controls and the profile drawer, with later children drawn on top. One
 * weather view model feeds both the top bar and the overview screen, and the work view model is
 * synced on first composition and again whenever Work is selected. The Overview channel draws edge
 * to edge, floats the tab bar over its content and passes the shared scroll backdrop to the header
 * controls. The other channels pad for the status bar, show a top bar and place the tab bar at the
 * bottom of the column. Every tap is logged through AssistantShellAnalytics before the matching
 * host callback runs.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.NcSplitAssistantTabBar
import com.belleria.core.ui.components.NcSplitAssistantTabBarMetrics
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.core.utewatch.UteWatchConnectionState
import com.belleria.core.utewatch.UteWatchRequestClient
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel
import com.belleria.feature.sidecar.weather.AssistantShellWeatherFailure
import com.belleria.feature.sidecar.weather.AssistantShellWeatherSnapshot
import com.belleria.feature.sidecar.weather.AssistantShellWeatherViewModel

/**
 * The caller owns selectedChannel, so this screen only asks for a change through onSelectChannel.
 * onOpenIP receives the tab bar's tap offset, or null when the overview opens it.
 */
@Composable
fun AssistantShellHostScreen(
    session: UserSession?,
    unreadCount: Int,
    workViewModel: AssistantWorkSidecarViewModel,
    selectedChannel: AssistantShellChannel,
    onSelectChannel: (AssistantShellChannel) -> Unit,
    onOpenMessage: () -> Unit,
    onOpenCommunity: () -> Unit,
    onOpenCommunityItem: (feedId: String, videoUrls: List<String>, imagePreviewUrl: String?) -> Unit,
    onOpenWorkChat: (deviceId: String, agentInstanceId: String?) -> Unit,
    onOpenIP: (Offset?) -> Unit,
    onOpenDeviceGuide: () -> Unit,
    drawerCallbacks: AssistantShellDrawerCallbacks,
    voiceCallPresentation: JiaoziVoiceCallPresentation? = null,
) {
    // rememberSaveable keeps the drawer state across configuration changes. The profile click sets
    // it to true and the drawer's dismiss sets it back to false. While it is true, both tab bar
    // placements are skipped.
    var drawerOpen by rememberSaveable { mutableStateOf(false) }
    // viewModel() returns the same instance for the owning ViewModelStoreOwner, so recomposition
    // reuses one weather model rather than building a new one through the factory each time.
    val weatherViewModel: AssistantShellWeatherViewModel = viewModel(
        factory = AssistantShellWeatherViewModel.factory(AppGraph.preferencesStore),
    )
    // The snapshot, loading and failure flows are collected separately and only feed
    // AssistantShellTopBar, since the overview receives the view model itself.
    val weatherSnapshot by weatherViewModel.weatherSnapshot.collectAsStateWithLifecycle()
    val weatherLoading by weatherViewModel.isLoading.collectAsStateWithLifecycle()
    val weatherFailure by weatherViewModel.failure.collectAsStateWithLifecycle()
    // Holds the city name, locating flag, location-unavailable reason and retry action. The top
    // bar and the overview share this state.
    val weatherHeaderState = rememberAssistantShellWeatherHeaderState(weatherViewModel)
    // The connection state is read from the UteWatchRequestClient object rather than from a view
    // model, and here it only decides the overview's isConnected flag.
    val uteWatchConnectionState by UteWatchRequestClient.connectionState.collectAsStateWithLifecycle()
    // Created at host level so the backdrop state outlives channel switches. The header controls
    // receive it only while Overview is selected.
    val overviewScrollBackdrop = rememberOverviewScrollBackdrop()
    // The status bar height in dp. It is added to the header padding further down to size the
    // header controls.
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    // A Unit key runs this once each time the screen enters composition, not on every channel
    // change.
    LaunchedEffect(Unit) {
        weatherViewModel.refreshIfNeeded()
        workViewModel.syncForWorkTab()
    }

    // Restarts on every change of selectedChannel, including the first composition, so each
    // channel view records one page view. A switch to Work also resyncs the work list.
    LaunchedEffect(selectedChannel) {
        AssistantShellAnalytics.trackChannelPageView(selectedChannel.title)
        if (selectedChannel == AssistantShellChannel.Work) {
            workViewModel.syncForWorkTab()
        }
    }

    // Built as a lambda so one tab bar definition can be placed in either the column or the
    // floating overlay. A tab tap logs the current channel as the page and the tapped channel as
    // the element. For example, tapping Work from Overview logs the overview URL, element
    // "tab_work" and name "work". The bar is padded for the navigation bar plus
    // NcSplitAssistantTabBarMetrics.bottomInset.
    val tabBar: @Composable (Modifier) -> Unit = { modifier ->
        val onTabSelect: (AssistantShellChannel) -> Unit = { channel ->
            val page = selectedChannel.title
            val u = channelAnalyticsUrl(selectedChannel)
            AssistantShellAnalytics.trackElementClick(page, u, "tab_${channel.name.lowercase()}", channel.name.lowercase())
            onSelectChannel(channel)
        }
        val onTabIp: (Offset) -> Unit = { offset ->
            AssistantShellAnalytics.trackElementClick(selectedChannel.title, channelAnalyticsUrl(selectedChannel), "ip", "assistant_ip")
            onOpenIP(offset)
        }
        NcSplitAssistantTabBar(
            selected = selectedChannel,
            onSelect = onTabSelect,
            onOpenIP = onTabIp,
            voiceCallPresentation = voiceCallPresentation,
            modifier = modifier
                .navigationBarsPadding()
                .padding(bottom = NcSplitAssistantTabBarMetrics.bottomInset),
        )
    }

    // The order of children sets the drawing order: the column first, then the floating tab bar,
    // the header controls, and finally the drawer over everything.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .assistantShellWorkBackground(),
    ) {
        // Status bar padding is skipped only on Overview, so that channel's content runs up behind
        // the status bar and the floating header.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (selectedChannel != AssistantShellChannel.Overview) {
                        Modifier.statusBarsPadding()
                    } else {
                        Modifier
                    },
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (selectedChannel != AssistantShellChannel.Overview) {
                // Life still gets a header-height box but no weather title, because
                // showWeatherTitle is false for that channel.
                AssistantShellTopBar(
                    snapshot = weatherSnapshot,
                    isLoading = weatherLoading,
                    failure = weatherFailure,
                    state = weatherHeaderState,
                    showWeatherTitle = selectedChannel != AssistantShellChannel.Life,
                )
            }

            // weight(1f) gives the channel content all the height left between the top bar and the
            // tab bar that sits in the column.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                when (selectedChannel) {
                    AssistantShellChannel.Overview -> {
                        // Only CONNECTED counts as connected. Every other connection state shows
                        // the overview as disconnected.
                        val isConnected = uteWatchConnectionState == UteWatchConnectionState.CONNECTED
                        // Each overview callback logs a click with the overview page name and URL,
                        // then delegates. The IP action passes a null offset, unlike the tab bar,
                        // which passes the tap position. The community retry callback only logs.
                        AssistantShellOverviewScreen(
                            workViewModel = workViewModel,
                            isConnected = isConnected,
                            weatherViewModel = weatherViewModel,
                            weatherState = weatherHeaderState,
                            scrollBackdropState = overviewScrollBackdrop,
                            onOpenIp = {
                                AssistantShellAnalytics.trackElementClick(
                                    "总览",
                                    "android://page/assistant/overview",
                                    "ip",
                                    "assistant_ip",
                                )
                                onOpenIP(null)
                            },
                            onOpenDeviceGuide = {
                                AssistantShellAnalytics.trackElementClick(
                                    "总览",
                                    "android://page/assistant/overview",
                                    "workstation_card",
                                    "assistant_workstation",
                                )
                                onOpenDeviceGuide()
                            },
                            onOpenWorkTab = {
                                AssistantShellAnalytics.trackElementClick(
                                    "总览",
                                    "android://page/assistant/overview",
                                    "workstation_card",
                                    "assistant_workstation",
                                )
                                onSelectChannel(AssistantShellChannel.Work)
                            },
                            onOpenLifeTab = {
                                AssistantShellAnalytics.trackElementClick(
                                    "总览",
                                    "android://page/assistant/overview",
                                    "bracelet_card",
                                    "assistant_bracelet",
                                )
                                onSelectChannel(AssistantShellChannel.Life)
                            },
                            onOpenCommunity = {
                                AssistantShellAnalytics.trackElementClick(
                                    "总览",
                                    "android://page/assistant/overview",
                                    "community_all",
                                    "assistant_community_all",
                                )
                                onOpenCommunity()
                            },
                            onCommunityRetry = {
                                AssistantShellAnalytics.trackElementClick(
                                    "总览",
                                    "android://page/assistant/overview",
                                    "community_retry",
                                    "assistant_community_retry",
                                )
                            },
                            onOpenCommunityItem = { feedId, videos, preview ->
                                AssistantShellAnalytics.trackElementClick(
                                    "总览",
                                    "android://page/assistant/overview",
                                    "community_card",
                                    feedId,
                                    contentType = "feed",
                                )
                                onOpenCommunityItem(feedId, videos, preview)
                            },
                        )
                    }

                    AssistantShellChannel.Work -> {
                        // The analytics key joins the device and agent ids. Device "d1" with agent
                        // "a2" gives "d1/a2", and a null agent gives "d1". The element is
                        // "workstation_agent" only when the agent id is not blank.
                        AssistantShellWorkScreen(
                            workViewModel = workViewModel,
                            onOpenWorkstation = { deviceId, agentInstanceId ->
                                val navKey = if (agentInstanceId == null) deviceId else "$deviceId/$agentInstanceId"
                                AssistantShellAnalytics.trackElementClick(
                                    "工作",
                                    "android://page/assistant/work",
                                    if (agentInstanceId.isNullOrBlank()) "workstation_card" else "workstation_agent",
                                    navKey,
                                )
                                onOpenWorkChat(deviceId, agentInstanceId)
                            },
                            onOpenRunningTask = { task ->
                                AssistantShellAnalytics.trackElementClick(
                                    "工作",
                                    "android://page/assistant/work",
                                    "running_task",
                                    task.id,
                                    contentName = "",
                                )
                                workViewModel.openHistoryTask(task)
                                onOpenWorkChat(task.deviceId, task.agentInstanceId)
                            },
                            onOpenDeviceGuide = {
                                AssistantShellAnalytics.trackElementClick(
                                    "工作",
                                    "android://page/assistant/work",
                                    "connect_first_workstation",
                                    "assistant_workstation",
                                )
                                onOpenDeviceGuide()
                            },
                        )
                    }

                    // Life has no content of its own yet and shows a placeholder screen.
                    AssistantShellChannel.Life -> {
                        AssistantShellLifeComingSoon()
                    }
                }
            }

            // The in-column placement is used for Work and Life, below the content box. It is
            // hidden while the drawer is open.
            if (!drawerOpen && selectedChannel != AssistantShellChannel.Overview) {
                tabBar(Modifier)
            }
        }

        // On the overview the tab bar floats over the scrolling content.
        if (!drawerOpen && selectedChannel == AssistantShellChannel.Overview) {
            // Aligned to the bottom of the outer Box and drawn after the column, so it overlays
            // the overview content.
            tabBar(Modifier.align(Alignment.BottomCenter))
        }

        // Status bar height plus the design token padding. For example, a 24dp status bar plus the
        // token's top padding sets the height the header controls reserve.
        val headerTopHeight = statusBarTop + AssistantShellOverviewDesignTokens.headerPaddingTop

        // Aligned top-center and padded for the status bar on every channel. A tap on the bell
        // logs the current channel's page and URL before opening messages.
        AssistantShellHeaderControls(
            session = session,
            unreadCount = unreadCount,
            onProfileClick = { drawerOpen = true },
            onMessageClick = {
                AssistantShellAnalytics.trackElementClick(
                    selectedChannel.title,
                    channelAnalyticsUrl(selectedChannel),
                    "message_bell",
                    "assistant_bell",
                )
                onOpenMessage()
            },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding(),
            scrollBackdropState = if (selectedChannel == AssistantShellChannel.Overview) {
                // The scroll backdrop is given only on Overview. Other channels pass null, which
                // leaves the header controls without scroll-driven backdrop state.
                overviewScrollBackdrop
            } else {
                null
            },
            headerTopHeight = headerTopHeight,
        )

        // Always composed, with visibility driven by drawerOpen. It receives the current channel
        // and the host's drawer callbacks.
        AssistantShellProfileDrawer(
            visible = drawerOpen,
            onDismiss = { drawerOpen = false },
            session = session,
            channel = selectedChannel,
            callbacks = drawerCallbacks,
        )
    }
}

/**
 * Draws a fixed-height header box. When showWeatherTitle is true, the weather title is centered in
 * it, inset by the header's content inset and top padding, and held to the avatar's height.
 */
@Composable
private fun AssistantShellTopBar(
    snapshot: AssistantShellWeatherSnapshot?,
    isLoading: Boolean,
    failure: AssistantShellWeatherFailure?,
    state: AssistantShellWeatherHeaderState,
    showWeatherTitle: Boolean,
) {
    val tokens = AssistantShellOverviewDesignTokens
    val headerHeight = tokens.headerHeight

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(headerHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        if (showWeatherTitle) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(horizontal = tokens.headerContentInset)
                    .padding(top = tokens.headerPaddingTop)
                    .height(tokens.headerAvatarSize),
                contentAlignment = Alignment.Center,
            ) {
                // The snapshot is passed as null whenever location is unavailable, so no weather
                // values show beside that state. The title reads as loading while the fetch runs
                // or while locating.
                OverviewWeatherTitle(
                    cityName = state.cityName,
                    snapshot = if (state.locationUnavailable == null) snapshot else null,
                    isLoading = isLoading || state.locating,
                    failure = failure,
                    locationUnavailable = state.locationUnavailable,
                    onRetry = state.onRetry,
                )
            }
        }
    }
}

/**
 * Maps each channel to the URL used in click analytics. Because this when is an expression, adding
 * a channel without adding its URL here will not compile.
 */
private fun channelAnalyticsUrl(channel: AssistantShellChannel): String {
    return when (channel) {
        AssistantShellChannel.Overview -> "android://page/assistant/overview"
        AssistantShellChannel.Work -> "android://page/assistant/work"
        AssistantShellChannel.Life -> "android://page/assistant/life"
    }
}
