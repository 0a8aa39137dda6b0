/*
 * Removes the given lifecycle observer from a back-stack entry when the Compose disposable effect
 * is disposed, so the observer stops getting that entry's lifecycle events.
 */
package com.belleria.app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry

class NavBackStackObserverDisposable(
    private val navBackStackEntry: NavBackStackEntry,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        navBackStackEntry.lifecycle.removeObserver(observer)
    }
}
