/*
 * DisposableEffect result that calls stopListening on the view model when the effect is disposed,
 * on leaving composition or on key change.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.feature.msg.ChatRoomViewModel

internal class CircleChatRoomStopListeningDisposable(
    private val viewModel: ChatRoomViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopListening()
    }
}
