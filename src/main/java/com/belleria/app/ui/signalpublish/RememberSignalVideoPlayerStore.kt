package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * One shared feed video player for the screen while it is shown (isShellResumed). It is released
 * when the screen stops being shown or leaves composition, and null in between, so no player is
 * held by a page in the background.
 */
@Composable
fun rememberSignalVideoPlayerStoreWhenActive(isShellResumed: Boolean): SignalVideoPlayerStore? {
    if (!isShellResumed) return null
    val appContext = LocalContext.current.applicationContext
    val store = remember(appContext) { SignalVideoPlayerStore(appContext) }
    DisposableEffect(store) {
        onDispose { store.releaseAll() }
    }
    return store
}
