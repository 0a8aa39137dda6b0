package com.belleria.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds at most one session. Opening a new one replaces the current session without calling its
 * onDismiss.
 */
class NcFullscreenImagePreviewCoordinator {
    internal var activeSession by mutableStateOf<NcFullscreenImagePreviewSession?>(null)
        private set

    internal fun open(id: Long, onDismiss: () -> Unit, content: @Composable () -> Unit) {
        activeSession = NcFullscreenImagePreviewSession(
            id = id,
            onDismiss = onDismiss,
            content = content,
        )
    }

    internal fun updateContent(id: Long, content: @Composable () -> Unit) {
        val session = activeSession ?: return
        // Updates or closes under an id that has since been replaced are ignored.
        if (session.id == id) {
            activeSession = session.copy(content = content)
        }
    }

    /**
     * Unlike dismissActive, this never calls onDismiss.
     */
    internal fun close(id: Long) {
        if (activeSession?.id == id) activeSession = null
    }

    internal fun dismissActive() {
        val session = activeSession ?: return
        session.onDismiss()
        activeSession = null
    }
}
