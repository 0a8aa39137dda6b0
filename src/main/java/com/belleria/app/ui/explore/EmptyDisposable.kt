/*
 * A DisposableEffect result whose dispose does nothing, for effects without cleanup.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult

internal class EmptyDisposable : DisposableEffectResult {
    override fun dispose() {}
}
