/*
 * A DisposableEffectResult whose dispose does nothing, for effects needing no cleanup.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.DisposableEffectResult

private class GoPlayScreenEmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
