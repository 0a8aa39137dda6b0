package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * A bare video surface for [player]: no controller, no buffering spinner, the given resize mode.
 * The surface type of PlayerView is only settable from XML, so this uses its default surface.
 */
@OptIn(UnstableApi::class)
fun createTexturePlayerView(
    context: Context,
    player: Player,
    resizeMode: Int = AspectRatioFrameLayout.RESIZE_MODE_FIT,
): PlayerView = PlayerView(context).apply {
    useController = false
    setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
    this.resizeMode = resizeMode
    this.player = player
}
