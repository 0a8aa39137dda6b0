/*
 * Offers a root comment suggestion once the user has stayed on loaded signal detail content during
 * an active foreground session. Guards are checked, the remaining dwell time is waited out, and
 * the guards are checked again. Only then is the attempt flag set and the suggestion launched with
 * its entry reason, dwell time and foreground generation.
 */
package com.belleria.app.ui.signalpublish

import android.os.SystemClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belleria.app.context.AgentForegroundSessionRegistry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun runRootCommentSuggestionTrigger(
    detailContentReadyAtMs: Long,
    imagePreviewVisible: Boolean,
    publishFooterFullyVisible: Boolean,
    scope: CoroutineScope,
    uiState: State<SignalDetailUiState>,
    foregroundSession: State<AgentForegroundSessionRegistry.Snapshot>,
    signalCommentTriggerAttempted: MutableState<Boolean>,
    showCommentComposer: MutableState<Boolean>,
    orbRouteKey: String,
    latestUiState: State<SignalDetailUiState>,
) {
    val authorDetail = uiState.value.detail ?: return
    if (!foregroundSession.value.isActive) return
    if (signalCommentTriggerAttempted.value) return
    if (detailContentReadyAtMs <= 0L || imagePreviewVisible) return
    if (showCommentComposer.value) return
    if (uiState.value.commentInput.isNotBlank()) return
    if (uiState.value.replyTarget != null) return

    // Wait until the content has been visible long enough: shorter when the footer is fully shown.
    val minimumVisibleMillis = if (publishFooterFullyVisible) 500L else 1500L
    val visibleAtMillis = SystemClock.elapsedRealtime() - detailContentReadyAtMs
    // Only the remaining time is waited: with the footer shown and content ready 200 ms ago, the
    // delay is 300 ms, and a dwell already past the minimum gives 0.
    delay((minimumVisibleMillis - visibleAtMillis).coerceAtLeast(0L))
    if (!foregroundSession.value.isActive) return
    // imagePreviewVisible and publishFooterFullyVisible are values captured at call time, so only
    // the state-backed guards can change across the delay.
    if (
        imagePreviewVisible ||
        showCommentComposer.value ||
        uiState.value.commentInput.isNotBlank() ||
        uiState.value.replyTarget != null ||
        signalCommentTriggerAttempted.value
    ) {
        return
    }
    val actualVisibleAtMillis = SystemClock.elapsedRealtime() - detailContentReadyAtMs
    // With the footer shown but under 500 ms elapsed, the else branch still needs 1500 ms and
    // returns without setting the attempt flag.
    val triggerEntry = if (publishFooterFullyVisible && actualVisibleAtMillis >= 500L) {
        "content_end_visible"
    } else {
        if (actualVisibleAtMillis < 1500L) return
        "page_dwell"
    }
    signalCommentTriggerAttempted.value = true
    val agentForegroundGeneration = foregroundSession.value.generation

    // The suggestion is launched in scope, so this function returns without waiting for it.
    scope.launch {
        triggerRootCommentSuggestion(
            imagePreviewVisible = imagePreviewVisible,
            orbRouteKey = orbRouteKey,
            latestUiState = latestUiState,
            showCommentComposer = showCommentComposer,
            detail = authorDetail,
            entry = triggerEntry,
            dwellMillis = actualVisibleAtMillis,
            triggerEntry = triggerEntry,
            agentForegroundGeneration = agentForegroundGeneration,
        )
    }
}
