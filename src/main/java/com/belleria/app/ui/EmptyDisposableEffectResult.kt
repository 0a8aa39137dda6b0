/*
 * Supplies a DisposableEffect result whose dispose does nothing.
 */
package com.belleria.app.ui

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() = Unit
}
