/*
 * Registers the agent-lab destinations on a navigation graph: the task center, skills, task
 * detail, run results, probe results and their share view, plus the settings, memory and dynamics
 * pages. Each destination reads its route arguments, builds a view model from a factory fed by
 * AppGraph repositories, and collects that view model's state with lifecycle awareness. Its
 * callbacks then navigate through the scope's navController. Every callback that opens a task goes
 * through navigateAgentTaskDetail, which picks the probe result page or the generic detail page
 * from the task's scene. Per-task view models are keyed by their ids, so each task or run gets its
 * own instance.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.agent.AgentDynamicsDesignScreen
import com.belleria.app.ui.agent.AgentDynamicsViewModel
import com.belleria.app.ui.agent.AgentMemoryDesignScreen
import com.belleria.app.ui.agent.AgentMemoryViewModel
import com.belleria.app.ui.agent.AgentSettingsScreen
import com.belleria.app.ui.agentlab.AgentLabPage
import com.belleria.app.ui.agentlab.AgentLabScreen
import com.belleria.app.ui.agentlab.AgentLabViewModel
import com.belleria.app.ui.agentlab.AgentTaskDetailScreen
import com.belleria.app.ui.agentlab.AgentTaskDetailViewModel
import com.belleria.app.ui.agentlab.AgentTaskRunResultScreen
import com.belleria.app.ui.agentlab.AgentTaskRunResultViewModel
import com.belleria.app.ui.agentlab.AgentTransactionSettingsScreen
import com.belleria.app.ui.agentlab.probe.AgentProbeResultScreen
import com.belleria.app.ui.agentlab.probe.AgentProbeResultViewModel
import com.belleria.app.ui.agentlab.probe.AgentProbeShareResultViewModel
import com.belleria.app.ui.agentlab.probe.ProbeScene
import com.belleria.app.ui.agentlab.probe.probeSharePosterMeta
import com.belleria.app.ui.agentlab.probe.probeShareTitle
import com.belleria.core.network.share.ShareH5UrlBuilder
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.UniversalShareSheet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Only registers routes and never navigates by itself; s supplies the controller and the
 * scan-result dispatcher that the screens' callbacks use.
 */
fun NavGraphBuilder.registerAgentLabNavGraph(s: AppNavRouteScope) {
    // Captured once here and shared by the callbacks of every destination below.
    val navController = s.navController
    // The tab defaults to "active", and ifBlank also maps an explicitly empty value such as
    // "agent/tasks?tab=" back to "active".
    composable(
                route = "agent/tasks?tab={tab}",
                arguments = listOf(navArgument("tab") { type = NavType.StringType; defaultValue = "active" }),
            ) { entry ->
                val requestedTab = entry.arguments?.getString("tab").orEmpty().ifBlank { "active" }
                // With no key, the view model is scoped to this back stack entry by its class, so
                // separate entries of this route get separate instances.
                val vm: AgentLabViewModel = viewModel(factory = AgentLabViewModel.Factory(AppGraph.agentLabRepository))
                // Same screen as the skills route, but it opens on the tasks center, and its skill
                // tab is fixed to "accepted" while the tasks tab comes from the route.
                AgentLabScreen(
                    viewModel = vm,
                    onBack = { navController.popBackStack() },
                    onScanResult = { source, raw -> s.dispatchScanResult(source, raw) },
                    onInviteContacts = { navController.navigate("activity/invite_user") },
                    onOpenTaskDetail = { taskId, scene -> navigateAgentTaskDetail(navController, taskId, scene) },
                    entryPage = AgentLabPage.TasksCenter,
                    initialSkillTab = "accepted",
                    initialTasksTab = requestedTab,
                    embedded = false,
                    showBottomBar = false,
                )
            }

            // The scene is optional and defaults to an empty string rather than null, so both
            // later reads can use it directly.
            composable(
                route = "agent/probe-result/{taskId}?scene={scene}",
                arguments = listOf(
                    navArgument("taskId") { type = NavType.StringType },
                    navArgument("scene") { type = NavType.StringType; defaultValue = "" },
                ),
            ) { entry ->
                val taskId = entry.arguments?.getString("taskId").orEmpty()
                // The unparsed scene is kept because it goes into the view model key and the share
                // URL as it stands.
                val sceneRaw = entry.arguments?.getString("scene").orEmpty()
                // When fromTaskScene returns null, for example for a value it does not recognise,
                // the page treats the task as a member probe.
                val scene = ProbeScene.fromTaskScene(sceneRaw) ?: ProbeScene.Member
                // The key includes the raw scene, so the same task opened with two different scene
                // strings gets two separate view models.
                val probeVm: AgentProbeResultViewModel = viewModel(
                    key = "probe-$taskId-$sceneRaw",
                    factory = AgentProbeResultViewModel.Factory(AppGraph.agentProbeRepository, taskId, scene),
                )
                val probeState by probeVm.state.collectAsStateWithLifecycle()
                // Tied to this composition, so leaving the destination cancels a chat open that is
                // still pending.
                val probeScope = rememberCoroutineScope()
                // The flag starts cleared after recreation and is keyed on taskId, so switching to
                // another task starts with it cleared.
                var checkingMemberIm by remember(taskId) { mutableStateOf(false) }
                // Not keyed and not saved, so the sheet is closed again after the activity is
                // recreated.
                var showProbeShareSheet by remember { mutableStateOf(false) }
                // The view model loads the task when it is created; it is keyed per task.
                AgentProbeResultScreen(
                    state = probeState,
                    activityBusy = checkingMemberIm,
                    onBack = { navController.popBackStack() },
                    onRetry = { probeVm.refresh() },
                    onShare = { showProbeShareSheet = true },
                    onView = { model ->
                        when (model.scene) {
                            // Each branch navigates only when its target id is present; otherwise
                            // the tap does nothing. The circle route also receives the hero title.
                            ProbeScene.Circle -> {
                                // orEmpty turns a null id into "", so the single isNotBlank check
                                // covers both a missing id and a whitespace-only one.
                                val id = model.targetCircleId.orEmpty()
                                if (id.isNotBlank()) {
                                    navController.navigate(AppRoutes.msgCircleDetail(id, model.heroTitle))
                                }
                            }
                            ProbeScene.Activity -> {
                                val id = model.targetActivityId.orEmpty()
                                if (id.isNotBlank()) {
                                    navController.navigate(AppRoutes.goPlayDetail(id))
                                }
                            }
                            ProbeScene.Member -> {
                                val id = model.targetMemberId.orEmpty()
                                if (id.isNotBlank()) {
                                    navController.navigate(AppRoutes.userProfile(id))
                                }
                            }
                        }
                    },
                    onCheckMember = { model ->
                        if (!checkingMemberIm && model.scene == ProbeScene.Member) {
                            // The guard above ignores other scenes and taps made while a check is
                            // running, so a double tap cannot start two chat opens. Trimming means
                            // an id of "  " counts as empty.
                            val targetId = model.targetMemberId.orEmpty().trim()
                            if (targetId.isEmpty()) {
                                // Shown straight away without a coroutine, because there is no
                                // identity to look up.
                                NcWeakPrompt.show("用户缺少 IM 身份")
                            } else {
                                probeScope.launch {
                                    // Set inside the coroutine before the suspending call, so
                                    // activityBusy stays true for as long as openChatFromMember
                                    // runs.
                                    checkingMemberIm = true
                                    // Opens the single chat with the member's IM identity; a member
                                    // without one gets a prompt instead.
                                    runCatching {
                                        openChatFromMember(targetId, s, navController, model.heroTitle)
                                    }.onFailure {
                                        // Cancellation is rethrown so that leaving the screen is
                                        // not reported to the user as a failed chat.
                                        if (it is CancellationException) throw it
                                        // Uses the exception's own message when it has one;
                                        // otherwise it falls back to the fixed text.
                                        NcWeakPrompt.show(it.message ?: "无法发起私聊", durationMs = 0L)
                                    }
                                    // Reached after success or after a handled failure, which
                                    // enables the action again.
                                    checkingMemberIm = false
                                }
                            }
                        }
                    },
                )
                // Copied into a local val so that the null check lets it be used as non-null in
                // the sheet arguments.
                val resultForShare = probeState.result
                // The sheet needs a loaded result. If share is tapped before one exists, the flag
                // stays set and the sheet appears once the result arrives.
                if (showProbeShareSheet && resultForShare != null) {
                    val webBase = ShareH5UrlBuilder.defaultShareBaseUrl()
                    // Passes the raw route scene, not the parsed fallback, so an empty scene stays
                    // empty in the link.
                    val shareUrl = ShareH5UrlBuilder.buildProbeShareUrl(
                        baseUrl = webBase,
                        taskId = resultForShare.taskId,
                        scene = sceneRaw,
                    )
                    // A blank hero image is passed as null rather than as an empty cover URL.
                    UniversalShareSheet(
                        title = probeShareTitle(resultForShare),
                        summary = "AI探查结果",
                        shareUrl = shareUrl,
                        coverImageUrl = resultForShare.heroImageUrl.trim().takeIf { it.isNotBlank() },
                        posterMeta = probeSharePosterMeta(resultForShare),
                        showPoster = true,
                        showSystemShare = false,
                        onDismiss = { showProbeShareSheet = false })
                }
            }

            // A read-only view of a probe result: no busy state, no share callback, a no-op member
            // check and hidden bottom actions.
            composable(
                route = "agent/probe-share/{taskId}?scene={scene}",
                arguments = listOf(
                    navArgument("taskId") { type = NavType.StringType },
                    navArgument("scene") { type = NavType.StringType; defaultValue = "" },
                ),
            ) { entry ->
                val taskId = entry.arguments?.getString("taskId").orEmpty()
                val sceneRaw = entry.arguments?.getString("scene").orEmpty()
                val scene = ProbeScene.fromTaskScene(sceneRaw) ?: ProbeScene.Member
                // The "probe-share" prefix keeps this key apart from the probe result page's key
                // for the same task and scene.
                val shareVm: AgentProbeShareResultViewModel = viewModel(
                    key = "probe-share-$taskId-$sceneRaw",
                    factory = AgentProbeShareResultViewModel.Factory(AppGraph.agentProbeRepository, taskId, scene),
                )
                val sharePageState by shareVm.state.collectAsStateWithLifecycle()
                AgentProbeResultScreen(
                    state = sharePageState,
                    activityBusy = false,
                    onBack = { navController.popBackStack() },
                    onRetry = { shareVm.refresh() },
                    onView = { model ->
                        when (model.scene) {
                            ProbeScene.Circle -> {
                                val id = model.targetCircleId.orEmpty()
                                if (id.isNotBlank()) {
                                    navController.navigate(AppRoutes.msgCircleDetail(id, model.heroTitle))
                                }
                            }
                            ProbeScene.Activity -> {
                                val id = model.targetActivityId.orEmpty()
                                if (id.isNotBlank()) {
                                    navController.navigate(AppRoutes.goPlayDetail(id))
                                }
                            }
                            ProbeScene.Member -> {
                                val id = model.targetMemberId.orEmpty()
                                if (id.isNotBlank()) {
                                    navController.navigate(AppRoutes.userProfile(id))
                                }
                            }
                        }
                    },
                    onCheckMember = {},
                    showBottomActions = false,
                )
            }

            // Both path segments are required; unlike the probe routes, this one has no optional
            // arguments.
            composable(
                route = "agent/task-run-result/{taskId}/{runId}",
                arguments = listOf(
                    navArgument("taskId") { type = NavType.StringType },
                    navArgument("runId") { type = NavType.StringType },
                ),
            ) { entry ->
                val taskId = entry.arguments?.getString("taskId").orEmpty()
                val runId = entry.arguments?.getString("runId").orEmpty()
                val runVm: AgentTaskRunResultViewModel = viewModel(
                    key = "task-run-$taskId-$runId",
                    // A blank runId and the literal "latest" are treated the same, so a missing
                    // run id shows the latest run. The view model loads the run when created.
                    factory = AgentTaskRunResultViewModel.Factory(AppGraph.agentLabRepository, taskId, runId.ifBlank { "latest" }),
                )
                val runState by runVm.state.collectAsStateWithLifecycle()
                AgentTaskRunResultScreen(
                    state = runState,
                    onBack = { navController.popBackStack() },
                    onRefresh = { runVm.refresh() },
                    onOpenTaskDetail = { id -> navigateAgentTaskDetail(navController, id, "") },
                )
            }

            composable(
                route = "agent/tasks/{taskId}",
                arguments = listOf(navArgument("taskId") { type = NavType.StringType }),
            ) { entry ->
                val taskId = entry.arguments?.getString("taskId").orEmpty()
                val vm: AgentTaskDetailViewModel = viewModel(
                    key = "task-detail-$taskId",
                    factory = AgentTaskDetailViewModel.Factory(AppGraph.agentLabRepository, taskId),
                )
                // Holds the detail's state; the lab view model below only performs the actions.
                val st by vm.state.collectAsStateWithLifecycle()
                // The task's actions are the lab's; each answers with a toast, after which the detail (status and
                // execution history) is read again.
                val lab: AgentLabViewModel = viewModel(
                    key = "task-actions-$taskId",
                    factory = AgentLabViewModel.Factory(AppGraph.agentLabRepository),
                )
                // Only the toast is read from the lab state; any change to that state still
                // recomposes this destination.
                val labToast = lab.state.collectAsStateWithLifecycle().value.toast
                // Keyed on the toast, so each new toast runs the effect once. The effect shows it,
                // clears it and then reloads the detail, so the screen reflects what the action
                // changed.
                LaunchedEffect(labToast) {
                    if (labToast != null) {
                        NcWeakPrompt.show(labToast)
                        // Clearing resets the key to null, which lets an identical toast text
                        // trigger the effect again later.
                        lab.consumeToast()
                        vm.refresh()
                    }
                }
                // The method references are bound to this entry's lab instance, so every action
                // goes through the view model whose toast is observed above.
                AgentTaskDetailScreen(
                    state = st,
                    onBack = { navController.popBackStack() },
                    onOpenRunResult = { paramTaskId, runId ->
                        navController.navigate(AppRoutes.agentTaskRunResult(paramTaskId, runId))
                    },
                    onExecuteOnce = lab::executeOnce,
                    onPause = lab::pauseTask,
                    onResume = lab::resumeTask,
                    onArchive = lab::archiveTask,
                )
            }

            // candidateId is nullable and defaults to null, so a route without the query
            // highlights nothing.
            composable(
                route = "agent/skills/{tab}?candidateId={candidateId}",
                arguments = listOf(
                    navArgument("tab") { type = NavType.StringType; defaultValue = "accepted" },
                    navArgument("candidateId") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { entry ->
                val rawTab = entry.arguments?.getString("tab").orEmpty().ifBlank { "accepted" }
                // Blank becomes "accepted" above, and "active", which is a tasks tab name, is also
                // mapped to "accepted"; for example "agent/skills/active" opens the accepted tab.
                val tab = if (rawTab == "active") "accepted" else rawTab
                val candidateId = entry.arguments?.getString("candidateId")
                // Same unkeyed, entry-scoped view model as in the tasks route, here opened on the
                // skills page with an optional highlight.
                val vm: AgentLabViewModel = viewModel(factory = AgentLabViewModel.Factory(AppGraph.agentLabRepository))
                AgentLabScreen(
                    viewModel = vm,
                    onBack = { navController.popBackStack() },
                    onScanResult = { source, raw -> s.dispatchScanResult(source, raw) },
                    onInviteContacts = { navController.navigate("activity/invite_user") },
                    onOpenTaskDetail = { taskId, scene -> navigateAgentTaskDetail(navController, taskId, scene) },
                    entryPage = AgentLabPage.Skills,
                    initialSkillTab = tab,
                    highlightCandidateId = candidateId,
                    embedded = false,
                    showBottomBar = false,
                )
            }

            // Holds no view model here; each callback only pushes a profile route.
            composable("agent/transaction_settings") {
                AgentTransactionSettingsScreen(
                    onBack = { navController.popBackStack() },
                    onOpenIdentityAuth = { navController.navigate("profile/identity_auth") },
                    onOpenPassengers = { navController.navigate("profile/passenger") },
                    onOpenAddress = { navController.navigate("profile/address_list") },
                    onOpenInvoice = { navController.navigate(AppRoutes.profileInvoiceList()) },
                )
            }

            // Dynamics and memory both build their view models from the digital profile
            // repository, each scoped to its own entry.
            composable("agent/dynamics") {
                val dynamicsVm: AgentDynamicsViewModel = viewModel(
                    factory = AgentDynamicsViewModel.Factory(AppGraph.digitalProfileRepository),
                )
                AgentDynamicsDesignScreen(
                    viewModel = dynamicsVm,
                    onClose = { navController.popBackStack() },
                )
            }
            // Closing pops back to whatever page opened the memory page.
            composable("agent/memory") {
                val memoryVm: AgentMemoryViewModel = viewModel(
                    factory = AgentMemoryViewModel.Factory(AppGraph.digitalProfileRepository),
                )
                AgentMemoryDesignScreen(
                    viewModel = memoryVm,
                    onClose = { navController.popBackStack() },
                )
            }
            // Transaction settings are opened through the AppRoutes constant rather than through
            // the literal string registered above.
            composable("agent/settings") {
                AgentSettingsScreen(
                    onBack = { navController.popBackStack() },
                    onOpenTransactionSettings = { navController.navigate(AppRoutes.AGENT_TRANSACTION_SETTINGS) },
                )
            }
}

// Probe tasks open the probe result page; any other task opens the generic task detail.
private fun navigateAgentTaskDetail(navController: NavController, taskId: String, scene: String) {
    // A blank id is ignored silently, so callers may pass ids that are not known yet.
    if (taskId.isBlank()) return
    // The raw scene string is forwarded to the probe route, not the parsed enum, so the probe page
    // parses it again.
    when (ProbeScene.fromTaskScene(scene)) {
        null -> navController.navigate(AppRoutes.agentTaskDetail(taskId))
        ProbeScene.Member, ProbeScene.Circle, ProbeScene.Activity -> navController.navigate(AppRoutes.agentProbeResult(taskId, scene))
    }
}
