package com.belleria.app.ui.assistantshell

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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.core.common.integration.MapLocationUnavailableReason
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel
import com.belleria.feature.sidecar.weather.AssistantShellWeatherFailure
import com.belleria.feature.sidecar.weather.AssistantShellWeatherSnapshot
import com.belleria.feature.sidecar.weather.AssistantShellWeatherViewModel

/** City and weather line of the header; a failure or missing location offers a retry. */
@Composable
internal fun OverviewWeatherTitle(
    cityName: String?,
    snapshot: AssistantShellWeatherSnapshot?,
    isLoading: Boolean,
    failure: AssistantShellWeatherFailure?,
    locationUnavailable: MapLocationUnavailableReason?,
    onRetry: () -> Unit,
) {
    val city = cityName?.takeIf { it.isNotBlank() }
    when {
        snapshot != null -> Text("${city ?: ""} ${snapshot.temperatureCelsius}° ${snapshot.conditionText}".trim(), fontSize = 15.sp)
        isLoading -> Text("天气加载中…", fontSize = 15.sp, color = Color(0xFF8A8F99))
        locationUnavailable != null || failure != null ->
            TextButton(onClick = onRetry) { Text(if (locationUnavailable != null) "无法定位，点此重试" else "天气获取失败，点此重试", fontSize = 14.sp) }
        else -> Text(city.orEmpty(), fontSize = 15.sp)
    }
}

/** Header of the assistant home: the member avatar opens the drawer, the bell opens messages. */
@Composable
internal fun AssistantShellHeaderControls(
    session: UserSession?,
    unreadCount: Int,
    onProfileClick: () -> Unit,
    onMessageClick: () -> Unit,
    modifier: Modifier = Modifier,
    scrollBackdropState: OverviewScrollBackdrop? = null,
    headerTopHeight: Dp = 0.dp,
) {
    val memberId = session?.memberId?.ifBlank { session.userId }.orEmpty()
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.clickable(onClick = onProfileClick)) {
            AssistantShellFramedAvatar(
                displayName = session?.nickName.orEmpty(),
                identity = memberId.takeIf { it.isNotEmpty() }?.let { AvatarIdentity.Member(it) },
                avatarUrl = session?.avatar,
                backdrop = scrollBackdropState,
                backdropInset = headerTopHeight,
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        IconButton(onClick = onMessageClick) {
            BadgedBox(badge = { if (unreadCount > 0) Badge { Text(if (unreadCount > 99) "99+" else unreadCount.toString()) } }) {
                Icon(Icons.Filled.Notifications, contentDescription = "消息")
            }
        }
    }
}

/**
 * Overview channel: the hero for the current connection state (computers from the work view model,
 * the paired watch from isConnected) with its idea cards, then the community preview. The hero
 * waits for the first work sync before it tells the state.
 */
@Composable
internal fun AssistantShellOverviewScreen(
    workViewModel: AssistantWorkSidecarViewModel,
    isConnected: Boolean,
    weatherViewModel: AssistantShellWeatherViewModel,
    weatherState: AssistantShellWeatherHeaderState,
    scrollBackdropState: OverviewScrollBackdrop,
    onOpenIp: () -> Unit,
    onOpenDeviceGuide: () -> Unit,
    onOpenWorkTab: () -> Unit,
    onOpenLifeTab: () -> Unit,
    onOpenCommunity: () -> Unit,
    onCommunityRetry: () -> Unit,
    onOpenCommunityItem: (String, List<String>, String?) -> Unit,
) {
    val workstations by workViewModel.workstations.collectAsStateWithLifecycle()
    val runningTasks by workViewModel.runningTasksForWorkHome.collectAsStateWithLifecycle()
    val hasSynced by workViewModel.hasCompletedInitialWorkTabSync.collectAsStateWithLifecycle()
    val communityViewModel: AssistantShellCommunityPreviewViewModel = viewModel()
    val communityState = communityViewModel.state.collectAsStateWithLifecycle()
    val facts = AssistantShellOverviewPresentation.workstationFacts(
        workstations = workstations,
        runningTaskCount = runningTasks.size,
        processingWorkstationIds = runningTasks.map { it.deviceId }.toSet(),
    )
    val state = AssistantShellOverviewPresentation.connectionState(
        workstationConnected = workstations.any { it.isOnline },
        smartDeviceConnected = isConnected,
    )
    val contentItem = AssistantShellOverviewContentItem(
        isResolvingConnectionState = AssistantShellOverviewPresentation.isResolvingConnectionState(hasSynced),
        onOpenIP = onOpenIp,
        connectionState = state,
        onOpenDeviceGuide = onOpenDeviceGuide,
        workstationFacts = facts,
        onOpenWork = onOpenWorkTab,
        onOpenLife = onOpenLifeTab,
        ideaCards = AssistantShellOverviewPresentation.ideaCards(state, facts),
        onOpenCommunity = onOpenCommunity,
    )
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = 60.dp, bottom = AssistantShellOverviewDesignTokens.scrollBottomClearance),
        verticalArrangement = Arrangement.spacedBy(AssistantShellOverviewDesignTokens.communityTopSpacing),
    ) {
        item { with(contentItem) { invoke() } }
        item {
            CommunityItemContent(
                onOpenCommunity = onOpenCommunity,
                onRetryCommunity = onCommunityRetry,
                communityViewModel = communityViewModel,
                onOpenCommunityItem = onOpenCommunityItem,
                communityState = communityState,
            )
        }
    }
}
