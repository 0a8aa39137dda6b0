package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import com.belleria.feature.sidecar.domain.AssistantWorkChatChromeDisplay
import com.belleria.feature.sidecar.domain.AssistantWorkDirectoryOption
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.session.SidecarControllerSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AssistantWorkSidecarViewModel : ViewModel() {
    internal val session: SidecarControllerSession
    private val selectedWorkstationId: StateFlow<String?>
    private val isChatSessionConnecting: StateFlow<Boolean>
    private val selectedAgent: StateFlow<SidecarAgentInstance?>

    private val _workDirectories = MutableStateFlow<List<AssistantWorkDirectoryOption>>(emptyList())
    private val _isLoadingDirectories = MutableStateFlow(false)
    private val _errorMessage = MutableStateFlow<String?>(null)
    internal var activeConversationKey: SidecarConversationKey? = null

    private var directoryRefreshGeneration: Long = 0L

    private suspend fun reloadDirectoriesInternal(
        forceRefresh: Boolean,
        autoSelectDefault: Boolean,
        reportErrors: Boolean = true,
    ) {
        if (isSessionContextLockedNow()) return
        val instance = selectedAgent.value ?: return
        // A blank or whitespace-only id counts as no workstation.
        val workstationId = selectedWorkstationId.value?.trim().orEmpty()
        if (workstationId.isEmpty()) return

        if (!instance.canCreateTask) {
            _workDirectories.value = emptyList()
            session.replaceDirectories(emptyList())
            return
        }

        // The cached list is reused unless a refresh is forced or a default must be auto-selected.
        if (!forceRefresh && _workDirectories.value.isNotEmpty() && !autoSelectDefault) {
            return
        }

        // Snapshot the refresh target BEFORE any awaits so that a stale response cannot
        // overwrite the newer selection and surface an unrelated error on the current
        // surface layer.
        val targetSnapshot = DirectoryRefreshRequestTarget(
            workstationId,
            instance.id,
        )
        // Each refresh takes a new generation, so a later request supersedes this one for both
        // result checks and the loading flag.
        val requestGeneration = beginDirectoryRefreshRequest()

        _isLoadingDirectories.value = true
        if (reportErrors) {
            // Background refreshes (reportErrors false) keep any existing message.
            _errorMessage.value = null
        }
        try {
            if (!ensureChatSessionReady(reportErrors)) {
                // Only the still-current request shows the connecting hint; any other failure to
                // get the session returns without a message.
                if (canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot) &&
                    reportErrors &&
                    isChatSessionConnecting.value
                ) {
                    _errorMessage.value = "正在连接工作站，请稍候再选目录"
                }
                return
            }
            // Rechecked after the session wait, since a newer refresh or a changed selection may
            // have started meanwhile.
            if (!canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot)) {
                return
            }
            syncSelectedAgentRoute(instance.id)
            val route = resolveSelectedAgentRoute(instance)
            if (route == null) {
                _workDirectories.value = emptyList()
                session.replaceDirectories(emptyList())
                if (reportErrors) {
                    _errorMessage.value = instance.newTaskDisabledReason
                }
                return
            }
            val catalog = when (route) {
                SidecarNewTaskRoute.PROJECT -> fetchProjectWorkspaces(instance.id)
                SidecarNewTaskRoute.STANDALONE -> fetchStandaloneDirectoryRoot(instance.id)
            }
            // Rechecked after the fetch so a stale catalog never replaces directories for the
            // current selection.
            if (!canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot)) {
                return
            }
            applyLoadedDirectoryCatalog(catalog, autoSelectDefault)
            if (reportErrors && _workDirectories.value.isEmpty()) {
                // An empty project list leaves the error null when the agent can create a
                // workspace; every other empty case shows the route's hint.
                _errorMessage.value = if (route == SidecarNewTaskRoute.PROJECT && instance.canCreateWorkspace) {
                    null
                } else {
                    AssistantWorkChatChromeDisplay.directoryPickerEmptyHint(route)
                }
            }
        } catch (error: CancellationException) {
            // Rethrown before the generic catch so that cancelling the coroutine propagates and
            // never clears the directory list or sets an error message.
            throw error
        } catch (error: Exception) {
            if (canApplyDirectoryRefreshResult(requestGeneration, targetSnapshot)) {
                _workDirectories.value = emptyList()
                session.replaceDirectories(emptyList())
                if (reportErrors) {
                    _errorMessage.value = userFacingMessage(error)
                }
            }
        } finally {
            // Only the initiator of the current generation cleans up the spinner.
            // A superseded request yielding late must not reset the flag owned by the
            // active refresh.
            if (requestGeneration == directoryRefreshGeneration) {
                _isLoadingDirectories.value = false
            }
        }
    }

    private suspend fun reloadExecutionProfileInternal(
        forceRefresh: Boolean = false,
    ) {
        // With an active conversation the turn-start profile is loaded; otherwise the
        // conversation-create profile.
        val key = activeConversationKey
        if (key != null) {
            reloadTurnStartExecutionProfile(key, forceRefresh)
        } else {
            reloadConversationCreateExecutionProfile(forceRefresh)
        }
    }

}
