/*
 * An empty dispose result, for effects that have nothing to clean up.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

/** 无需清理时使用的空 dispose 结果。 */
private class SignalVideoPlayerNoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
