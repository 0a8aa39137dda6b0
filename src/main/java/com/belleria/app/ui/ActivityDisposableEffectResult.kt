/*
 * Compose effect cleanup that runs the two stored unregister callbacks, activity-understand first,
 * then context snapshot.
 */
package com.belleria.app.ui

import androidx.compose.runtime.DisposableEffectResult

private class ActivityDisposableEffectResult(
    private val unregisterActivityUnderstand: () -> Unit,
    private val unregisterContextSnapshot: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        unregisterActivityUnderstand()
        unregisterContextSnapshot()
    }
}
