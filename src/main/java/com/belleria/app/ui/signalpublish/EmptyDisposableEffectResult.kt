/*
 * Disposable effect result whose dispose does nothing, for effects with no cleanup.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
