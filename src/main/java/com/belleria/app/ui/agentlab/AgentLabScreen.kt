/*
 * Shell of the agent lab pages, with the page bodies and small widgets they use. AgentLabScreen
 * keeps the current page in local state, reads AgentLabViewModel's state, and wraps the scaffold
 * content in a modal navigation drawer only when embedded. A one-time effect loads the summary and
 * applies the entry arguments, and toasts from the ViewModel's state are shown through a Snackbar
 * and then consumed. The task center, skills, memory and placeholder pages each render from an
 * AgentLabUiState and report clicks through callbacks. Several helpers return composable lambdas
 * that are invoked immediately with ().
 */
package com.belleria.app.ui.agentlab

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.journeyapps.barcodescanner.ScanContract
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal val AgentSkillsPageBackground = Color(0xFFEAF6FC)
private val LabTextPrimary = Color(0xFF0F172A)
private val LabTextSecondary = Color(0xFF64748B)
private val LabAccent = Color(0xFF2563EB)

/**
 * 分身实验室：任务中心、技能、记忆等页共用的外壳。独立打开时（embedded = false）顶栏显示返回，
 * 内嵌时用抽屉切换页面；抽屉里可扫码、邀请好友。首次进入按 initial 参数选定任务 / 技能 Tab
 * 与高亮候选，并加载当前页数据；ViewModel 的 toast 经 Snackbar 显示后清除。
 */
@Composable
fun AgentLabScreen(
    viewModel: AgentLabViewModel,
    onBack: () -> Unit,
    onScanResult: (String, String) -> Unit,
    onInviteContacts: () -> Unit,
    onOpenTaskDetail: (String, String) -> Unit,
    entryPage: AgentLabPage = AgentLabPage.TasksCenter,
    initialSkillTab: String = "accepted",
    initialTasksTab: String = "active",
    highlightCandidateId: String? = null,
    embedded: Boolean = false,
    @Suppress("UNUSED_PARAMETER") showBottomBar: Boolean = false,
) {
    // The State object itself, not its value, is passed to the scaffold and the drawer, so they
    // read the current value each time they recompose.
    val uiState = viewModel.state.collectAsState()
    // entryPage only seeds this on first composition. A later change to entryPage does not move
    // the page; page changes come through this state.
    val pageState = remember { mutableStateOf(entryPage) }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Scan results that are null or blank are dropped. Any other content goes to onScanResult with
    // the source tag "agent_lab".
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        result.contents?.takeIf { it.isNotBlank() }?.let { raw -> onScanResult("agent_lab", raw) }
    }

    // Keyed on Unit, so it runs once per entry into composition; initial arguments changed
    // afterwards are ignored. It refreshes the summary, applies the highlight (which may be null),
    // and then selects the initial tasks and skills tabs.
    LaunchedEffect(Unit) {
        viewModel.refreshSummary()
        viewModel.highlightCandidate(highlightCandidateId)
        viewModel.selectTasksTab(initialTasksTab)
        viewModel.selectSkillsTab(initialSkillTab)
    }
    val toast = uiState.value.toast
    // Keyed on the toast text. showSnackbar suspends until the snackbar goes away, and only then
    // is the toast consumed. Because consuming sets it back to null, the same text arriving again
    // changes the key and shows again.
    LaunchedEffect(toast) {
        if (toast != null) {
            snackbarHostState.showSnackbar(toast)
            viewModel.consumeToast()
        }
    }

    // Built the same way in both modes; the embedded flag becomes useNavigationDrawer, which
    // decides whether the top bar offers a menu or a back button.
    val content = AgentLabScaffoldContent(
        pageState = pageState,
        useNavigationDrawer = embedded,
        scope = scope,
        drawerState = drawerState,
        onClose = onBack,
        snackbarHostState = snackbarHostState,
        viewModel = viewModel,
        onOpenTaskDetail = onOpenTaskDetail,
        uiState = uiState,
    )
    // Embedded: the same content sits inside a modal drawer whose sheet is 300dp wide and shares
    // the page state, scope and drawer state with the content.
    if (embedded) {
        ModalNavigationDrawer(
            drawerState = drawerState,
            drawerContent = {
                AgentLabDrawerSheetContent(300.dp, scanLauncher, onInviteContacts, pageState, scope, drawerState, viewModel, uiState)()
            },
        ) { content() }
    } else {
        content()
    }
}

/**
 * Expression-bodied when over AgentLabPage must be exhaustive, so adding a page fails to compile
 * until it gets a name here.
 */
internal fun displayName(page: AgentLabPage): String = when (page) {
    AgentLabPage.Memory -> "分身记忆"
    AgentLabPage.Dynamics -> "分身动态"
    AgentLabPage.Collab -> "协作设置"
    AgentLabPage.TasksCenter -> "任务中心"
    AgentLabPage.Skills -> "分身技能"
}

/**
 * Overload that delegates to the content helper with the same drawer and page state.
 */
@Composable
internal fun AgentLabTopBar(
    useNavigationDrawer: Boolean,
    scope: CoroutineScope,
    drawerState: DrawerState,
    onClose: () -> Unit,
    pageState: MutableState<AgentLabPage>,
) {
    AgentLabTopBarContent(useNavigationDrawer, scope, drawerState, onClose, pageState)()
}

/** Title bar: the drawer button when the drawer is used, else a back button. */
@Composable
internal fun AgentLabTopBar(
    title: String,
    @Suppress("UNUSED_PARAMETER") page: AgentLabPage,
    useNavigationDrawer: Boolean,
    onOpenDrawer: () -> Unit,
    onClose: () -> Unit,
) {
    // 48dp bar below the status bar. The icon, its description and its action all switch together
    // on useNavigationDrawer.
    Box(Modifier.fillMaxWidth().statusBarsPadding().height(48.dp)) {
        IconButton(onClick = if (useNavigationDrawer) onOpenDrawer else onClose, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(
                if (useNavigationDrawer) Icons.Filled.Menu else Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = if (useNavigationDrawer) "菜单" else "返回",
                tint = LabTextPrimary,
            )
        }
        Text(title, modifier = Modifier.align(Alignment.Center), color = LabTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun AgentLabSnackbarHost(snackbarHostState: SnackbarHostState) {
    AgentLabSnackbarContent(snackbarHostState)()
}

/** Drawer: the user id and agent level, the lab pages, the two skill tabs, scan and invite entries. */
@Composable
internal fun AgentLabDrawerContent(
    userId: String,
    summary: AgentSummaryDto?,
    skillsTab: String,
    page: AgentLabPage,
    onScan: () -> Unit,
    onOpenInviteFriend: () -> Unit,
    onSelectPage: (AgentLabPage) -> Unit,
    onSelectSkillTab: (String) -> Unit,
) {
    Column(
        Modifier.fillMaxHeight().fillMaxWidth().background(Color.White).statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text("我的分身", color = LabTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // The level shows as 1 when there is no summary or no level.
        Text(
            "ID $userId · Lv.${summary?.agentLevel?.level ?: 1}",
            color = LabTextSecondary,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(12.dp))
        // Fixed page order. A row is selected when its page equals the current one.
        listOf(AgentLabPage.TasksCenter, AgentLabPage.Skills, AgentLabPage.Memory, AgentLabPage.Dynamics, AgentLabPage.Collab).forEach { item ->
            AgentLabDrawerRow(displayName(item), selected = item == page) { onSelectPage(item) }
        }
        Spacer(Modifier.height(8.dp))
        // Skill tab rows are highlighted only on the Skills page with the matching tab. A tap only
        // calls onSelectSkillTab; switching to the Skills page is up to the caller.
        AgentLabDrawerRow("已启用技能", selected = page == AgentLabPage.Skills && skillsTab == "accepted") { onSelectSkillTab("accepted") }
        AgentLabDrawerRow("待确认技能", selected = page == AgentLabPage.Skills && skillsTab == "pending") { onSelectSkillTab("pending") }
        Spacer(Modifier.height(8.dp))
        AgentLabDrawerRow("扫一扫", selected = false, onClick = onScan)
        AgentLabDrawerRow("邀请好友", selected = false, onClick = onOpenInviteFriend)
    }
}

@Composable
private fun AgentLabDrawerRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) Color(0xFFEFF6FF) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        color = if (selected) LabAccent else LabTextPrimary,
        fontSize = 15.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
    )
}

// ── Pages ───────────────────────────────────────────────────────────────

private val TaskTabs = listOf("active" to "进行中", "completed" to "已完成", "archived" to "已取消")

@Composable
internal fun TasksCenterPageContent(
    state: AgentLabUiState,
    onCommand: (String) -> Unit,
    onTaskClick: (TaskDefinitionDto) -> Unit,
    onLoadMoreFallback: () -> Unit,
) {
    // The tab row always comes first, followed by exactly one branch. That branch is a spinner
    // when loading with no tasks, an error with retry when the error is set and there are no
    // tasks, an empty text, or the list plus a load-more row. Tasks already shown stay visible
    // during a reload or after an error.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A tap sends the tab key ("active", "completed" or "archived") through onCommand.
                // Retry uses the same call with the current tab.
                TaskTabs.forEach { (tab, label) ->
                    LabTab(label, selected = state.tasksTab == tab) { onCommand(tab) }
                }
            }
        }
        when {
            state.tasksLoading && state.tasks.isEmpty() -> item { LoadingOrError(null) {} }
            state.tasksError != null && state.tasks.isEmpty() -> item { LoadingOrError(state.tasksError) { onCommand(state.tasksTab) } }
            state.tasks.isEmpty() -> item { Text("暂无任务", color = LabTextSecondary, fontSize = 13.sp) }
            else -> {
                // taskID is the lazy item key, and Compose requires keys to be unique within the
                // list.
                items(state.tasks, key = { it.taskID }) { task ->
                    TaskListDesignCard(t = task, onClick = TaskClickCallback(onTaskClick, task))
                }
                item { LoadMoreTasksRow(onLoadMoreFallback) }
            }
        }
    }
}

@Composable
internal fun SkillsPageContent(
    state: AgentLabUiState,
    onSelectTab: (String) -> Unit,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
) {
    // Counts prefer the state's own values, then the summary's skill extraction, then 0. For
    // example, with no state counts and a summary of 3 accepted and 2 pending, the hero gets 5
    // identified and 3 abilities, and the panel gets 5 and 2.
    val accepted = state.skillAcceptedCount ?: state.summary?.skillExtraction?.accepted ?: 0
    val pending = state.skillPendingCount ?: state.summary?.skillExtraction?.pending ?: 0
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { SkillsHeroItem(identifiedCount = accepted + pending, abilityCount = accepted) }
        item { SkillsContentPanel(state, accepted + pending, pending, onSelectTab, onAccept, onReject) }
        // Skill cards come after the panel, keyed by candidateID. A card is highlighted when its
        // id equals highlightedCandidateId.
        items(state.skills, key = { it.candidateID }) { skill ->
            SkillCard(
                skill = skill,
                tab = state.skillsTab,
                highlighted = state.highlightedCandidateId == skill.candidateID,
                onAccept = SkillAcceptCallback(onAccept, skill),
                onReject = SkillRejectCallback(onReject, skill),
            )
        }
    }
}

@Composable
internal fun MemoryPageContent(state: AgentLabUiState) {
    val s = state.summary
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The memory page has three fixed items: sync progress, skills, and a task overview card.
        item { Card("记忆同步进度") { MemorySyncCardContent(s, state)() } }
        item { MemoryPageSkillItem(s, state) }
        item { Card("任务概览") { MemoryPageTaskContent(s, state) } }
    }
}

@Composable
internal fun PlaceholderPageContent(title: String, message: String) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Card(title) { Text(message, color = LabTextSecondary, fontSize = 13.sp) }
    }
}

// ── Leaf parts ──────────────────────────────────────────────────────────

@Composable
private fun LabTab(label: String, selected: Boolean, onClick: () -> Unit) {
    // The 999dp corner radius makes a pill with fully rounded ends. The selected tab is filled
    // with the accent color and shown in white bold text.
    Text(
        label,
        modifier = Modifier
            .background(if (selected) LabAccent else Color.White, RoundedCornerShape(999.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        color = if (selected) Color.White else LabTextSecondary,
        fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
    )
}

/** A white titled card. */
@Composable
internal fun Card(title: String, content: @Composable ColumnScope.() -> Unit) {
    // White card with 16dp rounded corners and padding, with the bold title above the content
    // slot.
    Column(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(16.dp)).padding(16.dp),
    ) {
        Text(title, color = LabTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        content()
    }
}

/** A spinner while error is null, else the error with a retry button. */
@Composable
internal fun LoadingOrError(error: String?, onRetry: () -> Unit) {
    // A null error means loading, so the spinner shows and onRetry is never offered.
    if (error == null) {
        Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        }
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(error, modifier = Modifier.weight(1f), color = Color(0xFF991B1B), fontSize = 12.sp)
            TextButton(onClick = onRetry) { Text("重试") }
        }
    }
}

@Composable
internal fun Badge(text: String, bg: Color, fg: Color) {
    Text(
        text,
        modifier = Modifier.background(bg, RoundedCornerShape(999.dp)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = fg,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}

/** Epoch millis as yyyy-MM-dd HH:mm; 0 or less shows a dash. */
internal fun formatTs(millis: Long): String =
    if (millis <= 0L) "—" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))

@Composable
internal fun TaskListDesignCard(t: TaskDefinitionDto, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(16.dp)).clickable(onClick = onClick).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank title falls back to the task id, and the title is cut to one line with an
            // ellipsis.
            Text(
                t.title.ifBlank { t.taskID },
                modifier = Modifier.weight(1f),
                color = LabTextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            TaskRunStatusChip(t.status)
        }
        // The goal line shows only when it is not blank, and is cut to two lines.
        if (t.goal.isNotBlank()) {
            Text(t.goal, color = LabTextSecondary, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // Schedule and next-run lines always show; their text comes from the two formatting
        // helpers.
        Text(buildTaskScheduleSummary(t), color = LabTextSecondary, fontSize = 12.sp)
        Text(formatTaskNextRunDisplay(t), color = LabTextSecondary, fontSize = 12.sp)
    }
}

@Composable
internal fun LoadMoreTasksRow(onLoadMore: () -> Unit) {
    // Always shown after a non-empty task list, with no loading or end-of-list state of its own.
    Text(
        "加载更多",
        modifier = Modifier.fillMaxWidth().clickable(onClick = onLoadMore).padding(12.dp),
        color = LabTextSecondary,
        fontSize = 13.sp,
    )
}

@Composable
internal fun SkillsHeroCard(identifiedCount: Int, abilityCount: Int) {
    // Two equal-width stat tiles, one for identified skills and one for mastered abilities.
    Row(
        Modifier.fillMaxWidth().padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        listOf("已识别技能" to identifiedCount, "已掌握能力" to abilityCount).forEach { (label, count) ->
            Column(Modifier.weight(1f).background(Color.White, RoundedCornerShape(16.dp)).padding(16.dp)) {
                Text("$count", color = LabTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text(label, color = LabTextSecondary, fontSize = 12.sp)
            }
        }
    }
}

/** Skill tabs (accepted / pending with counts) and the list state line. */
@Composable
internal fun SkillsContentPanel(
    state: AgentLabUiState,
    identifiedCount: Int,
    pendingCount: Int,
    onSelectTab: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") onAccept: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") onReject: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The enabled count is derived as identified minus pending. For example, 5 and 2 show
            // "已启用 3" and "待确认 2".
            LabTab("已启用 ${identifiedCount - pendingCount}", selected = state.skillsTab == "accepted") { onSelectTab("accepted") }
            LabTab("待确认 $pendingCount", selected = state.skillsTab == "pending") { onSelectTab("pending") }
        }
        when {
            // Same precedence as the task list: spinner, then error with retry (which re-selects
            // the current tab), then an empty text. With skills present nothing shows here,
            // because SkillsPageContent renders the cards.
            state.skillsLoading && state.skills.isEmpty() -> LoadingOrError(null) {}
            state.skillsError != null && state.skills.isEmpty() -> LoadingOrError(state.skillsError) { onSelectTab(state.skillsTab) }
            state.skills.isEmpty() -> Text(
                if (state.skillsTab == "pending") "暂无待确认的技能" else "暂无已启用的技能",
                color = LabTextSecondary,
                fontSize = 13.sp,
            )
        }
    }
}

/** One skill candidate; pending candidates get accept and discard buttons. */
@Composable
internal fun SkillCard(
    skill: SkillCandidateDto,
    tab: String,
    highlighted: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // A highlighted card gets a 2dp accent border. Otherwise a zero-width transparent border is
    // applied, so the card's shape does not change.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .border(if (highlighted) 2.dp else 0.dp, if (highlighted) LabAccent else Color.Transparent, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A blank title falls back to the skill's name.
        Text(skill.title.ifBlank { skill.name }, color = LabTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        if (skill.description.isNotBlank()) Text(skill.description, color = LabTextSecondary, fontSize = 13.sp)
        // The source label falls back to the source summary, and the line is omitted when both are
        // blank.
        val source = skill.sourceLabel.ifBlank { skill.sourceSummary }
        if (source.isNotBlank()) Text("来源：$source", color = LabTextSecondary, fontSize = 12.sp)
        if (skill.primaryEvidenceSnippet.isNotBlank()) {
            Text("“${skill.primaryEvidenceSnippet}”", color = LabTextSecondary, fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
        // The accept and discard buttons depend on the tab argument, not on a field of the skill,
        // so they show for every card listed under "pending".
        if (tab == "pending") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onReject) { Text("废弃", color = LabTextSecondary) }
                TextButton(onClick = onAccept) { Text("启用", color = LabAccent, fontWeight = FontWeight.Bold) }
            }
        }
    }
}
