/*
 * Renders the work tab of the assistant shell from the state flows of an
 * AssistantWorkSidecarViewModel. The flows are collected with collectAsStateWithLifecycle, so
 * collection pauses while the lifecycle is below started. Pulling down and tapping the refresh
 * text both call syncForWorkTab, and isSyncingDevices drives the pull indicator. Running tasks
 * feed two paths: a panel that lists them, and a set of device ids that marks matching workstation
 * cards as processing. Each card derives one SidecarWorkstationCardStatus, and that status selects
 * its chip colors, desk image, tap behavior and accessibility text.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.SidecarWorkstationCardStatus
import com.belleria.feature.sidecar.domain.SidecarWorkstationOrdering
import com.belleria.feature.sidecar.domain.SidecarWorkstationOverview
import com.belleria.feature.sidecar.session.SidecarWorkstationSyncErrorMessage
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel
import kotlinx.coroutines.delay

/**
 * Entry composable for the work tab. The caller supplies the navigation callbacks, while this
 * composable only reads view-model state and calls syncForWorkTab on it.
 */
@Composable
fun AssistantShellWorkScreen(
    workViewModel: AssistantWorkSidecarViewModel,
    onOpenWorkstation: (deviceId: String, focusModuleId: String?) -> Unit,
    onOpenRunningTask: (AssistantWorkChatHistoryTaskItem) -> Unit,
    onOpenDeviceGuide: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val workstationOverviews by workViewModel.workstationOverviews.collectAsStateWithLifecycle()
    val isSyncingDevices by workViewModel.isSyncingDevices.collectAsStateWithLifecycle()
    val workstationSummary by workViewModel.workstationSummary.collectAsStateWithLifecycle()
    val workstationSyncFailed by workViewModel.workstationSyncFailed.collectAsStateWithLifecycle()
    val workstationSyncErrorMessage by workViewModel.workstationSyncErrorMessage.collectAsStateWithLifecycle()
    val workstationRealtimeErrorMessage by workViewModel.workstationRealtimeErrorMessage.collectAsStateWithLifecycle()
    val workOverviewErrorMessage by workViewModel.workOverviewErrorMessage.collectAsStateWithLifecycle()
    val runningTasksForWorkHome by workViewModel.runningTasksForWorkHome.collectAsStateWithLifecycle()
    val pullState = rememberPullToRefreshState()
    // Recomputed on every recomposition from the running tasks. Duplicates collapse in the set, so
    // two tasks on one device mark that device once. An empty task list gives an empty set, so no
    // card shows as processing.
    val processingDeviceIds = runningTasksForWorkHome.map { it.deviceId }.toSet()

    // isRefreshing follows the view model's sync flag, so the indicator stays visible until that
    // flow reports false. The refresh callback only starts the sync.
    PullToRefreshBox(
        isRefreshing = isSyncingDevices,
        onRefresh = { workViewModel.syncForWorkTab() },
        modifier = modifier.fillMaxSize(),
        state = pullState,
    ) {
        // The column is vertically scrollable so that drag gestures reach PullToRefreshBox through
        // nested scrolling.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp)
                .padding(top = 10.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // This inner column holds the tasks, header, errors and workstations with its own
            // spacing. The overview error banner sits outside it, in the outer column.
            Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
                // The panel is left out entirely when no task is running, so no empty frame
                // appears.
                if (runningTasksForWorkHome.isNotEmpty()) {
                    RunningTasksPanel(
                        tasks = runningTasksForWorkHome,
                        onOpenRunningTask = onOpenRunningTask,
                    )
                }

                // The header row holds the title, the summary and the refresh action, then a
                // weighted spacer that pushes the three texts to the start.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "我的工作站",
                        color = androidx.compose.ui.graphics.Color(0xFF111827),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The summary switches to the error color while workstationSyncFailed is true.
                    // Its text always comes from workstationSummary.
                    Text(
                        text = workstationSummary,
                        modifier = Modifier.padding(start = 8.dp, end = 10.dp),
                        color = if (workstationSyncFailed) {
                            androidx.compose.ui.graphics.Color(0xFFDC2626)
                        } else {
                            androidx.compose.ui.graphics.Color(0xFF9CA3AF)
                        },
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // This is the same entry point as the pull gesture. Tapping it while a sync is
                    // running simply calls syncForWorkTab again, and any guarding against that is
                    // left to the view model.
                    Text(
                        text = "刷新",
                        modifier = Modifier.clickable { workViewModel.syncForWorkTab() },
                        color = SocialDesignTokens.PRIMARY600,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }

                // userFacing may map the raw sync error to display text. When it returns null, the
                // raw message is shown unchanged.
                workstationSyncErrorMessage?.let {
                    val displayError = SidecarWorkstationSyncErrorMessage.userFacing(it) ?: it
                    Text(
                        text = displayError,
                        color = androidx.compose.ui.graphics.Color(0xFFDC2626),
                        fontSize = 12.sp,
                    )
                }
                // The realtime error is shown raw, without the mapping used for sync errors, and
                // in a separate color, so both can appear at once.
                workstationRealtimeErrorMessage?.let {
                    Text(
                        text = it,
                        color = androidx.compose.ui.graphics.Color(0xFFD97706),
                        fontSize = 12.sp,
                    )
                }

                // With no workstations, the empty state takes a fixed 360 dp height in place of
                // the grid.
                if (workstationOverviews.isEmpty()) {
                    AssistantShellWorkEmptyState(
                        onOpenDeviceGuide = onOpenDeviceGuide,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(360.dp),
                    )
                } else {
                    WorkstationDeskGrid(
                        overviews = workstationOverviews,
                        processingDeviceIds = processingDeviceIds,
                        onOpenWorkstation = onOpenWorkstation,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }
            }

            // Shown below everything else and independent of the workstation list, so it also
            // appears alongside the empty state.
            workOverviewErrorMessage?.let { error ->
                NoticeBanner(message = error, isError = true)
            }
        }
    }
}

/**
 * Shows an illustration, two lines of guidance and a button that calls onOpenDeviceGuide. The
 * caller's modifier sets the size, and the bottom padding shifts the centered group upward.
 */
@Composable
private fun AssistantShellWorkEmptyState(
    onOpenDeviceGuide: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 38.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = com.belleria.core.ui.R.drawable.nc_empty_robot),
            contentDescription = null,
            modifier = Modifier.size(150.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "还没有连接电脑",
            color = androidx.compose.ui.graphics.Color(NcColors.textPlaceholder.value),
            style = NcTypography.body,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "连接电脑后，就可以随时交办和查看工作",
            color = androidx.compose.ui.graphics.Color(NcColors.textPlaceholder.value),
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Arguments are passed by position: label, click action, then the leading icon slot.
        AssistantShellPrimaryButton(
            "连接你的第一台电脑",
            onOpenDeviceGuide,
            { Icon(imageVector = Icons.Filled.Add, contentDescription = null) },
        )
    }
}

/**
 * Lists every running task as a tappable row under a header dot and a count label. The caller only
 * shows it for a non-empty list.
 */
@Composable
private fun RunningTasksPanel(
    tasks: List<AssistantWorkChatHistoryTaskItem>,
    onOpenRunningTask: (AssistantWorkChatHistoryTaskItem) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.28f))
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(SocialDesignTokens.PRIMARY600),
            )
            // With one task the bare label is shown; with three tasks the label is followed by " ·
            // 3".
            Text(
                text = if (tasks.size == 1) "执行中" else "执行中 · ${tasks.size}",
                color = androidx.compose.ui.graphics.Color(0xFF111827),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // Each row passes its own task to onOpenRunningTask. Titles and subtitles are cut to one
        // line with an ellipsis.
        tasks.forEachIndexed { index, task ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOpenRunningTask(task) }
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = task.title,
                    color = androidx.compose.ui.graphics.Color(0xFF111827),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The workstation name goes through shortName, the same shortening used for card
                // titles, so the panel and the grid show matching names.
                Text(
                    text = "${SidecarWorkstationOrdering.shortName(task.workstationName)} · ${task.agentName}",
                    modifier = Modifier.padding(top = 4.dp),
                    color = androidx.compose.ui.graphics.Color(0xFF9CA3AF),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // A hairline divider follows every row except the last. With three tasks, dividers go
            // after indices 0 and 1.
            if (index != tasks.lastIndex) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 2.dp)
                        .height(0.5.dp)
                        .background(androidx.compose.ui.graphics.Color(0xFFE5E7EB)),
                )
            }
        }
    }
}

/**
 * Lays out workstation cards two per row, with 28 dp between columns and 36 dp between rows.
 */
@Composable
private fun WorkstationDeskGrid(
    overviews: List<SidecarWorkstationOverview>,
    processingDeviceIds: Set<String>,
    onOpenWorkstation: (deviceId: String, focusModuleId: String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(36.dp),
    ) {
        // chunked(2) splits the list into pairs and keeps their order. Five overviews give rows of
        // 2, 2 and 1.
        for (row in overviews.chunked(2)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(28.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each card gets weight 1, so the two cards in a row share the width equally.
                for (overview in row) {
                    val workstation = overview.workstation
                    val isProcessing = processingDeviceIds.contains(workstation.id)
                    WorkstationDeskCard(
                        overview = overview,
                        isProcessing = isProcessing,
                        modifier = Modifier.weight(1f),
                        onClick = {
                            if (workstation.isOnline) {
                                // The open callback always passes null as focusModuleId and fires
                                // only for online workstations. The card's own clickable is also
                                // disabled while offline.
                                onOpenWorkstation(workstation.id, null)
                            }
                        },
                    )
                }
                // A lone card in the last row is paired with an equal-weight spacer, so it keeps
                // half the width instead of stretching across the row.
                if (row.size == 1) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws one workstation card with its short name, status chip and desk image, all driven by a
 * single status value computed here.
 */
@Composable
private fun WorkstationDeskCard(
    overview: SidecarWorkstationOverview,
    isProcessing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val workstation = overview.workstation
    val online = workstation.isOnline
    // cardStatus receives, in order: the online flag, the processing flag, the total agent count,
    // the number of agents with canSelectAgent, and whether the agent baseline has arrived. The
    // result decides the chip, the image, the tap prompt and the spoken text.
    val status = SidecarWorkstationOrdering.cardStatus(
        workstation.isOnline,
        isProcessing,
        overview.agents.size,
        overview.agents.count { it.canSelectAgent },
        overview.agentBaselineReceived,
    )
    val shortName = SidecarWorkstationOrdering.shortName(workstation.name)
    Column(
        modifier = modifier
            .clickable(enabled = online) {
                // Taps are ignored while offline because clickable is disabled. When online, a
                // non-null tapBlockedPrompt is passed to NcWeakPrompt.show, and onClick runs when
                // the prompt is null.
                status.tapBlockedPrompt?.let { NcWeakPrompt.show(it) } ?: onClick()
            }
            .semantics {
                // The spoken description uses the full workstation name, while the visible title
                // uses the shortened one.
                contentDescription = workstationAccessibility(
                    name = workstation.name,
                    status = status,
                    agentCount = overview.agents.size,
                )
            },
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = shortName,
            modifier = Modifier.fillMaxWidth(),
            color = androidx.compose.ui.graphics.Color(0xFF111827),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        WorkstationStatusChip(
            status = status,
            modifier = Modifier.padding(top = 10.dp),
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The image is capped at 128 by 108 dp and scaled with Fit, so the drawable keeps its
            // aspect ratio inside that box. Which drawable is used depends only on the status.
            Image(
                painter = painterResource(id = workDeskRes(status)),
                contentDescription = null,
                modifier = Modifier.sizeIn(maxWidth = 128.dp, maxHeight = 108.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Builds a pill-shaped chip with a dot and the status label. Merged semantics announce the label
 * once for the whole chip.
 */
@Composable
private fun WorkstationStatusChip(
    status: SidecarWorkstationCardStatus,
    modifier: Modifier = Modifier,
) {
    val colors = statusChipColors(status)
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(colors.background)
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .semantics(mergeDescendants = true) { contentDescription = status.label },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(colors.dot),
        )
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = status.label,
                color = colors.text,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
            // Only CONNECTING adds the animated dots after the label.
            if (status == SidecarWorkstationCardStatus.CONNECTING) {
                WorkstationConnectingEllipsis(color = colors.text)
            }
        }
    }
}

/** 连接中省略号逐点闪烁 */
@Composable
private fun WorkstationConnectingEllipsis(color: androidx.compose.ui.graphics.Color) {
    // step counts from 0 to 2 and then wraps. remember keeps it across recompositions.
    var step by remember { mutableIntStateOf(0) }
    // Keyed on Unit, the loop starts once when the dots enter composition and is cancelled when
    // they leave, for example when the status moves away from CONNECTING.
    LaunchedEffect(Unit) {
        while (true) {
            delay(380)
            // The step advances every 380 ms, so one full cycle of three steps takes 1140 ms.
            step = (step + 1) % 3
        }
    }
    // The dots are cleared from semantics, so screen readers read only the chip's label.
    Row(
        modifier = Modifier.clearAndSetSemantics {},
        verticalAlignment = Alignment.Top,
    ) {
        // Dots up to and including step are drawn opaque and the rest at 0.22 alpha. Step 0 lights
        // the first dot, and step 2 lights all three.
        for (i in 0..2) {
            Text(
                text = ".",
                color = color.copy(alpha = if (i <= step) 1f else 0.22f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Maps each status to background, text and dot colors. The when is an exhaustive expression with
 * no else, so a new status value will not compile until it has a branch here.
 */
private fun statusChipColors(status: SidecarWorkstationCardStatus): StatusChipColors =
    when (status) {
        SidecarWorkstationCardStatus.OFFLINE -> StatusChipColors(
            background = androidx.compose.ui.graphics.Color(0xFFF1F5F9),
            text = androidx.compose.ui.graphics.Color(0xFF64748B),
            dot = androidx.compose.ui.graphics.Color(0xFF94A3B8),
        )
        SidecarWorkstationCardStatus.CONNECTING -> StatusChipColors(
            background = androidx.compose.ui.graphics.Color(0xFFFEF3C7),
            text = androidx.compose.ui.graphics.Color(0xFFB45309),
            dot = androidx.compose.ui.graphics.Color(0xFFF59E0B),
        )
        SidecarWorkstationCardStatus.CONNECTED -> StatusChipColors(
            background = androidx.compose.ui.graphics.Color(0xFFDCFCE7),
            text = androidx.compose.ui.graphics.Color(0xFF15803D),
            dot = androidx.compose.ui.graphics.Color(0xFF22C55E),
        )
        SidecarWorkstationCardStatus.PROCESSING -> StatusChipColors(
            background = androidx.compose.ui.graphics.Color(0xFFEDE9FE),
            text = androidx.compose.ui.graphics.Color(0xFF6D28D9),
            dot = androidx.compose.ui.graphics.Color(0xFF7C3AED),
        )
        SidecarWorkstationCardStatus.AGENTS_ABNORMAL -> StatusChipColors(
            background = androidx.compose.ui.graphics.Color(0xFFFEE2E2),
            text = androidx.compose.ui.graphics.Color(0xFFDC2626),
            dot = androidx.compose.ui.graphics.Color(0xFFEF4444),
        )
    }

/**
 * Returns a drawable resource id. CONNECTING and CONNECTED share one image, so only the chip tells
 * those two apart on a card.
 */
private fun workDeskRes(status: SidecarWorkstationCardStatus): Int =
    when (status) {
        SidecarWorkstationCardStatus.OFFLINE -> com.normevo.commerce.R.drawable.nc_work_desk_offline
        SidecarWorkstationCardStatus.CONNECTING,
        SidecarWorkstationCardStatus.CONNECTED,
        -> com.normevo.commerce.R.drawable.nc_work_desk_connected
        SidecarWorkstationCardStatus.PROCESSING -> com.normevo.commerce.R.drawable.nc_work_desk_processing
        SidecarWorkstationCardStatus.AGENTS_ABNORMAL -> com.normevo.commerce.R.drawable.nc_work_desk_abnormal
    }

/**
 * Builds the card's content description from the name, the status label and, when positive, the
 * agent count. With agentCount 0 the suffix is empty, leaving just the name and label joined by a
 * full-width comma.
 */
private fun workstationAccessibility(
    name: String,
    status: SidecarWorkstationCardStatus,
    agentCount: Int,
): String {
    val agentSuffix = if (agentCount > 0) "，$agentCount 个 Agent" else ""
    return "${name}，${status.label}$agentSuffix"
}

/**
 * Draws a full-width rounded notice, where isError picks the error text color over the neutral
 * one. This screen only uses the error form.
 */
@Composable
private fun NoticeBanner(message: String, isError: Boolean = false) {
    Text(
        text = message,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.9f))
            .padding(12.dp),
        color = if (isError) {
            androidx.compose.ui.graphics.Color(0xFFDC2626)
        } else {
            androidx.compose.ui.graphics.Color(0xFF6B7280)
        },
        fontSize = 13.sp,
    )
}

/**
 * Centered placeholder for the life channel, showing its title from AssistantShellChannel.Life
 * above a fixed status line. It takes no state and no callbacks.
 */
@Composable
fun AssistantShellLifePlaceholder(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = AssistantShellChannel.Life.title,
            color = androidx.compose.ui.graphics.Color(0xFF2A2850),
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = "频道框架已就绪，内容建设中",
            modifier = Modifier.padding(top = 12.dp),
            color = androidx.compose.ui.graphics.Color(0xFF9492AD),
            fontSize = 14.sp,
        )
    }
}

/** Filled primary pill: the icon before the label, the whole button one tap target. */
@Composable
private fun AssistantShellPrimaryButton(
    text: String,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
) {
    // The 999 dp corner radius exceeds half of any practical button height, so the shape stays
    // fully rounded. The container uses NcColors.Primary.
    androidx.compose.material3.Button(
        onClick = onClick,
        shape = androidx.compose.foundation.shape.RoundedCornerShape(999.dp),
        colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = NcColors.Primary),
    ) {
        // The icon slot renders first, then a 6 dp gap and the white label, all inside the
        // button's single click target.
        Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            icon()
            Spacer(modifier = Modifier.width(6.dp))
            Text(text = text, color = androidx.compose.ui.graphics.Color.White, fontSize = 14.sp)
        }
    }
}
