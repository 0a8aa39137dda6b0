/*
 * Overlays one feed row's video: the player view is composed only while the store is bound to this
 * row's signal id, and the cropped poster covers it until the store reports a first rendered
 * frame.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.AspectRatioFrameLayout
import coil.compose.AsyncImage

/**
 * 列表行内视频层：[store] 的播放器绑定到 [signalId] 时显示画面；首帧渲染前盖着封面 [posterUrl]。
 */
@Composable
internal fun SignalFeedInlinePlayerHost(
    signalId: String,
    posterUrl: String?,
    store: SignalVideoPlayerStore,
    modifier: Modifier = Modifier,
) {
    val bound = store.boundSignalId == signalId
    Box(modifier) {
        if (bound) {
            // update assigns the player to the reused view only when the store holds a different
            // instance, so an unchanged player is not reassigned.
            AndroidView(
                factory = { ctx -> createTexturePlayerView(ctx, store.player, AspectRatioFrameLayout.RESIZE_MODE_ZOOM) },
                update = { view -> if (view.player !== store.player) view.player = store.player },
                modifier = Modifier.fillMaxSize(),
            )
        }
        // Bound with no frame yet shows both layers with the poster on top; unbound shows only the
        // poster; a blank URL shows no poster at all.
        if ((!bound || !store.hasRenderedFirstFrame) && !posterUrl.isNullOrBlank()) {
            AsyncImage(model = posterUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
    }
}
