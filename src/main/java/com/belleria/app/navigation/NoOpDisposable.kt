/*
 * A DisposableEffect result for effects that have nothing to release.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
