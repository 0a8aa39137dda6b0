/*
 * Shows the energy preview dial in a lazy list item; clicking it sets the caller's selected metric
 * to Energy.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.AssistantShellEnergyDialItem(
    dialSize: Dp,
    boxScope: BoxWithConstraintsScope,
    selectedMetric: MutableState<LifePreviewMetric?>,
) {
    // Caps the dial at maxWidth minus 80dp, never below zero: with maxWidth 300dp, a 260dp dial
    // becomes 220dp.
    val safeDialSize = dialSize.coerceAtMost((boxScope.maxWidth - 80.dp).coerceAtLeast(0.dp))
    // Keyed on the state object, so the click lambda is kept across recompositions.
    val energyClick = remember(selectedMetric) {
        { selectedMetric.value = LifePreviewMetric.Energy }
    }

    EnergyPreviewDial(
        onClick = energyClick,
        modifier = Modifier.size(safeDialSize),
    )
}
