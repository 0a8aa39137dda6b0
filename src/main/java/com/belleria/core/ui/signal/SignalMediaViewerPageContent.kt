/*
 * Renders a single page of the fullscreen viewer's pager, choosing by index one URL from the full
 * list.
 */
package com.belleria.core.ui.signal

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.NcVideoPlayer

/** 全屏查看器的分页内容：视频链接用播放器，其余按图片适配显示。 */
@Composable
internal fun SignalMediaViewerPage(urls: List<String>, page: Int) {
    // page must be a valid index into urls. Nothing here checks it, so an out-of-range page
    // throws.
    val url = urls[page]
    if (MediaUrlUtils.isVideoUrl(url)) {
        NcVideoPlayer(url, null, Modifier.fillMaxSize())
    } else {
        AsyncImage(
            model = url,
            contentDescription = "大图 ${page + 1}/${urls.size}",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
}
