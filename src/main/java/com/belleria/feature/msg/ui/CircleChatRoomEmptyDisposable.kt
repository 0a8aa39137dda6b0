/*
 * DisposableEffect result with a no-op dispose, for effects needing no cleanup.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult

internal class CircleChatRoomEmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
