package com.belleria.feature.sidecar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.sidecar.session.SidecarChatSessionActivationPolicy
import com.belleria.feature.sidecar.session.SidecarControllerSession
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AssistantWorkSidecarViewModel(
    memberAccessTokenProvider: () -> String?
) : ViewModel() {
    private val session: SidecarControllerSession
    private val selectedWorkstationId: StateFlow<String?>
    private val controlReady: StateFlow<Boolean>
    private val isChatSessionConnecting: StateFlow<Boolean>
    private val _errorMessage: MutableStateFlow<String?>

    companion object {
        fun factory(
            memberAccessTokenProvider: () -> String? = { SidecarControllerSession.shared.currentMemberAccessToken() }
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AssistantWorkSidecarViewModel(memberAccessTokenProvider) as T
        }
    }

    /**
     * Returns true once the control channel is ready. With reportError false, failures leave the
     * error message unchanged.
     */
    private suspend fun ensureChatSessionReady(reportError: Boolean = true): Boolean {
        if (controlReady.value && session.controlChannel() != null) {
            return true
        }
        // A null or blank workstation id counts as missing.
        val workstationID = selectedWorkstationId.value?.trim() ?: ""
        if (workstationID.isEmpty()) {
            if (reportError) _errorMessage.value = "工作站信息缺失，请返回重试"
            return false
        }

        val startedAt = System.currentTimeMillis()
        // While another connection attempt is running, this waits up to 30 seconds, checking every
        // 100 ms, and returns as soon as the control channel is ready.
        while (isChatSessionConnecting.value && System.currentTimeMillis() - startedAt < 30_000L) {
            delay(100L)
            if (controlReady.value && session.controlChannel() != null) {
                return true
            }
        }
        // The wait can end on timeout, or when connecting stops between checks, so readiness is
        // checked once more before selecting.
        if (controlReady.value && session.controlChannel() != null) {
            return true
        }

        // Selects the device, retrying once after restarting realtime when the error allows it.
        var lastError: Throwable? = null
        for (attempt in 0..1) {
            try {
                session.selectDeviceIfNeeded(workstationID)
            } catch (error: Throwable) {
                lastError = error
                // Only the first failure can retry. A second failure, or an error the policy
                // rejects, ends the loop with lastError set.
                if (attempt == 0 && SidecarChatSessionActivationPolicy.shouldRetryOpenIMControlError(error)) {
                    session.ensureInstallationRealtimeRunning()
                    delay(300L)
                    continue
                }
                break
            }
            session.markChatSessionReady()
            return true
        }
        if (reportError) {
            _errorMessage.value = SidecarChatSessionActivationPolicy.userFacingChatSessionError(lastError)
        }
        return false
    }
}
