/*
 * On a tap inside the modified element, the modifier clears focus and then hides the soft keyboard
 * if a controller was passed.
 */
@file:JvmName("ClearFocusOnTapOutsideKt")

package com.belleria.core.ui.input

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController

fun Modifier.clearFocusOnTapOutside(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController? = null,
): Modifier {
    // Keying on focusManager restarts tap detection when a different manager is passed.
    return pointerInput(focusManager) {
        detectTapGestures(
            onTap = {
                focusManager.clearFocus()
                keyboardController?.hide()
            },
        )
    }
}
