/*
 * Lifecycle observer that reports foreground on resume and background on pause to the player
 * store; it matches SignalVideoPlayerStoreObserver but is private.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** App 前后台切换时通知 [SignalVideoPlayerStore]。 */
private class SignalVideoPlayerActiveObserver(
    private val store: SignalVideoPlayerStore,
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        store.onAppForegroundChanged(true)
    }

    override fun onPause(owner: LifecycleOwner) {
        store.onAppForegroundChanged(false)
    }
}
