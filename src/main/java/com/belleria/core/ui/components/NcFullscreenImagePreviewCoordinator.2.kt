package com.belleria.core.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex

internal val LocalNcFullscreenImagePreviewCoordinator = staticCompositionLocalOf { NcFullscreenImagePreviewCoordinator() }

@Composable
fun NcFullscreenImagePreviewHost(
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    val coordinator = LocalNcFullscreenImagePreviewCoordinator.current
    // Remembered so the id stays fixed across recompositions; the effect below keys on it, so open
    // runs once per host and close runs when the host leaves composition.
    val sessionId = remember { System.nanoTime() }
    val latestContent by rememberUpdatedState(content)
    val latestDismiss by rememberUpdatedState(onDismissRequest)

    // The wrappers read the latest content on every composition of the overlay.
    DisposableEffect(sessionId) {
        coordinator.open(sessionId, onDismiss = { latestDismiss() }, content = { latestContent() })
        onDispose {
            coordinator.close(sessionId)
        }
    }

    SideEffect {
        coordinator.updateContent(sessionId, { latestContent() })
    }
}

@Composable
fun NcFullscreenImagePreviewGlobalOverlay() {
    val coordinator = LocalNcFullscreenImagePreviewCoordinator.current
    // Nothing is composed without an active session, so the back handler is registered only while
    // a preview is showing.
    val session = coordinator.activeSession ?: return

    BackHandler(onBack = coordinator::dismissActive)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(10_000f)
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        session.content()
    }
}
