/*
 * DisposableEffect result that runs the supplied unregister callback on each disposal.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult

internal class CircleChatRoomUnregisterDisposable(
    private val unregister: () -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        unregister()
    }
}
