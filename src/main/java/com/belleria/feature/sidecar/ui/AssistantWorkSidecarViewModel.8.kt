package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.AssistantWorkActiveConversationContext
import com.belleria.feature.sidecar.domain.AssistantWorkChatDispatchInput
import com.belleria.feature.sidecar.domain.AssistantWorkChatDispatchPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkConversationContextPolicy
import com.belleria.feature.sidecar.domain.AssistantWorkExecutionProfileReadiness
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarAttachmentKind
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarFollowUpMode
import com.belleria.feature.sidecar.domain.SidecarNewTaskRoute
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.domain.SidecarOutboundImagePolicy
import com.belleria.feature.sidecar.domain.SidecarSupportedFileType
import com.belleria.feature.sidecar.domain.SidecarWorkstation
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel : ViewModel() {
    internal lateinit var session: SidecarControllerSession

    internal var activeConversationKey: SidecarConversationKey? = null
    internal var conversationSnapshot: SidecarConversationSnapshotState? = null
    internal var isAwaitingAgentReply = false
    private var lastDispatchSucceeded = false

    private val _activeConversationContext = MutableStateFlow<AssistantWorkActiveConversationContext?>(null)

    internal lateinit var workstations: StateFlow<List<SidecarWorkstation>>
    private lateinit var selectedWorkstationId: StateFlow<String?>
    private lateinit var selectedModelId: StateFlow<String?>
    private lateinit var controlReady: StateFlow<Boolean>
    private lateinit var isChatSessionConnecting: StateFlow<Boolean>
    private lateinit var lastError: StateFlow<String?>
    private lateinit var selectedAgents: StateFlow<List<SidecarAgentInstance>>
    internal lateinit var selectedAgent: StateFlow<SidecarAgentInstance?>

    private lateinit var _selectedAgentRoute: MutableStateFlow<SidecarNewTaskRoute?>

    private lateinit var _isDispatching: MutableStateFlow<Boolean>
    private lateinit var isDispatching: StateFlow<Boolean>
    private lateinit var _errorMessage: MutableStateFlow<String?>
    private lateinit var _executionProfileErrorMessage: MutableStateFlow<String?>
    private lateinit var _turnStartExecutionProfileReadiness: MutableStateFlow<AssistantWorkExecutionProfileReadiness?>
    private lateinit var _isStoppingTurn: MutableStateFlow<Boolean>
    private lateinit var _followUpMode: MutableStateFlow<SidecarFollowUpMode>

    fun validateDispatch(
        message: String,
        images: List<SidecarOutboundImage> = emptyList(),
        followUpMode: SidecarFollowUpMode = SidecarFollowUpMode.STEER,
    ): DispatchValidation {
        // Checks run in priority order and the first failing one returns, so the user sees only
        // the highest-priority blocker.
        archiveDisabledReason()?.let { reason ->
            return DispatchValidation(message = reason)
        }
        selectedAgent.value?.composerDisabledReason?.let { reason ->
            return DispatchValidation(message = reason)
        }
        // Blocks a second send while the launched dispatch job is still running; dispatch sets
        // this flag before launching.
        if (_isDispatching.value) {
            return DispatchValidation(message = "上一条消息仍在确认，请稍候")
        }
        SidecarOutboundImagePolicy.validationError(images)?.let { reason ->
            return DispatchValidation(message = reason)
        }
        val activeKeyForValidation = activeConversationKey
        if (activeKeyForValidation != null) {
            val latestSnapshot = conversationSnapshot
            // Sending into an existing conversation needs a snapshot that matches the active key
            // and has a non-empty source state token; otherwise the user waits for a fresh read.
            if (latestSnapshot == null || latestSnapshot.key != activeKeyForValidation || latestSnapshot.sourceStateToken.isEmpty()) {
                return DispatchValidation(message = "正在读取最新会话快照")
            }
        }
        val selectedWorkstation = workstations.value.firstOrNull { it.id == selectedWorkstationId.value }
        val agent = selectedAgent.value
        val snapshot = conversationSnapshot
        // Steering goes into the running turn instead of starting a new one.
        val followUpSteerRequested = snapshot != null &&
            snapshot.isTurnRunning &&
            !snapshot.runningTurnId.isNullOrBlank() &&
            !_isStoppingTurn.value &&
            followUpMode == SidecarFollowUpMode.STEER
        // Any send into an existing conversation that is not a steer starts a new turn, which may
        // need an execution profile.
        val followUpTurnStartRequested = activeConversationKey != null && !followUpSteerRequested
        // Attachments cannot go into a new conversation for agents that use the native default
        // model.
        if (images.isNotEmpty() && activeConversationKey == null && agent?.usesNativeDefaultModelForNewConversation == true) {
            return DispatchValidation(message = "请先创建会话，再发送附件")
        }
        val requiredTypes: List<SidecarSupportedFileType> = agent?.capabilities.orEmpty()
            .filter { it.isEnabled }
            .flatMap { it.supportedFileTypes }
        // Resource references skip the media-type check. Other attachments must match a type from
        // an enabled capability, and the first mismatch is reported.
        images
            .filter { it.kind != SidecarAttachmentKind.RESOURCE_REFERENCE }
            .firstNotNullOfOrNull { image ->
                image.takeIf { attachment -> requiredTypes.none { it.mediaType == attachment.mediaType } }
            }?.let { unsupported ->
                return DispatchValidation(message = "当前 Agent 不支持 ${unsupported.mediaType} 格式")
            }
        val conversationKey = _activeConversationContext.value
        val conversationContextForDispatch = AssistantWorkChatDispatchPolicy.validate(
            AssistantWorkChatDispatchInput(
                message,
                images.isNotEmpty(),
                isChatSessionConnecting.value,
                controlReady.value,
                lastError.value,
                selectedWorkstation?.isOnline == true,
                session.isBound(),
                agent?.canCreateTask == true,
                selectedAgents.value.any { it.canCreateTask },
                agent?.newTaskDisabledReason,
                AssistantWorkConversationContextPolicy.effectiveRoute(
                    conversationKey,
                    _selectedAgentRoute.value ?: agent?.newTaskRoute,
                ),
                AssistantWorkConversationContextPolicy.effectiveDirectory(
                    conversationKey,
                    draftSelectedDirectory(),
                )?.id.orEmpty(),
                selectedModelId.value,
                !(agent?.usesNativeDefaultModelForNewConversation ?: false),
                followUpTurnStartRequested && agent?.requiresTurnStartExecutionProfile == true,
                _turnStartExecutionProfileReadiness.value,
                _executionProfileErrorMessage.value,
            ),
        )
        return DispatchValidation(
            conversationContextForDispatch.message,
            conversationContextForDispatch.openDirectoryPicker,
            conversationContextForDispatch.openModelPicker,
        )
    }

    suspend fun dispatchAndAwait(
        text: String,
        images: List<SidecarOutboundImage>,
        followUpMode: SidecarFollowUpMode,
    ): DispatchValidation {
        // Validation failures return at once, before anything is launched.
        val validation = dispatch(text, images, followUpMode)
        if (validation.message != null) return validation
        // Wait until the launched dispatch job clears the dispatching flag.
        isDispatching.first { !it }
        // lastDispatchSucceeded is true unless the launched job's catch block cleared it. On the
        // queue path nothing is launched, so it stays true.
        return if (lastDispatchSucceeded) validation else {
            DispatchValidation(message = _errorMessage.value ?: "发送失败，附件已保留")
        }
    }

    fun dispatch(
        text: String,
        images: List<SidecarOutboundImage> = emptyList(),
        followUpMode: SidecarFollowUpMode = _followUpMode.value,
    ): DispatchValidation {
        val validation = validateDispatch(text, images, followUpMode)
        if (validation.message != null) {
            _errorMessage.value = validation.message
            return validation
        }
        _errorMessage.value = null
        // Reset before any work so an earlier failure does not mark this dispatch as failed.
        lastDispatchSucceeded = true
        val normalizedText = text.trim()
        // While a turn is stopping, the message is always queued, whatever the mode. While a turn
        // is running, it is queued only in QUEUE mode. This path never sets the dispatching flag.
        if (activeConversationKey != null && (conversationSnapshot?.isTurnRunning == true || _isStoppingTurn.value) &&
            (followUpMode == SidecarFollowUpMode.QUEUE || _isStoppingTurn.value)
        ) {
            if (enqueueFollowUp(normalizedText, images)) {
                return DispatchValidation()
            }
            return DispatchValidation(message = _errorMessage.value ?: "无法加入下一轮")
        }

        // Optimistic echo of the user text. A send with only images shows the awaiting-reply state
        // instead, and the catch block undoes whichever was applied.
        if (normalizedText.isNotEmpty()) {
            appendPendingUserMessage(normalizedText)
        } else if (images.isNotEmpty()) {
            isAwaitingAgentReply = true
            rebuildChatMessages()
        }
        // Set synchronously before launch so a second dispatch is rejected immediately.
        _isDispatching.value = true
        viewModelScope.launch {
            try {
                try {
                    if (activeConversationKey != null) {
                        // Re-read because activeConversationKey is a mutable property.
                        val activeKey = requireNotNull(activeConversationKey)
                        sendFollowUpTurn(activeKey, normalizedText, images, followUpMode)
                    } else {
                        // With attachments the initial turn is deferred and sent as a
                        // follow-up once the new conversation exists.
                        createRemoteConversation(normalizedText, deferInitialTurn = images.isNotEmpty())
                        if (images.isNotEmpty()) {
                            // Expects createRemoteConversation to have set the key. If it did not,
                            // requireNotNull throws and the catch below rolls the send back.
                            val newKey = requireNotNull(activeConversationKey)
                            sendFollowUpTurn(newKey, normalizedText, images, followUpMode)
                        }
                    }
                } catch (e: Exception) {
                    if (normalizedText.isNotEmpty()) {
                        removePendingUserMessage(normalizedText)
                    } else if (images.isNotEmpty()) {
                        isAwaitingAgentReply = false
                    }
                    // Cancellation is also an Exception here, so a cancelled dispatch is reported
                    // as failed.
                    lastDispatchSucceeded = false
                    _errorMessage.value = userFacingMessage(e)
                }
            } finally {
                // Cleared in finally so dispatchAndAwait always resumes and the composer unlocks.
                _isDispatching.value = false
                rebuildChatMessages()
            }
        }
        return DispatchValidation()
    }
}
