/*
 * Loads an image through Coil after rewriting its source string into a bundled-asset URI, an https
 * URL, a display URL from MediaUrlUtils, or the string unchanged, and loads bundled icons by name
 * or path. NcImage resolves the model, builds a request, then draws with AsyncImage or
 * SubcomposeAsyncImage. shouldRenderDrawable gates the onSuccess callback on both paths, and also
 * what is drawn on the subcompose path. Load errors and blocked results are logged only in
 * debuggable builds.
 */
package com.belleria.core.ui.components

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest
import coil.size.Precision
import com.belleria.core.common.media.MediaUrlUtils

@Composable
fun NcImage(
    url: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    maxSizePx: Int? = null,
    crossfade: Boolean = true,
    preserveQuery: Boolean = false,
    loadingContent: @Composable (() -> Unit)? = null,
    errorContent: @Composable (() -> Unit)? = null,
    onSuccess: ((Drawable) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Not wrapped in remember, so it runs on every recomposition, including any asset lookup in
    // resolveImageModel.
    val resolvedModel = resolveImageModel(context, rawUrl = url, preserveQueryForNetwork = preserveQuery)
    val debuggable = isDebuggable(context)
    // preserveQuery also serves as the decodePreserveAlpha flag, so it both keeps URL queries and
    // selects ARGB_8888 decoding.
    val request = remember(resolvedModel, maxSizePx, crossfade, preserveQuery) {
        buildNcImageRequest(
            context = context,
            data = resolvedModel,
            maxSizePx = maxSizePx,
            crossfade = crossfade,
            decodePreserveAlpha = preserveQuery,
        )
    }
    // url is a key because the log messages include it, even though only resolvedModel reaches the
    // request.
    val onState: (AsyncImagePainter.State) -> Unit = remember(url, resolvedModel, maxSizePx, onSuccess, debuggable) {
        { state: AsyncImagePainter.State ->
            when (state) {
                is AsyncImagePainter.State.Success -> {
                    val drawable = state.result.drawable
                    // An oversized success never reaches onSuccess, on either rendering path.
                    if (shouldRenderDrawable(drawable, maxSizePx)) {
                        onSuccess?.invoke(drawable)
                    } else if (debuggable) {
                        Log.w(
                            "NcImage",
                            "Blocked oversized drawable. rawUrl=$url, resolvedModel=$resolvedModel, " +
                                "width=${drawable.intrinsicWidth}, height=${drawable.intrinsicHeight}, maxSizePx=$maxSizePx",
                        )
                    }
                }
                is AsyncImagePainter.State.Error -> {
                    if (debuggable) {
                        Log.e(
                            "NcImage",
                            "Load failed. rawUrl=$url, resolvedModel=$resolvedModel, throwable=${state.result.throwable.message}",
                            state.result.throwable,
                        )
                    }
                }
                else -> Unit
            }
        }
    }

    // On this path no loading or error content is shown, and an oversized result is still drawn;
    // only onSuccess is withheld.
    if (preserveQuery && maxSizePx == null) {
        AsyncImage(
            model = request,
            contentDescription = contentDescription,
            modifier = modifier,
            onState = onState,
            contentScale = contentScale,
        )
    } else {
        SubcomposeAsyncImage(
            model = request,
            contentDescription = contentDescription,
            modifier = modifier,
            transform = { it },
            onState = onState,
            contentScale = contentScale,
        ) {
            when (val state = painter.state) {
                is AsyncImagePainter.State.Loading -> loadingContent?.invoke()
                is AsyncImagePainter.State.Error -> errorContent?.invoke()
                is AsyncImagePainter.State.Success -> {
                    if (shouldRenderDrawable(state.result.drawable, maxSizePx)) {
                        SubcomposeAsyncImageContent()
                    } else {
                        // Oversized results fall back to the error content.
                        errorContent?.invoke()
                    }
                }
                else -> Unit
            }
        }
    }
}

private fun buildNcImageRequest(
    context: Context,
    data: Any,
    maxSizePx: Int?,
    crossfade: Boolean,
    decodePreserveAlpha: Boolean,
): ImageRequest {
    val builder = ImageRequest.Builder(context)
        .data(data)
    // Only applies when uncapped: with maxSizePx set, the block below replaces the config with
    // RGB_565, which has no alpha channel.
    if (decodePreserveAlpha && maxSizePx == null) {
        builder
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .allowHardware(false)
    }
    // Bounds decoding to roughly maxSizePx per side; INEXACT lets Coil decode at a size that need
    // not match exactly.
    if (maxSizePx != null) {
        builder
            .size(maxSizePx)
            .precision(Precision.INEXACT)
            .allowHardware(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
    }
    return builder.crossfade(crossfade).build()
}

private fun resolveImageModel(
    context: Context,
    rawUrl: String,
    preserveQueryForNetwork: Boolean,
): Any {
    // Only absolute http(s) URLs keep their query; every other case strips it below.
    if (preserveQueryForNetwork) {
        val trimmed = rawUrl.trim()
        if (
            trimmed.startsWith("http://", ignoreCase = true) ||
            trimmed.startsWith("https://", ignoreCase = true)
        ) {
            return trimmed
        }
    }
    val normalized = rawUrl.substringBefore("?")
    if (normalized.startsWith("/static/")) {
        return "file:///android_asset$normalized"
    }
    if (normalized.startsWith("//")) {
        return "https:${rawUrl}"
    }
    val marker = "/miniprogram/assets/"
    val markerIndex = normalized.indexOf(marker)
    if (markerIndex >= 0) {
        val relative = normalized.substring(markerIndex + marker.length)
        val assetPath = "static/$relative"
        if (assetExists(context, assetPath)) {
            return "file:///android_asset/$assetPath"
        }
    } else if (normalized.startsWith("/")) {
        // Root-relative object paths are resolved for display by MediaUrlUtils.
        return MediaUrlUtils.resolveRelativeObjectUrlForDisplay(rawUrl)
    }
    return rawUrl
}

/**
 * Any exception from opening, including a missing file, counts as absent.
 */
private fun assetExists(context: Context, assetPath: String): Boolean {
    return try {
        context.assets.open(assetPath).close()
        true
    } catch (_: Exception) {
        false
    }
}

private fun isDebuggable(context: Context): Boolean {
    // Debug logging in NcImage depends on this bit of the manifest flags.
    return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}

private fun shouldRenderDrawable(drawable: Drawable, maxSizePx: Int?): Boolean {
    val width = drawable.intrinsicWidth
    val height = drawable.intrinsicHeight
    // Drawables with no intrinsic size report values ≤ 0 and are always allowed.
    if (width <= 0 || height <= 0) return true
    // With maxSizePx = 100: the side limit is 800 and the budget is 640,000 pixels, so a 900x100
    // result is rejected on its side. Uncapped, a 5000x5000 image (25,000,000 pixels) passes the
    // 8192 side limit but fails the 20,000,000 budget.
    val maxSide = if (maxSizePx != null) maxSizePx * 8 else 8192
    val pixelBudget = if (maxSizePx != null) {
        maxSizePx.toLong() * maxSizePx.toLong() * 64L
    } else {
        20_000_000L
    }
    return width <= maxSide && height <= maxSide && (width.toLong() * height.toLong()) <= pixelBudget
}

@Composable
fun NcIcon(
    name: String = "",
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    tint: Color? = null,
    /** Same as [name], under the name some screens use. */
    assetPath: String = name,
) {
    val context = LocalContext.current
    val modelPath = if (assetPath.contains("/")) {
        "file:///android_asset${if (assetPath.startsWith("/")) "" else "/"}$assetPath"
    } else {
        "file:///android_asset/static/$assetPath.svg"
    }

    // Built on every composition, because it is not remembered.
    val request = ImageRequest.Builder(context)
        .data(modelPath)
        .build()

    // When tint is given, it recolours every drawn pixel; Fit keeps the whole icon visible.
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Fit,
        colorFilter = tint?.let { ColorFilter.tint(it) },
    )
}
