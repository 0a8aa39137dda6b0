package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.session.SidecarControllerSession
import com.belleria.feature.sidecar.session.SidecarInstallationRecoveryPolicy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class AssistantWorkSidecarViewModel(
    private val memberAccessTokenProvider: () -> String?,
) : ViewModel() {
    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = {
                SidecarControllerSession.shared.currentMemberAccessToken()
            },
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
            }
        }
    }

    private val session = SidecarControllerSession()
    private var presenceWaitJob: Job? = null
    private var activeConversationKey: SidecarConversationKey? = null
    private var conversationSnapshot: SidecarConversationSnapshotState? = null
    private val _isSyncingDevices = MutableStateFlow(false)
    private val _hasCompletedInitialWorkTabSync = MutableStateFlow(false)
    private val _isAwaitingWorkstationPresence = MutableStateFlow(false)
    private val _workstationSyncFailed = MutableStateFlow(false)
    private val _workstationSyncErrorMessage = MutableStateFlow<String?>(null)
    private val _workstationRealtimeErrorMessage = MutableStateFlow<String?>(null)
    private val _noticeMessage = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val userInputStore = SidecarUserInputForms()


    fun refreshUserInput(interaction: SidecarPendingInteraction) {
        val conversation = activeConversationKey ?: return
        // The stored snapshot counts only if it belongs to the active conversation.
        val current = conversationSnapshot?.takeIf { it.key == conversation } ?: return
        val key = userInputKey(interaction)
        val form = userInputForms.value[key] ?: return
        // A refresh already in flight, or an answer that is not waiting on a check or accepted, is
        // left alone.
        if (form.refreshing ||
            form.submission !in setOf(SidecarAnswerSubmission.CHECK_REQUIRED, SidecarAnswerSubmission.ACCEPTED)
        ) return
        val workstation = selectedWorkstationId.value
        // Refreshing is set before launching, so a repeated call returns early at the check above.
        userInputStore.update(key, interaction, form.copy(refreshing = true, refreshErrorMessage = null))
        viewModelScope.launch {
            try {
                val channel = session.controlChannel()
                    ?: throw SidecarControllerError.transportNotReady("控制通道未就绪")
                // Waits up to 30 s for a revision newer than the current snapshot.
                val fresh = channel.requestConversationSnapshotAndWait(
                    conversationKey = conversation,
                    afterRevision = current.revision,
                    poll = true,
                    timeoutMs = 30_000L,
                )
                userInputStore.reconcile(
                    SidecarUserInputForms.scope(workstation.orEmpty(), conversation),
                    fresh.pendingInteractions,
                )
                // Reconcile may have dropped this form, so it is updated only if the interaction
                // is still pending and the form still exists. Copying the pre-refresh form also
                // clears the refreshing flag.
                if (fresh.pendingInteractions.contains(interaction) && userInputForms.value.containsKey(key)) {
                    userInputStore.update(
                        key,
                        interaction,
                        form.copy(
                            submission = if (form.submission == SidecarAnswerSubmission.ACCEPTED) form.submission else SidecarAnswerSubmission.EDITING,
                            refreshErrorMessage = if (form.submission == SidecarAnswerSubmission.ACCEPTED) null else "提问仍待回答，可重试提交",
                        ),
                    )
                }
                // The snapshot is applied only if the user has not switched workstation while the
                // request was running.
                if (selectedWorkstationId.value == workstation) applyConversationSnapshotUpdate(fresh)
            } catch (cancelled: CancellationException) {
                // Rethrown so that coroutine cancellation is not reported as a refresh error.
                throw cancelled
            } catch (error: Exception) {
                // Reconcile may already have removed the form; only a surviving form gets the
                // error message.
                if (userInputForms.value.containsKey(key)) userInputStore.update(
                    key,
                    interaction,
                    form.copy(refreshErrorMessage = userFacingMessage(error)),
                )
            }
        }
    }


    private suspend fun syncForWorkTabInternal() {
        _isSyncingDevices.value = true
        _isAwaitingWorkstationPresence.value = false
        // A presence wait from an earlier sync is cancelled before this sync starts.
        presenceWaitJob?.cancel()
        _workstationSyncFailed.value = false
        _workstationSyncErrorMessage.value = null
        _workstationRealtimeErrorMessage.value = null
        _errorMessage.value = null
        _noticeMessage.value = null
        try {
            // A first failure that calls for a fresh installation resets the binding and retries once.
            var recovered = false
            while (true) {
                try {
                    syncForWorkTabOnce()
                    break
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (error: Exception) {
                    // Recovery runs at most once, so there are at most two sync attempts. A second
                    // failure is reported.
                    if (!recovered && SidecarInstallationRecoveryPolicy.shouldRecreateInstallation(error)) {
                        session.resetPlatformBindingAndClearIdentity()
                        recovered = true
                    } else {
                        _workstationSyncFailed.value = true
                        _workstationSyncErrorMessage.value = userFacingMessage(error)
                        break
                    }
                }
            }
        } finally {
            // This runs on success, failure and cancellation, so the syncing flag never stays set.
            prepareWorkstationPresenceWaitBeforeCompletingSync()
            _isSyncingDevices.value = false
            _hasCompletedInitialWorkTabSync.value = true
        }
    }

}
