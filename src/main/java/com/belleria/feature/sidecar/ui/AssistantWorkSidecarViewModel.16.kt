package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryNavigationPolicy
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.session.SidecarChatSessionActivationPolicy
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.shouldBindSidecarAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class AssistantWorkSidecarViewModel(
    internal val session: SidecarControllerSession = SidecarControllerSession.shared,
    private val memberAccessTokenProvider: () -> String? = {
        session.currentMemberAccessToken()
    },
) : ViewModel() {
    val workstations: StateFlow<List<SidecarWorkstation>> = session.devices

    private val _selectedWorkstationId = MutableStateFlow(session.selectedDeviceId)
    val selectedWorkstationId: StateFlow<String?> = _selectedWorkstationId.asStateFlow()
    // Upstream stays active for 5 s after the last subscriber leaves, for example across rotation.
    val controlReady =
        selectedWorkstationId.map { id ->
            id != null && session.controlReady(id)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    // True only while the selected workstation reports control ready but no device in the list
    // does yet. This covers the window where the session is ahead of the device list.
    val isChatSessionConnecting =
        controlReady.combine(workstations) { ready, devices ->
            ready && devices.none { it.controlReady }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private val _selectedAgentId = MutableStateFlow<String?>(null)
    val selectedAgent =
        combine(
            selectedWorkstationId,
            controlReady,
            isChatSessionConnecting,
            _selectedAgentId,
        ) { id, ready, isConnecting, selectedAgentId ->
            if (id == null) {
                // With no workstation there is never an active agent, whatever id was picked
                // earlier.
                return@combine null
            }
            SidecarChatSessionActivationPolicy.activeSelectedAgent(
                agents =
                    when {
                        // The three values differ on purpose. Null means there is no usable
                        // control. An empty list means agents are still arriving while connecting,
                        // so the policy can keep the pending selection.
                        ready -> session.agents(id)
                        isConnecting -> emptyList()
                        else -> null
                    },
                selectedAgentId = selectedAgentId,
                isConnecting = isConnecting,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _noticeMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)

    private val _selectedAgentRoute = MutableStateFlow<SidecarNewTaskRoute?>(null)

    private suspend fun syncForWorkTabOnce() {
        ensureSidecarBound()
        // Still unbound after the bind attempt means no login. Device refresh is skipped.
        if (!session.isBound) {
            _noticeMessage.value = "登录后将自动发现同一会员账号下的工作站"
            return
        }
        session.refreshDevices()
        session.ensureInstallationRealtimeRunning()
        session.prefetchTransportSessionIfNeeded()
        applyDevicesFromSession()
        applyRealtimeErrorFromSession()
        session.prefetchAgentBaselinesForOnlineWorkstations()
        // Applied again so the list reflects the agent baselines fetched just above.
        applyDevicesFromSession()
        // If the first pass finds no workstations, rebind with the provider's token and refresh
        // once more. The early return skips the trailing notice update so it does not run twice.
        if (workstations.value.isEmpty()) {
            memberAccessTokenProvider()
                ?.also { token ->
                    session.bindAccount(token)
                    session.refreshDevices()
                    session.ensureInstallationRealtimeRunning()
                    applyDevicesFromSession()
                    applyRealtimeErrorFromSession()
                    _noticeMessage.value =
                        if (workstations.value.isEmpty()) {
                            NO_AUTHORIZED_WORKSTATION_NOTICE
                        } else {
                            null
                        }
                    rebuildChatHistoryCatalog()
                    return
                }
        }
        _noticeMessage.value =
            if (workstations.value.isEmpty()) {
                NO_AUTHORIZED_WORKSTATION_NOTICE
            } else {
                null
            }
        rebuildChatHistoryCatalog()
    }

    private suspend fun ensureSidecarBound() {
        // A null token becomes blank. Whether to bind is left to shouldBindSidecarAccount.
        val token = memberAccessTokenProvider()?.trim().orEmpty()
        if (!shouldBindSidecarAccount(
                requestedToken = token,
                boundToken = session.currentMemberAccessToken(),
                isBound = session.isBound,
            )
        ) {
            return
        }
        session.bindAccount(token)
    }

    private suspend fun refreshNewChatSessionContext() {
        val id = selectedWorkstationId.value?.trim().orEmpty()
        if (id.isEmpty()) {
            return
        }
        try {
            session.selectDeviceIfNeeded(id)
        } catch (error: Throwable) {
            // Non-Exception throwables are wrapped, keeping only their message, for
            // userFacingMessage.
            _errorMessage.value = userFacingMessage(error as? Exception ?: Exception(error.message))
            // On failure, agent reconciliation and directory reload are skipped.
            return
        }
        reconcileSelectedAgent(agentsForWorkstation(id), isChatSessionConnecting.value)
        if (controlReady.value &&
            selectedAgent.value?.canCreateTask == true
        ) {
            reloadDirectories(
                forceRefresh = false,
                autoSelectDefault = !isSessionContextLockedNow(),
            )
        }
    }

    // Agents that can create tasks come first, then by title.
    private fun agentsForWorkstation(deviceId: String?): List<SidecarAgentInstance> =
        deviceId
            ?.let(session::agents)
            .orEmpty()
            .sortedWith(
                compareByDescending<SidecarAgentInstance> { it.canCreateTask }
                    .thenBy { it.title },
            )

    internal fun reconcileSelectedAgent(
        agents: List<SidecarAgentInstance>,
        isConnecting: Boolean = isChatSessionConnecting.value,
    ) {
        val nextSelectedAgentId =
            SidecarChatSessionActivationPolicy.reconcileSelectedAgentId(
                agents = agents,
                selectedAgentId = _selectedAgentId.value,
                isConnecting = isConnecting,
                detailPageLocked = isSessionContextLockedNow(),
            ) ?: return
        // Reset models only on a real change, so reselecting the same agent keeps its profile.
        if (_selectedAgentId.value != nextSelectedAgentId) {
            resetExecutionProfileState(clearModels = true)
        }
        _selectedAgentId.value = nextSelectedAgentId
        if (AssistantWorkDirectoryNavigationPolicy.shouldSyncRouteFromAgent(
                detailPageLocked = isSessionContextLockedNow(),
            )
        ) {
            syncSelectedAgentRoute(nextSelectedAgentId)
        }
    }

    private fun syncSelectedAgentRoute(agentId: String) {
        // Prefer the session's live agent data. The selectedAgent snapshot may lag, so it is used
        // only when its id matches.
        val currentRoute =
            selectedWorkstationId.value
                ?.let { deviceId ->
                    session.agents(deviceId).firstOrNull { it.id == agentId }
                }
                ?.newTaskRoute
                ?: selectedAgent.value?.takeIf { it.id == agentId }?.newTaskRoute
        // No current route is passed, so the previously stored route has no effect here.
        _selectedAgentRoute.value =
            AssistantWorkDirectoryNavigationPolicy.resolveRoute(
                currentRoute = null,
                candidateRoute = currentRoute,
            )
    }

    private fun resolveSelectedAgentRoute(
        agent: SidecarAgentInstance? = selectedAgent.value,
    ): SidecarNewTaskRoute? {
        val agentId = agent?.id ?: return null
        val currentRoute =
            selectedWorkstationId.value
                ?.let { deviceId ->
                    session.agents(deviceId).firstOrNull { it.id == agentId }
                }
                ?.newTaskRoute ?: agent.newTaskRoute
        // The stored route is replaced only when resolveRoute yields a value. A null result leaves
        // it unchanged.
        return AssistantWorkDirectoryNavigationPolicy.resolveRoute(
            currentRoute = _selectedAgentRoute.value,
            candidateRoute = currentRoute,
        )?.also { nextRoute ->
            _selectedAgentRoute.value = nextRoute
        }
    }

    companion object {
        private const val NO_AUTHORIZED_WORKSTATION_NOTICE =
            "当前账号下暂无已授权 Sidecar，请在电脑执行 agent-sidecar login"

        /**
         * The factory always uses the shared session. Only the token source can be replaced.
         */
        fun factory(memberAccessTokenProvider: () -> String? = {
            SidecarControllerSession.shared.currentMemberAccessToken()
        }): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AssistantWorkSidecarViewModel(
                        memberAccessTokenProvider = memberAccessTokenProvider,
                    ) as T
            }
    }
}
