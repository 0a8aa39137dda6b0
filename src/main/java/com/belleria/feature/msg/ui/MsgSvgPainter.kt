package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.decode.SvgDecoder
import coil.request.ImageRequest

/**
 * Painter for an SVG under the app's assets, e.g. "/static/msg/chat_more.svg" (the same asset
 * mapping NcIcon uses).
 */
@Composable
internal fun msgSvgPainter(assetPath: String): Painter {
    val context = LocalContext.current
    val model = "file:///android_asset${if (assetPath.startsWith("/")) "" else "/"}$assetPath"
    return rememberAsyncImagePainter(
        ImageRequest.Builder(context)
            .data(model)
            .decoderFactory(SvgDecoder.Factory())
            .build()
    )
}
