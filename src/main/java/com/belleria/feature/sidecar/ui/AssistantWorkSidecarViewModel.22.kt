package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.sidecar.domain.AssistantWorkChatChromeDisplay
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationCreationPolicy
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String? = {
        SidecarControllerSession.shared.currentMemberAccessToken()
    }
) : ViewModel() {

    private val _errorMessage = MutableStateFlow<String?>(null)

    private lateinit var selectedAgent: StateFlow<SidecarAgentInstance?>
    private var conversationCreateExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null

    var conversationSnapshot: SidecarConversationSnapshotState? = null
        private set

    private val _noticeMessage = MutableStateFlow<String?>(null)
    private var conversationCreateExecutionProfile: SidecarExecutionProfileSelection? = null
    private var turnStartExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var turnStartExecutionProfile: SidecarExecutionProfileSelection? = null

    private val session: SidecarControllerSession = SidecarControllerSession.shared

    // Creates the conversation for the selected agent and directory, syncs its snapshot and,
    // unless deferred or not required by the route, starts the first turn with the initial message.
    private suspend fun createRemoteConversation(initialMessage: String, deferInitialTurn: Boolean = false) {
        val selectedAgent = selectedAgent.value
            ?: throw SidecarControllerError.invalidArgument("请先选择 Agent")
        val route = resolveSelectedAgentRoute(selectedAgent)
            ?: throw SidecarControllerError.invalidArgument("当前 Agent 不支持新建任务")
        val submission = draftSelectedDirectory()
            ?: throw SidecarControllerError.invalidArgument(
                AssistantWorkChatChromeDisplay.dispatchDirectoryRequiredMessage(
                    isProjectRoute = route == SidecarNewTaskRoute.PROJECT
                )
            )
        // Prefer the error that readiness already reported over the generic message.
        if (!ensureChatSessionReady()) {
            throw SidecarControllerError.transportNotReady(_errorMessage.value ?: "实时连接恢复后才能创建任务")
        }
        val channel = session.controlChannel()
            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
        val executionProfile = selectedExecutionProfile(
            catalog = conversationCreateExecutionProfileCatalog,
            base = conversationCreateExecutionProfile
        )
        // A deferred turn sends an empty initial message, so creation carries no user text.
        val dispatchInitialUserMessage = if (deferInitialTurn) {
            ""
        } else {
            SidecarConversationCreationPolicy.lifecycleInitialUserMessage(route, initialMessage)
        }

        val created = when (route) {
            SidecarNewTaskRoute.PROJECT -> {
                channel.createConversation(
                    agentInstanceId = selectedAgent.id,
                    hostConversationId = submission.id,
                    sidecarHandle = null,
                    title = submission.name,
                    initialUserMessage = dispatchInitialUserMessage,
                    executionProfile = executionProfile,
                )
            }
            SidecarNewTaskRoute.STANDALONE -> {
                channel.createConversation(
                    agentInstanceId = selectedAgent.id,
                    hostConversationId = null,
                    sidecarHandle = submission.sidecarHandle.ifBlank { submission.id },
                    title = submission.name,
                    initialUserMessage = dispatchInitialUserMessage,
                    executionProfile = executionProfile,
                )
            }
        }
        val key = created.key
        // Set the active context before syncing so later refreshes and profile loads target the
        // new key.
        setActiveConversationContext(key, route, submission)
        reloadTurnStartExecutionProfile(key)
        _noticeMessage.value = "会话已创建"
        // Reuse the held revision only when it belongs to this key, otherwise 0, so an older
        // snapshot of the same conversation cannot count as the fresh sync.
        val baselineRevision = conversationSnapshot?.takeIf { it.key == key }?.revision ?: 0L
        // A failed or timed-out sync does not undo creation. It only changes the notice and leaves
        // the snapshot null.
        val snapshot = runCatching {
            syncConversationSnapshot(
                key = key,
                minimumRevision = baselineRevision,
                requireSourceStateToken = true,
                timeoutMs = 45_000L
            )
        }.onFailure {
            _noticeMessage.value = "会话已创建，正在同步状态…"
        }.getOrNull()
        if (snapshot != null) {
            applyConversationSnapshotUpdate(snapshot)
        }
        // Without a first turn here, refresh still follows the newest known revision: the synced
        // one, else the baseline.
        if (deferInitialTurn || !SidecarConversationCreationPolicy.requiresStartAfterCreation(route)) {
            beginConversationRefreshAfterSend(
                key = key,
                baselineRevision = snapshot?.revision ?: baselineRevision
            )
            session.requestCatalogRefreshForAllDevices()
            return
        }
        // The conversation already exists by this point, so this throws after creation. The turn
        // needs the synced state token and must not start without it.
        val snapshotForTurn = snapshot ?: throw SidecarControllerError.controlFailed(
            "会话已创建，但尚未取得可发送首条消息的最新状态"
        )

        // Load the turn profile for the new key before reading its catalog and selection below.
        ensureTurnStartExecutionProfileReady(key)
        // Sync required a source state token, so this is the token the server state must still
        // match when the turn starts.
        val expectedStateToken = snapshotForTurn.sourceStateToken
        val turnExecutionProfile = selectedExecutionProfile(
            catalog = turnStartExecutionProfileCatalog,
            base = turnStartExecutionProfile
        )
        channel.startTurn(
            key = key,
            input = initialMessage,
            expectedStateToken = expectedStateToken,
            executionProfile = turnExecutionProfile
        )
        // The turn is already submitted, so a failed snapshot request is ignored. The refresh
        // below still follows the revision.
        runCatching { channel.requestConversationSnapshot(key) }
        _noticeMessage.value = "消息已提交"
        beginConversationRefreshAfterSend(key = key, baselineRevision = snapshotForTurn.revision)
        session.requestCatalogRefreshForAllDevices()
    }

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = { SidecarControllerSession.shared.currentMemberAccessToken() }
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The factory ignores modelClass and always builds this view model.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
            }
    }
}
