/*
 * Compose effect result with a no-op disposal, for effects needing no cleanup.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposeResult : DisposableEffectResult {
    override fun dispose() {}
}
