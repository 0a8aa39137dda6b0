/*
 * Shows the software keyboard shortly after the composer opens, skipping the start state where the
 * nonce is still zero.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun signalDetailKeyboardShowEffect(
    keyboardController: SoftwareKeyboardController?,
    showCommentComposer: MutableState<Boolean>,
    commentComposerOpenNonce: MutableIntState
) {
    if (showCommentComposer.value && commentComposerOpenNonce.intValue > 0) {
        delay(280)
        // With a null controller nothing is shown.
        keyboardController?.show()
    }
}
