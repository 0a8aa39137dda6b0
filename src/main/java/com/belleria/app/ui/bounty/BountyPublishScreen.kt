/*
 * Shows the voice-capture screen while the phase is Voice or Parsing, and the preview screen for
 * Preview, Publishing and Success. Any error in the state is shown once as a weak prompt and then
 * cleared.
 */
package com.belleria.app.ui.bounty

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.belleria.core.ui.components.NcWeakPrompt

@Composable
fun BountyPublishScreen(
    viewModel: BountyPublishViewModel,
    onClose: () -> Unit,
    onOpenPool: (Long) -> Unit,
    onOpenSignalDetail: (String) -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()

    val context = LocalContext.current
    // The effect restarts whenever the error changes. Clearing it after showing sets it to null,
    // so the rerun does nothing and the same message is not shown again.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            NcWeakPrompt.show(it)
            viewModel.clearError()
        }
    }

    when (uiState.phase) {
        BountyPublishPhase.Voice, BountyPublishPhase.Parsing -> {
            BountyVoiceScreen(
                viewModel = viewModel,
                onClose = onClose,
                onOpenPool = {}
            )
        }
        BountyPublishPhase.Preview, BountyPublishPhase.Publishing, BountyPublishPhase.Success -> {
            BountyPreviewScreen(
                viewModel = viewModel,
                onBack = {
                    if (uiState.phase == BountyPublishPhase.Success) onClose()
                    else viewModel.backToVoice()
                },
                // Without a published id there is no pool to open, so the screen is closed instead
                onPublished = { id ->
                    if (id != null) onOpenPool(id)
                    else onClose()
                },
                onOpenSignalDetail = onOpenSignalDetail
            )
        }
    }
}
