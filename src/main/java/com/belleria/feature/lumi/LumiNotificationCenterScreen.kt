package com.belleria.feature.lumi

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType as NoticeType
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.notification.NotificationCenterRepository
import com.belleria.feature.lumi.notification.NotificationCenterTabId
import com.belleria.feature.lumi.notification.NotificationCenterViewModel
import com.belleria.feature.lumi.notification.NotificationListEntry
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import com.belleria.feature.lumi.onlineactivity.OnlineActivityViewModel
import com.belleria.feature.lumi.onlineactivity.ui.OnlineActivityListSection

/**
 * 通知中心：系统 / 活动 / 社交三类通知概览与线上活动；点击某类通知进入该类型的二级列表。
 */
@Composable
fun LumiNotificationCenterScreen(
    onBack: () -> Unit,
    onNavigate: (NoticeInboxCategory, NoticeType) -> Unit,
    onOpenMsgService: () -> Unit,
    onOpenOnlineActivityItem: (OnlineActivityItem) -> Unit,
    notificationViewModel: OnlineActivityViewModel,
) {
    val centerViewModel: NotificationCenterViewModel = viewModel(factory = NotificationCenterViewModel.Factory)
    val states by centerViewModel.states.collectAsState()
    val tabs = NotificationCenterTabId.entries
    // The last tab is the online-activity list, which has its own view model.
    var selected by remember { mutableIntStateOf(0) }
    LaunchedEffect(selected) { tabs.getOrNull(selected)?.let(centerViewModel::ensureLoaded) }

    Scaffold(
        topBar = { NcTopBar(title = "通知", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = selected) {
                tabs.forEachIndexed { index, tab ->
                    Tab(selected = selected == index, onClick = { selected = index }, text = { Text(tab.label) })
                }
                Tab(selected = selected == tabs.size, onClick = { selected = tabs.size }, text = { Text("线上活动") })
            }
            val tab = tabs.getOrNull(selected)
            if (tab == null) {
                OnlineActivityListSection(notificationViewModel, onOpenOnlineActivityItem)
            } else {
                val state = states[tab] ?: centerViewModel.stateFor(tab)
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                    when {
                        state.isLoading && state.items.isEmpty() -> CircularProgressIndicator(Modifier.padding(24.dp))
                        state.error != null && state.items.isEmpty() -> Text(state.error.orEmpty(), modifier = Modifier.padding(24.dp))
                        state.isEmpty -> Text("暂无通知", color = Color(0xFF94A3B8), modifier = Modifier.padding(24.dp))
                        else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            items(state.items, key = { it.id }) { entry ->
                                NotificationOverviewRow(entry) {
                                    val type = entry.noticeType
                                    when {
                                        entry.id == NotificationCenterRepository.FIXED_SYSTEM_SHADOW_ENTRY_ID -> onOpenMsgService()
                                        type != null -> onNavigate(tab.category, type)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationOverviewRow(entry: NotificationListEntry, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = if (entry.unreadCount > 0) "${entry.title}（${entry.unreadCount}）" else entry.title,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(entry.description, fontSize = 12.sp, color = Color(0xFF64748B), maxLines = 2)
        if (entry.timestampLabel.isNotBlank()) Text(entry.timestampLabel, fontSize = 11.sp, color = Color(0xFF94A3B8))
    }
}
