/*
 * A DisposableEffect result whose dispose does nothing, for effects that need no cleanup.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
