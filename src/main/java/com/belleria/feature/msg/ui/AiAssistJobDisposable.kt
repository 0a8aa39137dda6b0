/*
 * When the owning effect is disposed, cancels whatever job the shared state currently holds,
 * skipping null.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class AiAssistJobDisposable(
    private val aiAssistJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
            aiAssistJob.value?.cancel()
    }
}
