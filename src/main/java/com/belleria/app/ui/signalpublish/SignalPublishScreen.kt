/*
 * Shows one publish page at a time, chosen by the phase in the view model's collected uiState, and
 * routes system back, close and preview-back actions through the view model. On the Preview and
 * Success pages the soft keyboard is hidden and focus cleared before leaving, so no text field
 * keeps the keyboard open after the page goes. Any non-blank error is shown once as a weak prompt
 * and then cleared in the view model.
 */
package com.belleria.app.ui.signalpublish

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * 信号发布入口：按当前阶段切换到对应页面。
 */
@Composable
fun SignalPublishScreen(
    viewModel: SignalPublishViewModel,
    onClose: () -> Unit,
    onFinishToExplore: () -> Unit
) {
    val state by viewModel.uiState.collectAsState()
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Shared close path for Preview and Success: dismisses the keyboard and drops focus before
    // calling onClose.
    fun closeWithKeyboard() {
        keyboard?.hide()
        focusManager.clearFocus(force = true)
        onClose()
    }

    BackHandler {
        when (state.phase) {
            PublishPhase.Preview, PublishPhase.Success -> {
                keyboard?.hide()
                focusManager.clearFocus(force = true)
                // The keyboard is already dismissed here, and closeWithKeyboard is passed as the
                // close callback, so the view model can close this flow from either phase.
                viewModel.handleSystemBack(::closeWithKeyboard)
            }
            else -> viewModel.handleSystemBack(onClose)
        }
    }

    // Keyed on the error text, so the effect runs again each time the error value changes.
    LaunchedEffect(state.error) {
        if (!state.error.isNullOrBlank()) {
            // The non-null assertion relies on the isNullOrBlank check just above.
            NcWeakPrompt.show(state.error!!)
            viewModel.clearError()
        }
    }

    when (state.phase) {
        PublishPhase.Camera -> CameraScreen(
            viewModel = viewModel,
            onClose = { viewModel.requestClose(onClose) }
        )
        PublishPhase.Voice -> SignalPublishVoiceScreen(viewModel)
        PublishPhase.PhotoConfirm -> PhotoConfirmScreen(viewModel)
        PublishPhase.AiRecognizing -> SignalAiRecognizeScreen(viewModel)
        PublishPhase.Preview, PublishPhase.Success -> PublishPreviewScreen(
            viewModel = viewModel,
            onBack = {
                if (state.isEditMode && state.phase == PublishPhase.Preview) {
                    viewModel.requestClose(::closeWithKeyboard)
                } else {
                    keyboard?.hide()
                    focusManager.clearFocus(force = true)
                    viewModel.backFromPreview()
                }
            },
            onFinishToExplore = onFinishToExplore
        )
    }
}
