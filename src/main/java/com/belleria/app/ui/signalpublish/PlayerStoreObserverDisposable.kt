/*
 * Compose disposal for the player screen: on dispose it detaches the lifecycle observer from its
 * owner, then releases every player the store holds.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

/** 离开播放器页：移除 lifecycle 观察者并释放所有播放器。 */
private class PlayerStoreObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: SignalVideoPlayerStoreObserver,
    private val playerStore: SignalVideoPlayerStore,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no later resume or pause reaches a store whose players
        // are already released.
        owner.lifecycle.removeObserver(observer)
        playerStore.releaseAll()
    }
}
