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
import com.belleria.feature.sidecar.domain.SidecarMcpAction
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.session.SidecarControllerSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String?,
) : ViewModel() {

    private val session: SidecarControllerSession =
        SidecarControllerSession(viewModelScope, memberAccessTokenProvider)
    private var activeConversationKey: SidecarConversationKey? = null
    private var conversationSnapshot: SidecarConversationSnapshotState? = null
    val selectedWorkstationId: StateFlow<String?> = session.selectedWorkstationId
    private val selectedAgent: StateFlow<SidecarAgentInstance?> = session.selectedAgent
    private val userInputStore = SidecarUserInputForms()
    val userInputForms: StateFlow<Map<String, SidecarUserInputForm>> = userInputStore.forms

    // Validates the answer to a pending interaction, sends it through the control channel and
    // then refreshes the conversation snapshot.
    private fun submitUserInput(
        interaction: SidecarPendingInteraction,
        requestedResponse: SidecarInteractionResponse,
    ) {
        val key = activeConversationKey ?: return
        val snapshot = conversationSnapshot ?: return
        // Silently drops the answer unless the snapshot belongs to the active conversation, the
        // interaction is still pending in it, and the interaction has not expired.
        if (snapshot.key != key || interaction !in snapshot.pendingInteractions || interactionExpired(interaction)) return
        val inputKey = userInputKey(interaction)
        val form = userInputForms.value[inputKey] ?: SidecarUserInputForm()
        // Only an editing form may submit, so a repeat call while submitting, accepted or awaiting
        // a check does nothing.
        if (form.submission != SidecarAnswerSubmission.EDITING) return
        val answer = try {
            when (interaction.kind) {
                SidecarInteractionKind.USER_INPUT -> {
                    require(interaction.questions.isNotEmpty()) { "请完整回答问题" }
                    interaction.questions.forEach { question ->
                        val draft = form.questions[question.id] ?: SidecarQuestionDraft()
                        require(draft.error(question) == null) { "请完整回答问题" }
                    }
                    SidecarInteractionResponse.UserInput(interaction.questions.associate { question ->
                        question.id to (form.questions[question.id] ?: SidecarQuestionDraft()).answers(question)
                    })
                }
                SidecarInteractionKind.MCP_ELICITATION -> {
                    val mcpResponse = requestedResponse as? SidecarInteractionResponse.Mcp
                        ?: throw IllegalArgumentException("回答类型不匹配")
                    // Non-accept MCP actions are sent unchanged; on accept the content is rebuilt
                    // from the form, and URL mode sends empty content.
                    if (mcpResponse.action != SidecarMcpAction.ACCEPT) mcpResponse else
                        SidecarInteractionResponse.Mcp(
                            action = mcpResponse.action,
                            contentJson = if (interaction.mcpElicitation?.mode == "url") "" else
                                SidecarMcpForm.parse(interaction.mcpElicitation).content(form.questions),
                        )
                }
                else -> return
            }
        } catch (error: IllegalArgumentException) {
            // Validation failures from require or the type check end here; the message is shown,
            // the form is marked closed, and nothing is sent.
            userInputStore.update(inputKey, interaction, form.copy(errorMessage = error.message, closed = true))
            return
        }
        val capability = when (interaction.kind) {
            SidecarInteractionKind.USER_INPUT -> "interaction.user_input.v1"
            else -> "interaction.mcp_elicitation.v1"
        }
        // Compared with false so a missing agent or capability list does not block; only a list
        // that lacks the capability does.
        if (selectedAgent.value?.enabledCapabilityNames?.contains(capability) == false) {
            userInputStore.update(inputKey, interaction, form.copy(errorMessage = "当前 Agent 未提供该交互能力"))
            return
        }
        // Captured before launching so a workstation switch during the round trip can be detected
        // afterwards.
        val targetWorkstation = selectedWorkstationId.value
        // Marked submitting before the coroutine starts so a second tap is rejected by the editing
        // check.
        userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.SUBMITTING, errorMessage = null))
        viewModelScope.launch {
            val channel = try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                archiveDisabledReason()?.let { throw SidecarControllerError.controlFailed(it) }
                // Sends the state token of the snapshot the answer was validated against.
                channel.respondToInteraction(key, interaction, answer, snapshot.sourceStateToken)
                channel
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // The form may have been removed meanwhile; it is only updated, never recreated.
                if (userInputForms.value.containsKey(inputKey)) {
                    // Delivery is uncertain here, so the user is asked to check the interaction
                    // before retrying.
                    userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.CHECK_REQUIRED, errorMessage = "${userFacingMessage(error)}；请先核对提问状态"))
                }
                return@launch
            }
            try {
                if (userInputForms.value.containsKey(inputKey)) {
                    userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.ACCEPTED))
                }
                // Waits up to 30 seconds for a snapshot newer than the one the answer was based
                // on.
                val refreshed = channel.requestConversationSnapshotAndWait(
                    key = key,
                    afterRevision = snapshot.revision,
                    isCurrent = true,
                    timeoutMillis = 30_000,
                )
                userInputStore.reconcile(
                    SidecarUserInputForms.scope(targetWorkstation ?: "", key),
                    refreshed.pendingInteractions,
                )
                // The refreshed snapshot is applied only if the user is still on the same
                // workstation.
                if (selectedWorkstationId.value == targetWorkstation) {
                    applyConversationSnapshotUpdate(refreshed)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                // The answer was delivered; only the refresh afterwards failed.
                if (userInputForms.value.containsKey(inputKey)) {
                    userInputStore.update(inputKey, interaction, form.copy(submission = SidecarAnswerSubmission.ACCEPTED, errorMessage = "回答已接收，等待最新状态"))
                }
            }
        }
    }

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Accepts any requested class that this view model can be assigned to.
                require(modelClass.isAssignableFrom(AssistantWorkSidecarViewModel::class.java)) {
                    "Unsupported ViewModel class: $modelClass"
                }
                @Suppress("UNCHECKED_CAST")
                return AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
            }
        }
    }
}
