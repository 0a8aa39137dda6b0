package com.belleria.app.ui.agent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcAgentDynamicsSpecs

@Composable
private fun AgentDynamicsTopBar(
    onBack: () -> Unit,
) {
    // The status bar inset is added before the fixed height, so the bar is the inset plus
    // topBarHeight tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(NcAgentDynamicsSpecs.topBarHeight)
            .padding(horizontal = NcAgentDynamicsSpecs.pageHorizontal),
    ) {
        NcBackButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .width(NcAgentDynamicsSpecs.backHitWidth),
            color = NcAgentDynamicsSpecs.textPrimary,
        )
        // Centred on the whole Box rather than beside the button, so the title stays centred
        // whatever backHitWidth is.
        Text(
            text = "分身动态",
            modifier = Modifier.align(Alignment.Center),
            color = NcAgentDynamicsSpecs.textPrimary,
            fontSize = NcAgentDynamicsSpecs.topBarTitleSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}

private fun readMemoryUiState(state: State<AgentMemoryUiState>): AgentMemoryUiState = state.value

private fun setIntState(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Reads the value when called, so each tap starts from the current window rather than one captured
 * at composition.
 */
private fun readDynamicsUiState(state: State<AgentDynamicsUiState>): AgentDynamicsUiState = state.value

/**
 * Unlike the forward move, stepping back has no guard, so earlier months are always reachable.
 */
private fun moveToPreviousMonth(model: AgentDynamicsViewModel, state: State<AgentDynamicsUiState>) {
    model.onVisibleMonthSet(readDynamicsUiState(state).windowStart.minusMonths(1))
}

// Only advances when the caller allows a later month.
private fun moveToNextMonth(canGoNext: Boolean, model: AgentDynamicsViewModel, state: State<AgentDynamicsUiState>) {
    if (canGoNext) {
        model.onVisibleMonthSet(readDynamicsUiState(state).windowStart.plusMonths(1))
    }
}
