/*
 * Shows a feed cover image. The slot selects an image usage, the raw media URL is processed for
 * that usage, and the processed URL is loaded asynchronously and cropped to fill the given
 * modifier's bounds.
 */
package com.belleria.core.ui.signal

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.belleria.core.common.media.MediaUrlUtils

/**
 * 信息流媒资封面：按 [slot] 选择图片用途处理 [mediaUrl] 后，以裁剪方式加载。
 *
 * @param mediaUrl 处理前的媒资地址
 */
@Composable
internal fun NcWatchingFeedListCoverImage(
    mediaUrl: String,
    slot: WatchingFeedListImageSlot,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    // This `when` is an expression, so it must cover every slot; a new slot value needs its own
    // usage here or the code will not compile.
    val usage = when (slot) {
        WatchingFeedListImageSlot.GridCell -> MediaUrlUtils.SignalImageUsage.FeedMediaGrid
        WatchingFeedListImageSlot.HeroRow -> MediaUrlUtils.SignalImageUsage.FeedMediaHero
    }
    // The URL is processed again on each recomposition; only the processed result reaches the
    // image loader.
    val processed = MediaUrlUtils.processedImageUrl(mediaUrl, usage)
    AsyncImage(
        model = processed,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
}
