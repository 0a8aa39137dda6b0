/*
 * Runs as a suspend block that waits 3200 ms once and then clears controlsVisible. It returns at
 * once if the controls are already hidden or a drag is in progress.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Hides the visible controls after a pause unless the user is dragging
internal class SignalDetailControlsAutoHide(
    private val controlsVisible: MutableState<Boolean>,
    private val dragging: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!controlsVisible.value || dragging.value) {
            return
        }
        delay(3200L)
        // Dragging is checked again because a drag may start during the wait.
        if (!dragging.value) {
            controlsVisible.value = false
        }
    }
}
