/*
 * Disposal result for effects with nothing to release; dispose does nothing.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult

internal class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
