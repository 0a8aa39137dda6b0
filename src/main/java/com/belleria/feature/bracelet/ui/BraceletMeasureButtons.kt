/*
 * Lays out one outlined button per UteWatchMeasureAction entry in a flow row, and a click passes
 * that button's action to onRunMeasure. Every button is enabled only while connected is true and
 * neither measureBusy nor historyBusy is set. The button whose action id equals
 * state.measureLoadingId shows a small spinner before its label.
 */
package com.belleria.feature.bracelet.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.utewatch.UteWatchMeasureAction
import com.belleria.feature.bracelet.BraceletUiState

private class BraceletMeasureButtons(
    private val state: BraceletUiState,
    private val onRunMeasure: (UteWatchMeasureAction) -> Unit,
    private val connected: Boolean,
    private val measureBusy: Boolean,
    private val historyBusy: Boolean,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        for (action in UteWatchMeasureAction.entries) {
            // For example, if measureLoadingId equals the second action's id, only that button
            // gets the spinner. A value that matches no id shows no spinner at all.
            val running = state.measureLoadingId == action.id
            OutlinedButton(
                onClick = { onRunMeasure(action) },
                enabled = connected && !measureBusy && !historyBusy,
            ) {
                if (running) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(end = 6.dp)
                            .heightIn(max = 14.dp),
                        strokeWidth = 2.dp,
                    )
                }
                Text(action.label)
            }
        }
    }
}
