/*
 * Draws a full-screen, translucent black backdrop inside an animated-visibility scope. Its click
 * handler writes false into the showCreateEntrySheet state, which the caller owns and can observe
 * to hide the sheet.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * This class only ever writes false to the shared state. It never reads it or sets it back to
 * true.
 */
private class CreateEntrySheetScrim(
    private val showCreateEntrySheet: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Tapping the dimmed backdrop dismisses the create-entry sheet
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.18f))
                .clickable { showCreateEntrySheet.value = false },
        )
    }
}
