/*
 * Passes the agent mode label, loading flag, output and error from the current detail state
 * straight to SignalAgentResultCard.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun SignalAgentResultItem(
    uiState: State<SignalDetailUiState>,
) {
  SignalAgentResultCard(
      agentModeLabel = uiState.value.agentModeLabel,
      agentLoading = uiState.value.agentLoading,
      agentOutput = uiState.value.agentOutput,
      agentError = uiState.value.agentError,
  )
}
