/*
 * Adds a long-press copy gesture and a matching accessibility action to a message; a null callback
 * returns the modifier unchanged. rememberUpdatedState lets the pointer coroutine, keyed only on
 * the haptic feedback instance, call the newest callback without restarting gesture detection.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.customActions

@Composable
fun Modifier.aiChatMessageCopyGesture(onCopy: (() -> Unit)?): Modifier {
    if (onCopy == null) return this
    val currentOnCopy by rememberUpdatedState(onCopy)
    val hapticFeedback = LocalHapticFeedback.current
    return this
        .pointerInput(hapticFeedback) {
            awaitEachGesture {
                // With requireUnconsumed = false, a long press still fires after a child consumed
                // the down event. Consuming the long-press change keeps parent handlers from also
                // acting on it.
                val down = awaitFirstDown(requireUnconsumed = false)
                val longPress = awaitLongPressOrCancellation(down.id)
                if (longPress != null) {
                    longPress.consume()
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    currentOnCopy()
                }
            }
        }
        .semantics {
            customActions = listOf(
                CustomAccessibilityAction("复制消息文本") {
                    currentOnCopy()
                    // Returning true reports the action as handled.
                    true
                },
            )
        }
}
