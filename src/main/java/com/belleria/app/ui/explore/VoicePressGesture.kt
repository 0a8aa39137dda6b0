/*
 * Reports one press-and-hold: start on pointer down, end on release or cancel.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.awaitVoicePress(
    onStart: () -> Unit,
    onEnd: () -> Unit
) {
    // requireUnconsumed = false lets the press start even if another handler already consumed the
    // down event.
    awaitFirstDown(requireUnconsumed = false)
    onStart()
    // onEnd runs whether the pointer lifted or the gesture was cancelled.
    waitForUpOrCancellation()
    onEnd()
}
