package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.RenderersFactory

/**
 * Renderers for feed videos. When the preferred decoder (for example a Dolby Vision one the device
 * lacks) fails to initialise, the next matching decoder is tried instead of failing playback.
 */
@OptIn(UnstableApi::class)
internal fun createDvFallbackRenderersFactory(context: Context): RenderersFactory =
    DefaultRenderersFactory(context).setEnableDecoderFallback(true)

/**
 * Buffering for short feed clips: playback starts after 1 s of media (2 s after a rebuffer), and at
 * most 15 s is held ahead. A new instance each time, one per player.
 */
@OptIn(UnstableApi::class)
internal val signalVideoLoadControl: LoadControl
    get() = DefaultLoadControl.Builder()
        .setBufferDurationsMs(2_500, 15_000, 1_000, 2_000)
        .build()
