/*
 * Lays out the Mood and Sleep preview cards side by side; tapping either card writes its metric
 * into the selected-metric state passed in by the caller.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AssistantShellMetricRow(selectedMetric: MutableState<LifePreviewMetric?>) {
    // Width is capped at 280dp and each card has weight 1f, so with 12dp spacing each card gets at
    // most 134dp.
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .widthIn(max = 280.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        MetricPreviewCard(
            metric = LifePreviewMetric.Mood,
            onClick = remember(selectedMetric) {
                // Remembered per state object, so each card keeps the same click function across
                // recompositions.
                fun() { selectedMetric.value = LifePreviewMetric.Mood }
            },
            modifier = Modifier.weight(1f),
        )
        MetricPreviewCard(
            metric = LifePreviewMetric.Sleep,
            onClick = remember(selectedMetric) {
                fun() { selectedMetric.value = LifePreviewMetric.Sleep }
            },
            modifier = Modifier.weight(1f),
        )
    }
}
