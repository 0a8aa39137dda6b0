/*
 * Maps resume to foreground true and pause to false on the player store;
 * PlayerStoreObserverDisposable removes it when the player screen is left.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** App 前后台切换时通知 [SignalVideoPlayerStore]。 */
internal class SignalVideoPlayerStoreObserver(
    private val playerStore: SignalVideoPlayerStore,
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        playerStore.onAppForegroundChanged(true)
    }

    override fun onPause(owner: LifecycleOwner) {
        playerStore.onAppForegroundChanged(false)
    }
}
