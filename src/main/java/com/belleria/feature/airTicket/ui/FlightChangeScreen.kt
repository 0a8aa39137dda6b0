/*
 * Shows an empty flight-change screen: a Scaffold with a titled top bar on a fixed background
 * colour, whose body ignores its padding.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.components.NcTopBar

/**
 * onNavigateBack defaults to onBack, so passing only onBack still wires the top bar's back button.
 */
@Composable
fun FlightChangeScreen(onBack: () -> Unit = { },
    onNavigateBack: () -> Unit = onBack,
) {
    Scaffold(
        topBar = {
            NcTopBar(title = "航班变更", onBack = onNavigateBack)
        },
        containerColor = Color(0xFFF4F6F8)
    ) { _ ->
    }
}
