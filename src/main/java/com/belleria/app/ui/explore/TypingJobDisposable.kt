/*
 * On dispose, cancels whichever typing job the state holds at that moment; a null job is skipped.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

private class TypingJobDisposable(
    private val typingJobDelegate: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        typingJobDelegate.value?.cancel()
    }
}
