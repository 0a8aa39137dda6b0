/*
 * Supplies a do-nothing result for disposable effects that need no cleanup.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposableEffect : DisposableEffectResult {

    override fun dispose() = Unit

}
