/*
 * Forwards every argument, in the same order, to dismissCurrentCard; the drag, progress and
 * advancing values go as mutable state holders, so whatever the callee writes to them reaches the
 * caller.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

private suspend fun dismissSwipeCard(
    onIndexAdvanced: (Int) -> Unit,
    currentIndex: Int,
    advancing: MutableState<Boolean>,
    dragOffsetX: MutableFloatState,
    dragOffsetY: MutableFloatState,
    promoteProgress: MutableFloatState,
    dismissProgress: MutableFloatState,
    card: ExploreVortexResultCard,
) {
    dismissCurrentCard(
        onIndexAdvanced,
        currentIndex,
        advancing,
        dragOffsetX,
        dragOffsetY,
        promoteProgress,
        dismissProgress,
        card,
    )
}
