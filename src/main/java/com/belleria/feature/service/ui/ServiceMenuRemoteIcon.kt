package com.belleria.feature.service.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.belleria.core.ui.components.NcImage

/**
 * Renders a Service module menu icon from a URL.
 * SVG icons are loaded through [AsyncImage] and tinted white; other formats use [NcImage].
 * An empty spacer is shown when the URL cannot be resolved.
 */
@Composable
fun ServiceMenuRemoteIcon(
    iconUrl: String,
    modifier: Modifier = Modifier,
) {
    // Resolution reruns only when iconUrl changes.
    val resolved = remember(iconUrl) { ServiceMenuIconUrlResolver.resolve(iconUrl) }
    when {
        // Unresolvable input still takes the space the modifier gives, so the layout does not
        // shift.
        resolved == null -> Spacer(modifier)
        // SVG icons are drawn with a white tint through AsyncImage; all other formats go to
        // NcImage untinted, with crossfade.
        remember(resolved) { ServiceMenuIconUrlResolver.isSvg(resolved) } -> {
            val context = LocalContext.current
            // The request is rebuilt only when the resolved URL changes, so AsyncImage gets the
            // same model across recompositions.
            val request = remember(resolved) {
                ImageRequest.Builder(context)
                    .data(resolved)
                    .build()
            }
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(Color.White),
            )
        }
        else -> NcImage(
            url = resolved,
            modifier = modifier,
            contentDescription = null,
            contentScale = ContentScale.Fit,
            crossfade = true,
        )
    }
}
