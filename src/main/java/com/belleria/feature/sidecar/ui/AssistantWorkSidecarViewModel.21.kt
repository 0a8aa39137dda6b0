package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import com.belleria.feature.sidecar.domain.AssistantWorkChatConnectionExitState
import com.belleria.feature.sidecar.domain.AssistantWorkChatHistoryTaskItem
import com.belleria.feature.sidecar.domain.AssistantWorkChatTimelineDisplayPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileReadiness
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarCapabilityGate
import com.belleria.feature.sidecar.domain.SidecarCapabilityItem
import com.belleria.feature.sidecar.domain.SidecarConversationArchiveState
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val session: SidecarControllerSession,
) : ViewModel() {
    private val workstations: StateFlow<List<SidecarWorkstation>> = MutableStateFlow(emptyList())
    private val chatConnectionExitState = AssistantWorkChatConnectionExitState()
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val conversationArchiveState: StateFlow<SidecarConversationArchiveState?> = MutableStateFlow(null)
    private val _selectedAgentId = MutableStateFlow(null as String?)
    private val _selectedAgentRoute = MutableStateFlow<SidecarNewTaskRoute?>(null)
    private val _turnStartExecutionProfileReadiness =
        MutableStateFlow(AssistantWorkExecutionProfileReadiness.NOT_REQUIRED)
    private var isAwaitingAgentReply = false
    private var openHistoryTaskGeneration = 0L

    private suspend fun completeOpenHistoryTask(
        item: AssistantWorkChatHistoryTaskItem,
        generation: Long,
    ) {
        // A newer history open request supersedes this one.
        if (generation != openHistoryTaskGeneration) {
            return
        }
        session.selectDeviceIfNeeded(item.deviceId)
        session.markChatSessionReady()
        // The session calls above may let a newer history open start, so the generation is checked
        // again before any selection state is written.
        if (generation != openHistoryTaskGeneration) {
            return
        }
        val agents = agentsForWorkstation(item.deviceId)
        val agent = agents.firstOrNull { it.id == item.agentInstanceId }
        if (agent == null) {
            _errorMessage.value = "找不到对应 Agent"
            return
        }
        _selectedAgentId.value = agent.id
        val route = historyRoute(item, agent)
        _selectedAgentRoute.value = route
        val key = SidecarConversationKey(agent.id, item.conversationId)
        setActiveConversationContext(
            key,
            route,
            historyDirectoryOption(item, route),
        )
        val channel = session.controlChannel()
        if (channel == null) {
            _errorMessage.value = "控制通道未就绪"
            return
        }
        // Turns cannot start in archived conversations or without the turn-start capability.
        val turnStartBlocked = conversationArchiveState.value?.archived == true ||
            !SidecarCapabilityGate.capability(
                "turn.start.v1",
                agent.capabilities,
            ).enabled
        // LOADING is set only when a turn can start and the agent needs an execution profile. The
        // capabilities request below is what later marks profiles ready.
        _turnStartExecutionProfileReadiness.value = if (!turnStartBlocked && agent.requiresTurnStartExecutionProfile) {
            AssistantWorkExecutionProfileReadiness.LOADING
        } else {
            AssistantWorkExecutionProfileReadiness.NOT_REQUIRED
        }

        // coroutineScope returns only after both requests finish. Each child catches its own
        // failures, so one failing request does not cancel the other.
        coroutineScope {
            launch {
                try {
                    val snapshot = channel.requestConversationSnapshot(key.conversationId)
                    // A snapshot that arrives after a newer open request is dropped so it cannot
                    // overwrite that request's conversation.
                    if (generation == openHistoryTaskGeneration) {
                        applyHistoryConversationSnapshot(snapshot, item)
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Throwable) {
                    _errorMessage.value = error.message
                }
            }
            // Capabilities are fetched only when a turn could start, because otherwise readiness
            // is already NOT_REQUIRED.
            if (!turnStartBlocked) {
                launch {
                    try {
                        val capabilities = channel.requestCapabilities()
                        if (generation == openHistoryTaskGeneration) {
                            markTurnStartExecutionProfilesReady(capabilities)
                        }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Throwable) {
                        _errorMessage.value = error.message
                    }
                }
            }
        }
    }

    private fun historyAgentPlaceholder(item: AssistantWorkChatHistoryTaskItem): SidecarAgentInstance {
        val displayName = item.agentName.trim().ifEmpty { item.agentInstanceId }
        // PROJECT only when workspaceId is non-blank, otherwise STANDALONE. There is no agent here
        // to fall back on.
        val placeholderRoute = when {
            !item.workspaceId.isNullOrBlank() -> SidecarNewTaskRoute.PROJECT
            item.cwdLabel.trim().isNotEmpty() -> SidecarNewTaskRoute.STANDALONE
            else -> SidecarNewTaskRoute.STANDALONE
        }
        // The placeholder is granted only the create capability for its route.
        val capabilities = when (placeholderRoute) {
            SidecarNewTaskRoute.PROJECT -> listOf(
                SidecarCapabilityItem("conversation.create_in_project.v1", true),
            )
            SidecarNewTaskRoute.STANDALONE -> listOf(
                SidecarCapabilityItem("conversation.create.v1", true),
            )
        }
        return SidecarAgentInstance(
            id = item.agentInstanceId,
            displayName = displayName,
            online = true,
            authorized = true,
            capabilities = capabilities,
        )
    }

    /**
     * Order of precedence: a non-blank workspaceId, then a non-empty cwdLabel, then the agent's
     * own route, then STANDALONE.
     */
    private fun historyRoute(
        item: AssistantWorkChatHistoryTaskItem,
        agent: SidecarAgentInstance,
    ): SidecarNewTaskRoute {
        if (!item.workspaceId.isNullOrBlank()) {
            return SidecarNewTaskRoute.PROJECT
        }
        if (item.cwdLabel.trim().isNotEmpty()) {
            return SidecarNewTaskRoute.STANDALONE
        }
        return agent.newTaskRoute ?: SidecarNewTaskRoute.STANDALONE
    }

    private fun historyDirectoryOption(
        item: AssistantWorkChatHistoryTaskItem,
        routeKind: SidecarNewTaskRoute,
    ): AssistantWorkDirectoryOption? {
        return when (routeKind) {
            SidecarNewTaskRoute.PROJECT -> {
                val workspaceId = item.workspaceId?.trim().orEmpty()
                if (workspaceId.isEmpty()) {
                    null
                } else {
                    AssistantWorkDirectoryOption(
                        workspaceId,
                        item.projectName,
                        workspaceId,
                        true,
                        false,
                    )
                }
            }
            SidecarNewTaskRoute.STANDALONE -> {
                val cwd = item.cwdLabel.trim()
                if (cwd.isEmpty()) {
                    null
                } else {
                    AssistantWorkDirectoryOption(
                        cwd,
                        item.projectName.ifEmpty { cwd.substringAfterLast('/').ifEmpty { cwd } },
                        cwd,
                        true,
                        false,
                    )
                }
            }
        }
    }

    private fun beginChatConnectionExitTracking(
        workstationId: String,
        agentInstanceId: String?,
    ) {
        // A workstation missing from the list counts as offline.
        val workstationOnline = workstations.value.any { workstation ->
            workstation.id == workstationId && workstation.isOnline
        }
        // Without an agent id, only the workstation's state decides availability.
        val agentOnline = if (agentInstanceId == null) {
            true
        } else {
            val agent = session.agents(workstationId).firstOrNull { it.id == agentInstanceId }
            agent != null && isAgentSessionAvailable(agent)
        }
        chatConnectionExitState.begin(
            workstationId,
            agentInstanceId,
            workstationOnline && agentOnline,
        )
    }

    internal fun isAgentSessionAvailable(agent: SidecarAgentInstance): Boolean {
        // All four conditions must hold. For example, an online but stale agent is unavailable.
        return !agent.stale && agent.complete && agent.online && agent.authorized
    }

    private fun applyHistoryConversationSnapshot(
        snapshot: SidecarConversationSnapshotState,
        item: AssistantWorkChatHistoryTaskItem,
    ) {
        applyConversationSnapshotUpdate(snapshot)
        // Either the history item or the snapshot can report a running turn. The flag is only set
        // here, never cleared, and only when no assistant reply follows the latest user message.
        if ((item.isRunning || snapshot.isTurnRunning) &&
            !AssistantWorkChatTimelineDisplayPolicy.hasAssistantReplyAfterLatestUser(snapshot.timeline)
        ) {
            isAwaitingAgentReply = true
            rebuildChatMessages()
        }
    }
}
