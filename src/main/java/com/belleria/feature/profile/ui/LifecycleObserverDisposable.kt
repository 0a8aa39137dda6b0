/*
 * Pairs a lifecycle owner with an observer so that disposing the effect detaches that observer.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** 释放时移除生命周期观察者。 */
private class LifecycleObserverDisposable(

    private val socialLifecycleOwner: LifecycleOwner,

    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {

        // This must be the same owner the observer was added to.
        socialLifecycleOwner.lifecycle.removeObserver(observer)

    }

}
