package com.belleria.core.ui.jiaozi

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.belleria.core.ui.R

/**
 * Circular framed 2D image. [size] is the **outer diameter**; the composite is clipped to a circle.
 */
@Composable
fun NcJiaoziIpGlyph(
    size: Dp,
    modifier: Modifier = Modifier,
    contentDescription: String = "交子",
) {
    // `clip` stays on the **outer** frame, applied after `size`.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape),
    ) {
        // `Crop` fills the circular frame.
        // `offset` shifts the art **right** by 12% of the diameter.
        Image(
            painter = painterResource(R.drawable.aichat_hero_ip),
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxSize()
                .offset(x = size * 0.12f)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Compact mascot glyph using **jiaozi_orb_ip**.
 *
 * When [animated] is true, plays **jiaozi_orb_ip_anim** via **Coil**, with the static image as
 * placeholder, error and fallback. Does not read the reduce-motion preference — caller decides.
 */
@Composable
fun NcJiaoziOrbGlyph(
    size: Dp,
    modifier: Modifier = Modifier,
    contentDescription: String = "交子",
    animated: Boolean = false,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // Loaded before the branch so one painter serves both the static Image and Coil's placeholder,
    // error and fallback states.
    val staticPainter = painterResource(R.drawable.jiaozi_orb_ip)
    // The static path starts no Coil request, so the animated resource is loaded only when
    // animated is true.
    if (!animated) {
        Image(
            painter = staticPainter,
            contentDescription = contentDescription,
            modifier = modifier.size(size),
            contentScale = contentScale,
        )
    } else {
        // Read only in the animated branch, where ImageRequest.Builder needs a Context. Both
        // branches apply the caller's modifier with the same size, so toggling animated keeps the
        // box unchanged.
        val context = LocalContext.current
        // Crossfade and memory caching are both off for this request.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(R.drawable.jiaozi_orb_ip_anim)
                .crossfade(false)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .build(),
            contentDescription = contentDescription,
            modifier = modifier.size(size),
            // Until the animation loads, show static on the same box.
            placeholder = staticPainter,
            error = staticPainter,
            fallback = staticPainter,
            contentScale = contentScale,
        )
    }
}
