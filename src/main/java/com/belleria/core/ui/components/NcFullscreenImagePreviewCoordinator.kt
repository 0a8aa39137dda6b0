/*
 * Keeps at most one fullscreen image preview, which hosts register under a session id and one
 * overlay draws above the app. activeSession is Compose state, so the overlay recomposes whenever
 * a session opens, changes or ends. Opening replaces any current session. Close and content
 * updates act only when the id matches, so a host that leaves cannot clear or overwrite a newer
 * host's preview.
 */
package com.belleria.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex

class NcFullscreenImagePreviewCoordinator {
    internal var activeSession by mutableStateOf<NcFullscreenImagePreviewSession?>(null)
        private set

    /**
     * The replaced session's onDismiss is not called.
     */
    internal fun open(id: Long, onDismiss: () -> Unit, content: @Composable () -> Unit) {
        activeSession = NcFullscreenImagePreviewSession(
            id = id,
            onDismiss = onDismiss,
            content = content,
        )
    }

    /**
     * copy keeps the id and onDismiss, and gives the state a new value so the overlay redraws.
     */
    internal fun updateContent(id: Long, content: @Composable () -> Unit) {
        val session = activeSession ?: return
        if (session.id == id) {
            activeSession = session.copy(content = content)
        }
    }

    internal fun close(id: Long) {
        if (activeSession?.id == id) activeSession = null
    }

    /**
     * onDismiss runs first. The host's later close then finds no matching session and does
     * nothing.
     */
    internal fun dismissActive() {
        val session = activeSession ?: return
        session.onDismiss()
        activeSession = null
    }
}

// One shared coordinator by default, so the hosts and the app-level overlay meet without a provider.
private val DefaultNcFullscreenImagePreviewCoordinator = NcFullscreenImagePreviewCoordinator()

internal val LocalNcFullscreenImagePreviewCoordinator = staticCompositionLocalOf { DefaultNcFullscreenImagePreviewCoordinator }

@Composable
fun NcFullscreenImagePreviewHost(
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    val coordinator = LocalNcFullscreenImagePreviewCoordinator.current
    // The remembered nanoTime value stays fixed for this host's lifetime and serves as its session
    // id.
    val sessionId = remember { System.nanoTime() }
    // These let the wrappers that are registered once call whatever lambdas the newest composition
    // passed in.
    val latestContent by rememberUpdatedState(content)
    val latestDismiss by rememberUpdatedState(onDismiss)

    // The wrappers read the latest content on every composition of the overlay.
    DisposableEffect(sessionId) {
        coordinator.open(sessionId, onDismiss = { latestDismiss() }, content = { latestContent() })
        onDispose {
            coordinator.close(sessionId)
        }
    }

    // This runs after every composition of the host and pushes a fresh wrapper, so the overlay
    // redraws with the new content.
    SideEffect {
        coordinator.updateContent(sessionId, { latestContent() })
    }
}

@Composable
fun NcFullscreenImagePreviewGlobalOverlay() {
    val coordinator = LocalNcFullscreenImagePreviewCoordinator.current
    // Without a session nothing is drawn and no back handler is registered.
    val session = coordinator.activeSession ?: return

    BackHandler(onBack = coordinator::dismissActive)
    // The large zIndex and the black background cover the sibling content beneath.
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
