package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkChatTimelineDisplayPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileReadiness
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.session.SidecarControllerSession
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(

    private val session: SidecarControllerSession = SidecarControllerSession.shared,

    private val memberAccessTokenProvider: () -> String =
        { SidecarControllerSession.shared.currentMemberAccessToken() },

    initialUserMessage: String? = null,

) : ViewModel() {

    private val workstations: StateFlow<List<SidecarWorkstation>> = session.workstations

    private val selectedAgents: StateFlow<List<SidecarAgentInstance>> = session.selectedAgents

    private val _executionProfileErrorMessage = MutableStateFlow<String?>(null)

    private val _turnStartExecutionProfileReadiness =
        MutableStateFlow(AssistantWorkExecutionProfileReadiness.LOADING)

    private val _chatTimeline = MutableStateFlow<List<SidecarTimelineEntry>>(emptyList())

    private var conversationSnapshot: SidecarConversationSnapshotState? = null

    private var conversationRefreshJob: Job? = null

    private var initialUserMessage: String? = initialUserMessage

    private var isAwaitingAgentReply = false

    private var pendingOutboundUserTexts = mutableListOf<String>()

    private var pendingOutboundUserAnchors = mutableMapOf<String, Int>()

    private fun ensureTurnStartExecutionProfileReady(key: SidecarConversationKey) {

        // A non-blank error message takes precedence over the generic readiness wording.
        if (turnStartExecutionProfileAllowsDispatch(key)) {

            return

        }

        _executionProfileErrorMessage.value?.trim()?.takeIf { it.isNotEmpty() }?.let { message ->

            throw SidecarControllerError.controlFailed(message)

        }

        val message =

            if (_turnStartExecutionProfileReadiness.value == AssistantWorkExecutionProfileReadiness.LOADING) {

                "正在读取执行配置"

            } else {

                "执行配置尚未就绪，请重试"

            }

        throw SidecarControllerError.controlFailed(message)

    }

    private suspend fun syncConversationSnapshot(

        key: SidecarConversationKey,

        minimumRevision: Long,

        requireSourceStateToken: Boolean,

        timeoutMs: Long,

    ): SidecarConversationSnapshotState {

        val channel = session.controlChannel()

            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")

        val deadline = System.currentTimeMillis() + timeoutMs

        var requestMinimumRevision = minimumRevision

        while (true) {

            if (System.currentTimeMillis() >= deadline) {

                throw SidecarControllerError.controlFailed("会话快照尚未就绪")

            }

            try {

                // Each request waits at most 4 s and at least 1 ms. With 12,000 ms left it waits
                // 4,000; with 2,500 ms left it waits 2,500.
                val waitMs = min(4_000L, (deadline - System.currentTimeMillis()).coerceAtLeast(1L))

                val snapshot = channel.requestConversationSnapshotAndWait(

                    key = key,

                    minimumRevision = requestMinimumRevision,

                    requireSourceStateToken = requireSourceStateToken,

                    timeoutMs = waitMs,

                )

                // Later polls ask for at least the revision just seen, so a retry never accepts an
                // older snapshot.
                requestMinimumRevision = snapshot.revision

                // When a token is required, a snapshot without one is polled again after 800 ms
                // until the deadline check ends the loop.
                if (requireSourceStateToken && snapshot.sourceStateToken.isEmpty()) {

                    delay(800)

                    continue

                }

                return snapshot

            } catch (error: CancellationException) {

                throw error

            } catch (error: Exception) {

                // Other failures are retried every 800 ms. Once the deadline has passed, the last
                // error propagates to the caller.
                if (System.currentTimeMillis() >= deadline) throw error

                delay(800)

            }

        }

    }

    private fun beginConversationRefreshAfterSend(

        key: SidecarConversationKey,

        baselineRevision: Long,

    ) {

        // Only one refresh runs at a time, so an older refresh cannot overwrite the error message
        // of a newer send.
        conversationRefreshJob?.cancel()

        conversationRefreshJob = viewModelScope.launch {

            var sourceStateToken = ""

            // Up to three attempts of up to 12 s each, with 1.2 s between them. The per-call token
            // requirement is off here, so the token is checked at this level instead.
            repeat(3) { attempt ->

                try {

                    val snapshot = syncConversationSnapshot(

                        key = key,

                        minimumRevision = baselineRevision,

                        requireSourceStateToken = false,

                        timeoutMs = 12_000,

                    )

                    sourceStateToken = snapshot.sourceStateToken

                    if (sourceStateToken.isNotEmpty()) return@repeat

                } catch (error: Exception) {

                    // Only the third failure surfaces a message. Earlier failures stay silent.
                    if (attempt == 2) {

                        _executionProfileErrorMessage.value =

                            error.message ?: "会话快照同步失败"

                    }

                }

                if (attempt < 2) delay(1_200)

            }

            // A failed attempt does not reset the token, so the error is cleared when the last
            // snapshot received carried one.
            if (sourceStateToken.isNotEmpty()) {

                _executionProfileErrorMessage.value = null

            }

        }

    }

    private fun shouldRetryFollowUpControlError(error: Exception): Boolean {

        val message = error.message.orEmpty()

        // Retryability is decided from the message text alone: the English marker in any case, or
        // the Chinese phrase.
        return message.contains("SourceStateChanged", ignoreCase = true) || "源状态" in message

    }

    private data class DirectoryRefreshRequestTarget(

        val workstationId: String,

        val agentInstanceId: String,

    )

    private fun displayNameForAgent(agentId: String): String {

        /**
         * Selected agents are checked first, then every workstation's agents. The raw id is the
         * fallback.
         */
        selectedAgents.value.firstOrNull { it.id == agentId }?.displayName?.let { return it }

        return workstations.value

            .flatMap { session.agents(it.id) }

            .firstOrNull { it.id == agentId }

            ?.displayName

            ?: agentId

    }

    /** 立即展示待确认的用户气泡。 */

    private fun appendPendingUserMessage(text: String) {

        // The anchor is the snapshot timeline length at send time. Repeated sends of the same text
        // share one key, and the latest anchor wins.
        val currentTimelineLength = conversationSnapshot?.timeline?.size ?: 0

        pendingOutboundUserTexts.add(text)

        pendingOutboundUserAnchors[text] = currentTimelineLength

        isAwaitingAgentReply = true

        rebuildChatMessages()

    }

    /** 撤回待确认气泡。 */

    private fun removePendingUserMessage(text: String) {

        // Only the newest copy is removed. The shared anchor is kept while another copy is still
        // pending.
        val index = pendingOutboundUserTexts.indexOfLast { it == text }

        if (index >= 0) {

            pendingOutboundUserTexts.removeAt(index)

        }

        if (pendingOutboundUserTexts.none { it == text }) {

            pendingOutboundUserAnchors.remove(text)

        }

        // Cleared even if other pending texts remain.
        isAwaitingAgentReply = false

        rebuildChatMessages()

    }

    private fun rebuildChatMessages() {

        val merged = mergedTimelineForAwaitingState(

            snapshotTimeline = conversationSnapshot?.timeline ?: emptyList(),

            pendingUserTexts = pendingOutboundUserTexts,

        )

        val withoutStaleReasoning = AssistantWorkChatTimelineDisplayPolicy
            .suppressReasoningWhileAwaitingFirstReply(merged, isAwaitingAgentReply)

        val withoutResolvedReasoning = AssistantWorkChatTimelineDisplayPolicy
            .removingResolvedReasoningEntries(withoutStaleReasoning)

        // The optimistic placeholder is added only after both filters have run. It shows the live
        // status text when that text is not blank.
        val withThinking = if (
            AssistantWorkChatTimelineDisplayPolicy.shouldAppendOptimisticThinking(
                isAwaitingAgentReply = isAwaitingAgentReply,
                timeline = withoutResolvedReasoning,
                thinkingPlaceholderId = OPTIMISTIC_THINKING_ID,
            )
        ) {
            withoutResolvedReasoning + SidecarTimelineEntry.Reasoning(
                id = OPTIMISTIC_THINKING_ID,
                text = conversationSnapshot?.liveStatusText?.takeIf { it.isNotBlank() }
                    ?: "思考中...",
            )

        } else {

            withoutResolvedReasoning

        }

        _chatTimeline.value = withThinking

    }

    private fun mergedTimelineForAwaitingState(

        snapshotTimeline: List<SidecarTimelineEntry>,

        pendingUserTexts: List<String>,

    ): List<SidecarTimelineEntry> {

        // The local initial message shows only until the snapshot has any entries. An empty
        // initial message is ignored.
        val timeline = if (snapshotTimeline.isEmpty()) {

            initialUserMessage?.takeIf { it.isNotEmpty() }?.let { text ->

                listOf(

                    SidecarTimelineEntry.UserMessage(

                        id = "local-initial",

                        text = text,

                    ),

                )

            } ?: emptyList()

        } else {

            snapshotTimeline

        }

        return AssistantWorkChatTimelineDisplayPolicy.mergingPendingUserMessages(
            snapshotTimeline = timeline,
            pendingUserTexts = pendingUserTexts,
            pendingUserAnchors = pendingOutboundUserAnchors,
        )

    }

    companion object {

        private const val OPTIMISTIC_THINKING_ID = "optimistic-thinking"

        fun factory(
            memberAccessTokenProvider: () -> String =
                { SidecarControllerSession.shared.currentMemberAccessToken() },
        ): ViewModelProvider.Factory {

            val provider = memberAccessTokenProvider

            return object : ViewModelProvider.Factory {

                /**
                 * The factory ignores modelClass and always builds this view model, hence the
                 * unchecked cast.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AssistantWorkSidecarViewModel(memberAccessTokenProvider = provider) as T

            }

        }

    }

    data class DispatchValidation(

        val message: String? = null,

        val openDirectoryPicker: Boolean = false,

        val openModelPicker: Boolean = false,

    )

}
