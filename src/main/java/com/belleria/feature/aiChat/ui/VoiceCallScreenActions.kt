/*
 * Builds the voice call bottom bar from the current UI state and connects its three buttons to the
 * view model. Invoke reads uiState once per composition. It remembers each callback, keyed on what
 * the callback captures, so VoiceBottomBar gets the same lambdas until one of those inputs
 * changes. The voice button ends an active or connecting call and navigates back. Otherwise it
 * calls onPermissionGranted when no permission is missing, or launches a request for the missing
 * ones.
 */
package com.belleria.feature.aiChat.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.VoiceCallViewModel

private class VoiceCallScreenActions(
    private val viewModel: VoiceCallViewModel?,
    private val uiState: State<VoiceCallUiState>,
    private val onNavigateBack: () -> Unit,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {

    @Composable
    fun Invoke() {
        val state = uiState.value
        val toggleRecording: () -> Unit = remember(viewModel) {
            { viewModel?.toggleRecording() }
        }
        // The key is the State holder, not its value, so state changes do not recreate this
        // lambda; the click handler reads uiState.value when tapped and still sees the latest
        // state.
        val onVoiceButton: () -> Unit = remember(
            viewModel,
            uiState,
            onNavigateBack,
            context,
            permissionLauncher
        ) {
            { onVoiceButtonClick(viewModel, onNavigateBack, context, permissionLauncher, uiState) }
        }
        val toggleTextMode: () -> Unit = remember(viewModel) {
            { viewModel?.toggleTextMode() }
        }
        VoiceBottomBar(
            state,
            toggleRecording,
            onVoiceButton,
            toggleTextMode
        )
    }

    private fun onVoiceButtonClick(
        viewModel: VoiceCallViewModel?,
        onNavigateBack: () -> Unit,
        context: Context,
        permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
        uiState: State<VoiceCallUiState>,
    ) {
        // A call that is only connecting counts as active too, so tapping then also ends it and
        // leaves the screen.
        if (uiState.value.connected || uiState.value.connecting) {
            viewModel?.endCall()
            onNavigateBack()
        } else {
            // Permissions are checked on every tap, so a permission revoked since the last tap is
            // requested again.
            val missing = missingVoiceCallPermissions(context)
            if (missing.isEmpty()) {
                viewModel?.onPermissionGranted()
            } else {
                permissionLauncher.launch(missing.toTypedArray())
            }
        }
    }
}
