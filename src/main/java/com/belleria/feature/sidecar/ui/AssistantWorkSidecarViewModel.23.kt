package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileCatalog
import com.belleria.feature.sidecar.domain.SidecarExecutionProfileSelection
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String
) : ViewModel() {
    // Assigned during initialization.
    private val session: SidecarControllerSession
    private val selectedAgent: StateFlow<SidecarAgentInstance?>
    private val _noticeMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _isStoppingTurn = MutableStateFlow(false)
    private var conversationSnapshot: SidecarConversationSnapshotState? = null
    private var turnStartExecutionProfileCatalog: SidecarExecutionProfileCatalog? = null
    private var turnStartExecutionProfile: SidecarExecutionProfileSelection? = null

    companion object {
        /**
         * The default provider reads the shared session's token on each call, not once.
         */
        fun factory(
            memberAccessTokenProvider: () -> String = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            }
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The factory returns this view model for any requested modelClass.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AssistantWorkSidecarViewModel(memberAccessTokenProvider = memberAccessTokenProvider) as T
        }
    }

    private suspend fun sendFollowUpTurn(
        key: SidecarConversationKey,
        text: String,
        images: List<SidecarOutboundImage>,
        followUpMode: SidecarFollowUpMode
    ) {
        if (!ensureChatSessionReady()) {
            throw SidecarControllerError.transportNotReady(
                _errorMessage.value ?: "实时连接恢复后才能发送消息"
            )
        }
        val channel = session.controlChannel()
            ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
        // Reuse the cached revision only when it belongs to the same conversation; otherwise 0
        // accepts any snapshot.
        val knownRevision = conversationSnapshot?.takeIf { it.key == key }?.revision ?: 0L
        // The source-state token is required because it is sent as expectedSourceStateToken with
        // the control request.
        var baselineSnapshot = syncConversationSnapshot(
            key = key,
            minimumRevision = knownRevision,
            requireSourceStateToken = true,
            timeoutMs = 20_000L
        )
        // A running turn is queued, not steered, when the caller asked to queue or a stop is in
        // progress.
        if (baselineSnapshot.isTurnRunning &&
            (followUpMode == SidecarFollowUpMode.QUEUE || _isStoppingTurn.value)
        ) {
            // Only non-empty text is passed to removePendingUserMessage; an image-only follow-up
            // skips it.
            if (text.isNotEmpty()) {
                removePendingUserMessage(text)
            }
            if (!enqueueFollowUp(text, images)) {
                throw SidecarControllerError.controlFailed(_errorMessage.value ?: "无法加入下一轮")
            }
            return
        }
        try {
            dispatchFollowUpControl(
                channel = channel,
                key = key,
                snapshot = baselineSnapshot,
                text = text,
                images = images
            )
        } catch (followUpError: Exception) {
            // Errors that shouldRetryFollowUpControlError rejects propagate unchanged, with no
            // resync.
            if (!shouldRetryFollowUpControlError(error = followUpError)) {
                throw followUpError
            }
            // The resync must reach at least the revision the failed attempt was based on, so that
            // older snapshot is not reused.
            val retryBaselineRevision = baselineSnapshot.revision
            baselineSnapshot = syncConversationSnapshot(
                key = key,
                minimumRevision = retryBaselineRevision,
                requireSourceStateToken = true,
                timeoutMs = 20_000L
            )
            // After a refresh only an explicit queue request falls back to queueing.
            if (baselineSnapshot.isTurnRunning && followUpMode == SidecarFollowUpMode.QUEUE) {
                if (text.isNotEmpty()) {
                    removePendingUserMessage(text)
                }
                if (!enqueueFollowUp(text, images)) {
                    throw SidecarControllerError.controlFailed(_errorMessage.value ?: "无法加入下一轮")
                }
                return
            }
            // This second attempt is the last; any error from it propagates.
            dispatchFollowUpControl(
                channel = channel,
                key = key,
                snapshot = baselineSnapshot,
                text = text,
                images = images
            )
        }
        val baselineRevision = baselineSnapshot.revision
        // A failed snapshot request is ignored because the follow-up has already been dispatched.
        runCatching { channel.requestConversationSnapshot(key) }
        // The refresh is tied to the revision the send was based on, so later revisions show the
        // result.
        beginConversationRefreshAfterSend(key, baselineRevision = baselineRevision)
        _noticeMessage.value = "消息已提交"
    }

    private suspend fun dispatchFollowUpControl(
        channel: SidecarControlChannel,
        key: SidecarConversationKey,
        snapshot: SidecarConversationSnapshotState,
        text: String,
        images: List<SidecarOutboundImage>
    ) {
        // Checked on every dispatch, including the retry, so an archived state blocks both
        // attempts.
        archiveDisabledReason()?.let { reason ->
            throw SidecarControllerError.controlFailed(reason)
        }
        val runningTurnId = snapshot.runningTurnId
        // Steering needs a non-blank running turn id; a running turn without one falls back to
        // turn.start.v1.
        val operation = if (snapshot.isTurnRunning && !runningTurnId.isNullOrBlank()) {
            "turn.steer.v1"
        } else {
            "turn.start.v1"
        }
        // With no selected agent the capability check is skipped.
        selectedAgent.value
            ?.takeIf { !it.enabledCapabilityNames.contains(operation) }
            ?.let {
                throw SidecarControllerError.controlFailed("当前 Agent 未提供 $operation capability")
            }
        // Images always go through sendAttachments; the turn id is set only for steer and the
        // execution profile only for start.
        if (images.isNotEmpty()) {
            if (operation == "turn.start.v1") {
                // The profile catalog and base are made ready before selectedExecutionProfile
                // reads them.
                ensureTurnStartExecutionProfileReady(key = key)
            }
            channel.sendAttachments(
                key = key,
                text = text,
                images = images,
                expectedTurnId = if (operation == "turn.steer.v1") runningTurnId else null,
                expectedSourceStateToken = snapshot.sourceStateToken,
                executionProfile = if (operation == "turn.start.v1") {
                    selectedExecutionProfile(
                        catalog = turnStartExecutionProfileCatalog,
                        base = turnStartExecutionProfile
                    )
                } else {
                    null
                }
            )
            return
        }
        if (operation == "turn.steer.v1") {
            // Cannot fail: turn.steer.v1 is chosen only when runningTurnId is non-blank.
            val currentTurnId = requireNotNull(runningTurnId)
            channel.steerTurn(
                key = key,
                text = text,
                expectedTurnId = currentTurnId,
                expectedSourceStateToken = snapshot.sourceStateToken
            )
        } else {
            ensureTurnStartExecutionProfileReady(key = key)
            channel.startTurn(
                key = key,
                text = text,
                expectedSourceStateToken = snapshot.sourceStateToken,
                executionProfile = selectedExecutionProfile(
                    catalog = turnStartExecutionProfileCatalog,
                    base = turnStartExecutionProfile
                ),
                images = images
            )
        }
    }
}
