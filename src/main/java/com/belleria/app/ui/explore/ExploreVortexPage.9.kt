package com.belleria.app.ui.explore

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

// ── Card ────────────────────────────────────────────────────────────────────
// One explore card: sized by the model and sizeFactor, with image, gradient,
// a white overlay when stacked, and tag pill and lower text when emphasized.
@Composable
private fun ExploreCardItem(
    model: ExploreCardModel,
    sizeFactor: Float,
    modifier: Modifier = Modifier,
    stackDepth: Int = 0,
    emphasized: Boolean = true,
) {
    // Radius factor is sizeFactor/2.42 clamped to 0.82..1.02, then times 1.3. For example,
    // sizeFactor 2.42 gives 14 × 1.3 = 18.2dp, and sizeFactor 1.0 clamps to 0.82, giving about
    // 14.9dp. This must stay in step with scale below.
    val shape = RoundedCornerShape((14f * (sizeFactor / 2.42f).coerceIn(0.82f, 1.02f) * 1.3f).dp)
    val isStacked = stackDepth > 0

    val cardBorderColor = if (isStacked) Color(0xEBFFFFFF) else Color(0x140F172A)
    val cardBgAlpha = if (isStacked) 0.14f else 0.06f
    val imageAlpha = if (isStacked) 0.62f else 1f
    val showBlurLayer = isStacked
    val cardScale = if (isStacked) 1.02f else 1f

    val w = (model.width * sizeFactor).dp
    // Only the height depends on stackDepth through renderHeight; the width comes from the model
    // alone.
    val h = (renderHeight(model, stackDepth) * sizeFactor).dp

    // Same clamped expression as the corner radius, so scale always falls within about 1.07..1.33.
    val scale = (sizeFactor / 2.42f).coerceIn(0.82f, 1.02f) * 1.3f
    val secondLine = unifiedSecondLine(model)

    Box(
        modifier = modifier
            .width(w)
            .height(h)
            .clip(shape)
            .background(Color.White.copy(alpha = cardBgAlpha))
            .border(1.dp, cardBorderColor, shape),
        contentAlignment = Alignment.TopStart,
    ) {
        // ── Image ────────────────────────────────────────────────────────────
        if (model.imageUrl.isNotBlank()) {
            // A blank imageUrl falls back to the local imageRes.
            AsyncImage(
                model = model.imageUrl,
                contentDescription = model.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    // At 1.02 the stacked image overflows the card slightly; the clip(shape) on
                    // the outer Box trims the edges.
                    scaleX = cardScale
                    scaleY = cardScale
                    alpha = imageAlpha
                },
            )
        } else {
            Image(
                painter = painterResource(model.imageRes),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    scaleX = cardScale
                    scaleY = cardScale
                    alpha = imageAlpha
                },
            )
        }

        // An endY of infinity stretches the gradient over the card's full height. The darker stops
        // apply only when the lower text is shown.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.00f),
                            Color.Black.copy(alpha = if (emphasized) 0.26f else 0.14f),
                            Color.Black.copy(alpha = if (emphasized) 0.66f else 0.24f),
                        ),
                        startY = 0f,
                        endY = Float.POSITIVE_INFINITY,
                    ),
                ),
        )

        // ── White overlay for stacked cards ─────────────────────────────────────
        if (showBlurLayer) {
            // This is drawn after the gradient, so it lightens both the image and the gradient.
            Box(Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.28f)))
        }

        // ── Tag pill ───────────────────────────────────────────────────────────
        if (!isStacked && emphasized) {
            // The pill and the lower body show only on cards that are unstacked and emphasized.
            ExploreCardTagPill(
                model = model,
                scale = scale,
                modifier = Modifier.padding(
                    start = (10f * scale).dp,
                    top = (10f * scale).dp,
                ),
            )
        }

        // ── Unified lower content ─────────────────────────────────────────────
        if (!isStacked && emphasized) {
            UnifiedExploreCardLowerBody(
                title = model.title,
                secondLine = secondLine,
                scale = scale,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(),
            )
        }
    }
}
