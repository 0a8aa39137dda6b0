package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarInteractionKind
import com.belleria.feature.sidecar.domain.SidecarInteractionResponse
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String?,
) : ViewModel() {
    private var activeConversationKey: SidecarConversationKey?
    private var conversationSnapshot: SidecarConversationSnapshotState?
    private val session: SidecarControllerSession
    private val selectedWorkstationId: StateFlow<String?>
    private val selectedAgent: StateFlow<SidecarAgentInstance?>
    private val _noticeMessage: MutableStateFlow<String?>
    private val _errorMessage: MutableStateFlow<String?>
    private val _submittingInteractionIds: MutableStateFlow<Set<String>>
    private val userInputStore: SidecarUserInputForms
    private val userInputForms: StateFlow<Map<String, SidecarUserInputForm>>

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds this view model, hence the
            // unchecked cast.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
        }
    }

    /** 响应当前 conversation 下的 interaction；用户输入类交互走表单提交流程。 */
    fun respondToInteraction(interaction: SidecarPendingInteraction, response: SidecarInteractionResponse) {
        archiveDisabledReason()?.let {
            _errorMessage.value = it
            return
        }
        if (interaction.kind == SidecarInteractionKind.USER_INPUT ||
            interaction.kind == SidecarInteractionKind.MCP_ELICITATION
        ) {
            submitUserInput(interaction, response)
            return
        }
        val key = activeConversationKey ?: return
        // 只对与当前 conversation 匹配的 snapshot 响应。
        val snapshot = conversationSnapshot?.takeIf { it.key == key } ?: return
        if (interaction.id in _submittingInteractionIds.value) return

        val capability = when (interaction.kind) {
            SidecarInteractionKind.COMMAND_APPROVAL -> "interaction.command_approval.v1"
            SidecarInteractionKind.FILE_APPROVAL -> "interaction.file_approval.v1"
            SidecarInteractionKind.REVIEW_APPROVAL,
            SidecarInteractionKind.PERMISSION_APPROVAL -> "interaction.permission_approval.v1"
            SidecarInteractionKind.USER_INPUT -> "interaction.user_input.v1"
            SidecarInteractionKind.MCP_ELICITATION -> "interaction.mcp_elicitation.v1"
            SidecarInteractionKind.UNKNOWN -> null
        }
        if (capability == null) {
            _errorMessage.value = "当前交互类型暂不支持"
            return
        }
        val agent = selectedAgent.value
        // With no agent selected, the capability check is skipped and the request goes ahead.
        if (agent != null && capability !in agent.enabledCapabilityNames) {
            _errorMessage.value = "当前 Agent 未提供 $capability capability"
            return
        }

        // The id is marked before launching so repeated taps stop at the in-flight check above;
        // finally removes it whether the call succeeds or fails.
        _submittingInteractionIds.value = _submittingInteractionIds.value + interaction.id
        _errorMessage.value = null
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                // Archive state is checked again inside the coroutine because it can change after
                // the tap; throwing sends the reason to the error message, and finally still
                // clears the in-flight id.
                archiveDisabledReason()?.let { throw SidecarControllerError.controlFailed(it) }
                // The state token comes from the snapshot captured when the call started, not from
                // any newer snapshot.
                channel.respondToInteraction(key, interaction, response, snapshot.sourceStateToken)
                // A fresh snapshot is requested so the pending list reflects the answered
                // interaction.
                channel.requestConversationSnapshot(key)
                _noticeMessage.value = "响应已提交"
            } catch (error: Exception) {
                _errorMessage.value = userFacingMessage(error)
            } finally {
                _submittingInteractionIds.value = _submittingInteractionIds.value - interaction.id
            }
        }
    }

    private fun userInputScope(key: SidecarConversationKey): String =
        SidecarUserInputForms.scope(selectedWorkstationId.value ?: "", key)

    /**
     * Returns an empty key when no conversation is active.
     */
    fun userInputKey(interaction: SidecarPendingInteraction): String =
        activeConversationKey?.let { SidecarUserInputForms.key(userInputScope(it), interaction) } ?: ""

    /** 更新尚在编辑中的用户输入表单里某个问题的草稿。 */
    fun updateUserInput(interaction: SidecarPendingInteraction, questionId: String, draft: SidecarQuestionDraft) {
        if (archiveDisabledReason() != null) return
        if (conversationSnapshot?.pendingInteractions?.contains(interaction) != true) return
        if (interactionExpired(interaction)) return
        if (inputQuestions(interaction).none { it.id == questionId }) return

        val key = userInputKey(interaction)
        // A form that has not been stored yet starts from default values.
        val form = userInputForms.value[key] ?: SidecarUserInputForm()
        // Drafts are accepted only while the form is still being edited; once submission starts,
        // further edits are ignored.
        if (form.submission != SidecarAnswerSubmission.EDITING) return
        userInputStore.update(
            key,
            interaction,
            form.copy(questions = form.questions + (questionId to draft), errorMessage = null),
        )
    }

    /**
     * An expiry of zero or less means the interaction never expires; an expiry equal to the
     * current time already counts as expired.
     */
    private fun interactionExpired(interaction: SidecarPendingInteraction): Boolean =
        interaction.expiresAtUnixMs > 0L && interaction.expiresAtUnixMs <= System.currentTimeMillis()
}
