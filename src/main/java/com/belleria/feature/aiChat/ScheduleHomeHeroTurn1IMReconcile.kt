/*
 * Retries a reconcile of the first home hero turn from history until that turn resolves, until the
 * hero is collapsed or no longer shown from history, or until 15 attempts have run. Each attempt
 * reads the state, runs the reconcile, checks again, and then waits for a state change.
 */
package com.belleria.feature.aiChat

import android.util.Log

import com.belleria.feature.aiChat.ui.hasResolvedHomeHeroTurn1

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun AiChatViewModel.scheduleHomeHeroTurn1IMReconcile(reason: String) {
    var attempt = 0
    // Up to 15 attempts; between attempts, wait up to 800 ms for a live state update.
    reconcileLoop@ while (attempt < 15) {
        val snapshot = _uiState.value
        // Ends with no log once the hero no longer needs history.
        if (!snapshot.shouldShowHomeHeroTurn1FromHistory || snapshot.isHomeHeroCollapsed) {
            return
        }
        if (snapshot.messages.hasResolvedHomeHeroTurn1()) {
            Log.i("LumiHomeHero", "reconcile ok reason=$reason attempt=$attempt source=cache")
            return
        }
        performHomeHeroTurn1OnlyIMReconcile()
        if (_uiState.value.messages.hasResolvedHomeHeroTurn1()) {
            Log.i("LumiHomeHero", "reconcile ok reason=$reason attempt=$attempt source=history")
            return
        }
        // There is no wait after attempt 14, the last one, so exhaustion is logged without a
        // further 800 ms delay.
        if (attempt < 14) {
            val state = withTimeoutOrNull(800L) {
                _uiState.first { s ->
                    !s.shouldShowHomeHeroTurn1FromHistory ||
                        s.isHomeHeroCollapsed ||
                        s.messages.hasResolvedHomeHeroTurn1()
                }
            }
            // A null state means the 800 ms wait timed out, so the loop moves on to the next
            // attempt.
            if (state != null) {
                when {
                    !state.shouldShowHomeHeroTurn1FromHistory || state.isHomeHeroCollapsed ->
                        return
                    state.messages.hasResolvedHomeHeroTurn1() -> {
                        Log.i("LumiHomeHero", "reconcile ok reason=$reason attempt=$attempt source=live")
                        break@reconcileLoop
                    }
                }
            }
        }
        attempt++
    }
    // After a live break, attempt stays below 15, so this is logged only when all 15 attempts have
    // failed.
    if (attempt >= 15) {
        Log.i("LumiHomeHero", "reconcile exhausted reason=$reason")
    }
}
