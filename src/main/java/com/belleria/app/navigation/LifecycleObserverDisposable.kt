/*
 * As the result of a DisposableEffect, it removes the given observer from the back stack entry's
 * lifecycle when the effect leaves composition or restarts.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry

class LifecycleObserverDisposable(
    private val backStackEntry: NavBackStackEntry,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        backStackEntry.lifecycle.removeObserver(observer)
    }
}
