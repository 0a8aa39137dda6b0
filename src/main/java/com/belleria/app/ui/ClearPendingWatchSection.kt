/*
 * Removes the pending watch-play section id from a back stack entry's saved state, but only while
 * the observed pending value is non-blank.
 */
package com.belleria.app.ui

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

private class ClearPendingWatchSection(
    private val entry: NavBackStackEntry,
    private val pendingWatchSection: State<String?>,
) {
    operator fun invoke() {
        if (pendingWatchSection.value.isNullOrBlank()) return
        entry.savedStateHandle.remove<String>("watch_play_pending_section_id")
    }
}
