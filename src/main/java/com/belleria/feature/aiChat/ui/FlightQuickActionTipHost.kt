/*
 * Shows the flight quick-action tip card at full width inside an animated-visibility scope;
 * dismissing it sets the caller-owned flag to false.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
private fun AnimatedVisibilityScope.FlightQuickActionTipHost(
    showFlightQuickActionTip: MutableState<Boolean>,
) {
    FlightQuickActionTipCard(
        onDismiss = { showFlightQuickActionTip.value = false },
        modifier = Modifier.fillMaxWidth(),
    )
}
