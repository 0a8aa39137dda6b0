/*
 * Draws a like control: a heart icon in one of three visual modes, an optional count label, and a
 * short burst of particles that rise and spread out above the icon. SignalFeedLikeControl keeps
 * per-key animation state. Its LaunchedEffect decides whether a new burstNonce should play, builds
 * the particles with makeBurstParticles and animates a progress value. LikeIconBurstLayout reads
 * that progress on each frame and places every particle away from the icon's centre. A burst plays
 * only when kind is Burst and burstNonce rises above the last value the control recorded.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcIcon
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

private const val WATCH_FEED_LIKE_ACTIVE_ASSET = "/static/profile-source/watch-action-heart-active.svg"
private const val WATCH_FEED_LIKE_OUTLINE_ASSET = "/static/profile-source/watch-action-heart.svg"
/**
 * Size in dp for each remote burst image; the control passes it through as imageSize.
 */
private const val BURST_REMOTE_IMAGE_DP = 72f

private val ImDemoHeartActive = Color(0xFFEF4444)
private val ImDemoMuted = Color(0xFF8991A2)

/**
 * Output is fully determined by the seed and the URL list, so the same inputs always give the same
 * particles. There is one particle per URL, or four when the list is empty, and a seed of zero or
 * below is treated as 1. The layout reads driftX and lift as dp and multiplies them by the burst
 * progress.
 */
private fun makeBurstParticles(seedInput: Int, imageUrls: List<String>): List<BurstParticle> {
    val seed = if (seedInput > 0) seedInput else 1
    val urlCount = imageUrls.size
    val count = if (urlCount > 0) urlCount else 4
    return List(count) { index ->
        val driftX: Float
        val lift: Float
        if (urlCount > 0) {
            // Spreads particles evenly across the width. With 3 URLs and spread 96, index 0 has
            // xNorm about 0.167, so its base drift is about -32, plus a sine jitter within ±10.
            val xNorm = (index + 0.5f) / count.toFloat()
            // Spread grows by 6 for each URL, up to six URLs, so it ranges from 84 to a cap of
            // 114.
            val spreadPx = 78f + min(urlCount, 6) * 6f
            driftX = (xNorm - 0.5f) * spreadPx + (sin(seed * 3.17 + index * 1.71) * 10).toFloat()
            // The index term adds 0, 10, 20 or 30 and the cosine term adds 0 to 32, so lift stays
            // between 50 and 112.
            lift = 50f + (index % 4) * 10f + abs(cos(seed * 2.11 + index * 1.9)).toFloat() * 32f
        } else {
            // With no URLs, drift is a pseudo-random value between -22 and 22.
            driftX = ((abs(sin(seed * 12.9898 + index * 78.233)) - 0.5) * 44).toFloat()
            // Lift without URLs lies between 58 and 92.
            lift = (58 + abs(cos(seed * 4.789 + index * 2.1)) * 34).toFloat()
        }
        // With no URLs the image is an empty string, so the layout falls through to the glyph
        // branch for this particle.
        val imageUrl = if (urlCount > 0) imageUrls[index].trim() else ""
        // The third argument joins seed and index; seed 7 and index 2 give "7_2".
        BurstParticle(
            driftX,
            lift,
            "${seed}_$index",
            imageUrl,
        )
    }
}

/**
 * Content order is fixed: every particle first, then exactly one icon for the mode. The measure
 * block depends on this, because it treats measurables[particles.size] as the icon. Adding or
 * reordering children would break that indexing.
 */
@Composable
private fun LikeIconBurstLayout(
    width: Dp,
    height: Dp,
    liked: Boolean,
    mode: SignalFeedLikeVisualMode,
    iconWidth: Dp,
    iconHeight: Dp,
    iconScale: Float,
    particles: List<BurstParticle>,
    usesRemoteImages: Boolean,
    burstProgress: Float,
    glyph: SignalFeedLikeBurstGlyph,
    imageSize: Dp,
) {
    val density = LocalDensity.current
    val widthPx = with(density) { width.roundToPx() }
    val heightPx = with(density) { height.roundToPx() }
    // Remote images grow from 0.72 to 1.54 over the burst, and glyph particles grow from 0.58 to
    // 1.53.
    val burstScale = if (usesRemoteImages) {
        0.72f + burstProgress * 0.82f
    } else {
        0.58f + burstProgress * 0.95f
    }
    // Particles fade linearly from fully opaque to invisible. The clamp keeps alpha valid if
    // progress ever leaves 0..1.
    val burstAlpha = (1f - burstProgress).coerceIn(0f, 1f)
    // The layout keeps its own size and turns off clipping, so particles placed far above the
    // centre are still drawn.
    Layout(
        content = {
            particles.forEach { particle ->
                Box(
                    modifier = Modifier
                        .alpha(burstAlpha)
                        .graphicsLayer {
                            scaleX = burstScale
                            scaleY = burstScale
                        },
                ) {
                    when {
                        // A particle with a non-blank URL always shows its image, whatever the
                        // glyph setting.
                        particle.imageUrl.trim().isNotEmpty() ->
                            AsyncImage(
                                model = particle.imageUrl.trim(),
                                contentDescription = null,
                                modifier = Modifier.size(imageSize),
                                contentScale = ContentScale.Fit,
                            )

                        // The emoji appears only for particles without an image; every other glyph
                        // falls back to the heart asset.
                        glyph == SignalFeedLikeBurstGlyph.GrinEmoji ->
                            Text(text = "\uD83D\uDE0B", fontSize = 24.sp, lineHeight = 28.sp)

                        else ->
                            NcIcon(
                                assetPath = WATCH_FEED_LIKE_ACTIVE_ASSET,
                                modifier = Modifier.size(18.dp),
                                contentDescription = null,
                                tint = ImDemoHeartActive,
                            )
                    }
                }
            }
            when (mode) {
                // In this mode the asset swaps with the liked state and uses the caller's icon
                // width and height.
                SignalFeedLikeVisualMode.ImDemoHeartSvg ->
                    NcIcon(
                        assetPath = if (liked) {
                            WATCH_FEED_LIKE_ACTIVE_ASSET
                        } else {
                            WATCH_FEED_LIKE_OUTLINE_ASSET
                        },
                        modifier = Modifier
                            .size(iconWidth, iconHeight)
                            .graphicsLayer {
                                scaleX = iconScale
                                scaleY = iconScale
                            },
                        contentDescription = "赞",
                        tint = null,
                    )

                // Both square modes ignore iconWidth and iconHeight and draw a fixed 18dp icon.
                SignalFeedLikeVisualMode.SquareLightHeartSymbol ->
                    Icon(
                        imageVector = if (liked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                        contentDescription = "赞",
                        modifier = Modifier
                            .size(18.dp)
                            .graphicsLayer {
                                scaleX = iconScale
                                scaleY = iconScale
                            },
                        tint = if (liked) Color(0xFFF87171) else ImDemoMuted,
                    )

                SignalFeedLikeVisualMode.SquareDarkHeartSymbol ->
                    Icon(
                        imageVector = if (liked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                        contentDescription = "赞",
                        modifier = Modifier
                            .size(18.dp)
                            .graphicsLayer {
                                scaleX = iconScale
                                scaleY = iconScale
                            },
                        tint = if (liked) ImDemoHeartActive else Color(0xFF94A3B8),
                    )
            }
        },
        modifier = Modifier
            .size(width, height)
            .graphicsLayer { clip = false },
    ) { measurables, constraints ->
        // Particles are measured nearly unbounded; the last measurable is the like icon itself.
        val looseConstraints = Constraints(
            maxWidth = 4096,
            maxHeight = 4096,
        )
        // Particles are measured in the same order as the content, so each index matches its
        // placeable.
        val particlePlaceables = particles.mapIndexed { index, _ ->
            measurables[index].measure(looseConstraints)
        }
        // The icon is limited to the layout's own pixel size.
        val iconPlaceable = measurables[particles.size].measure(
            Constraints(
                maxWidth = widthPx,
                maxHeight = heightPx,
                minWidth = 0,
                minHeight = 0,
            ),
        )
        // The layout reports exactly width by height whatever the parent offers, so particles
        // extend past it only visually.
        layout(widthPx, heightPx) {
            val centerX = widthPx / 2
            val centerY = heightPx / 2
            particles.forEachIndexed { index, particle ->
                val placeable = particlePlaceables[index]
                // At progress 0 the drift is zero and the lift is -14dp, so particles start 14dp
                // above centre. At progress 1 with lift 80 they end 94dp above centre. A negative
                // y moves a particle up.
                val driftPx = with(density) { (particle.driftX * burstProgress).dp.roundToPx() }
                val liftPx = with(density) { (-14f - particle.lift * burstProgress).dp.roundToPx() }
                placeable.placeRelative(
                    x = centerX - placeable.width / 2 + driftPx,
                    y = centerY - placeable.height / 2 + liftPx,
                )
            }
            iconPlaceable.placeRelative(
                x = centerX - iconPlaceable.width / 2,
                y = centerY - iconPlaceable.height / 2,
            )
        }
    }
}

/**
 * Only a liked value of 1 counts as liked. To show a burst, set kind to Burst and raise
 * burstNonce. Changing likeKey resets all remembered animation state.
 */
@Composable
fun SignalFeedLikeControl(
    liked: Int,
    countLabel: String,
    mode: SignalFeedLikeVisualMode = SignalFeedLikeVisualMode.ImDemoHeartSvg,
    kind: SignalFeedLikeAnimationKind = SignalFeedLikeAnimationKind.None,
    glyph: SignalFeedLikeBurstGlyph = SignalFeedLikeBurstGlyph.Heart,
    burstNonce: Int = 0,
    burstImageUrls: List<String> = emptyList(),
    likeKey: String = "",
    iconSize: Dp = 20.dp,
    width: Dp? = null,
    height: Dp? = null,
    highlighted: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val likedOn = liked == 1
    // A blank key maps to a fixed fallback key, so empty and whitespace-only keys share the same
    // state.
    val controlKey = likeKey.ifBlank { "__like__" }
    // The cell starts at -1. A control that first appears with burstNonce already at 5 and kind
    // Burst therefore plays a burst at once.
    val burstNonceCell = remember(controlKey) { mutableIntStateOf(-1) }
    // This is the scale passed to the icon as iconScale. It is reset to 1 whenever a burst starts.
    val activeIcon = remember(controlKey) { Animatable(1f) }
    val burstProgress = remember(controlKey) { Animatable(0f) }
    val activeParticles = remember(controlKey) { mutableStateOf(emptyList<BurstParticle>()) }
    val burstUsesImages = remember(controlKey) { mutableStateOf(false) }
    // These updated-state holders let the running effect read the latest kind, glyph and URLs
    // without being restarted by glyph changes.
    val animationKind = rememberUpdatedState(kind)
    val animationGlyph = rememberUpdatedState(glyph)
    val animationBurstImageUrls = rememberUpdatedState(burstImageUrls)

    // Restarts whenever the key, nonce, kind or URL list changes, but plays only when the nonce
    // has grown past the last one recorded. A restart caused by new URLs or a new kind with the
    // same nonce does not replay the burst, and any burst still in flight is cleared.
    LaunchedEffect(controlKey, burstNonce, kind, burstImageUrls) {
        // Every restart first clears any burst still on screen.
        activeParticles.value = emptyList()
        burstProgress.snapTo(0f)
        // Any other kind still records the nonce. For example, nonce 3 arrives while kind is None;
        // switching to Burst with nonce 3 then does not replay.
        if (animationKind.value != SignalFeedLikeAnimationKind.Burst) {
            burstNonceCell.intValue = burstNonce
            return@LaunchedEffect
        }
        val prev = burstNonceCell.intValue
        // With prev 2 and nonce 3 the burst plays. If the nonce later drops to 1, nothing plays,
        // but the cell becomes 1, so a later 2 plays.
        val shouldPlay = prev < burstNonce && burstNonce > 0
        burstNonceCell.intValue = burstNonce
        if (shouldPlay.not()) return@LaunchedEffect

        val seed = if (burstNonce > 0) burstNonce else 1
        // Blank URLs are dropped first, so the particle count and spread reflect only usable URLs.
        val normalizedBurstUrls = animationBurstImageUrls.value
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        burstUsesImages.value = normalizedBurstUrls.isNotEmpty()
        activeParticles.value = makeBurstParticles(seed, normalizedBurstUrls)
        // coroutineScope waits for the launched animation. If the effect restarts during the
        // burst, the animation is cancelled and the restart clears the particles.
        coroutineScope {
            activeIcon.snapTo(1f)
            launch {
                burstProgress.snapTo(0f)
                burstProgress.animateTo(
                    1f,
                    tween(durationMillis = 780, easing = FastOutSlowInEasing),
                )
                // After the 780 ms tween the particles are removed and progress returns to 0,
                // ready for the next burst.
                activeParticles.value = emptyList()
                burstProgress.snapTo(0f)
            }
        }
    }

    // When width or height is not given, the hit box falls back to iconSize.
    val hitW = width ?: iconSize
    val hitH = height ?: iconSize
    // A highlighted ImDemoHeartSvg control takes the hit height. Otherwise SquareLightHeartSymbol
    // uses 34dp and SquareDarkHeartSymbol uses 44dp.
    val iconH = when {
        highlighted && mode == SignalFeedLikeVisualMode.ImDemoHeartSvg -> hitH
        mode == SignalFeedLikeVisualMode.SquareLightHeartSymbol -> 34.dp
        else -> 44.dp
    }
    val spacerW = when (mode) {
        SignalFeedLikeVisualMode.SquareLightHeartSymbol -> 4.dp
        SignalFeedLikeVisualMode.SquareDarkHeartSymbol -> 5.dp
        SignalFeedLikeVisualMode.ImDemoHeartSvg -> 3.dp
    }
    val particles = activeParticles.value
    val burstProgressValue = burstProgress.value
    val burstGlyph = animationGlyph.value
    val burstImageSize = BURST_REMOTE_IMAGE_DP.dp
    val isImDemo = mode == SignalFeedLikeVisualMode.ImDemoHeartSvg
    // A full hit box sets an exact height and no padding. Otherwise the row gets minimum sizes,
    // and ImDemoHeartSvg also gets a 44dp minimum width and 4dp/8dp side padding.
    val useFullHitBox = highlighted && isImDemo
    Row(
        modifier = modifier
            .then(
                if (useFullHitBox) {
                    Modifier.height(iconH)
                } else {
                    Modifier.defaultMinSize(
                        minWidth = if (isImDemo) 44.dp else 0.dp,
                        minHeight = iconH,
                    )
                },
            )
            .then(if (isImDemo && useFullHitBox.not()) Modifier.padding(start = 4.dp, end = 8.dp) else Modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The square modes always use a 20dp-wide burst layout. The height is always iconH, so
        // particles are centred on the row's height.
        LikeIconBurstLayout(
            width = if (isImDemo) hitW else 20.dp,
            height = iconH,
            liked = likedOn,
            mode = mode,
            iconWidth = if (isImDemo) hitW else 20.dp,
            iconHeight = if (isImDemo) hitH else 20.dp,
            iconScale = activeIcon.value,
            particles = particles,
            usesRemoteImages = burstUsesImages.value,
            burstProgress = burstProgressValue,
            glyph = burstGlyph,
            imageSize = burstImageSize,
        )
        // A highlighted ImDemoHeartSvg control keeps the count slot even with an empty label. In
        // that case "0" is drawn at zero alpha, which holds the slot width and keeps the row from
        // shifting when a count appears.
        val shouldShowCount = countLabel.isNotEmpty() || (highlighted && isImDemo)
        if (shouldShowCount) {
            Spacer(modifier = Modifier.size(spacerW))
            val countColor = when (mode) {
                SignalFeedLikeVisualMode.ImDemoHeartSvg ->
                    if (likedOn) ImDemoHeartActive else ImDemoMuted
                SignalFeedLikeVisualMode.SquareLightHeartSymbol ->
                    if (likedOn) Color(0xFFF87171) else ImDemoMuted
                SignalFeedLikeVisualMode.SquareDarkHeartSymbol -> NcColors.textSlate
            }
            // Count text is 12sp for SquareLightHeartSymbol and 13sp otherwise. It is semibold
            // only for ImDemoHeartSvg.
            val countStyle = watchFeedActionCountTextStyle(
                textColor = countColor,
                fontSize = (if (mode == SignalFeedLikeVisualMode.SquareLightHeartSymbol) 12 else 13).sp,
                fontWeight = if (isImDemo) FontWeight.SemiBold else FontWeight.Normal,
            )
            Text(
                text = countLabel.ifEmpty { "0" },
                modifier = Modifier
                    .defaultMinSize(minWidth = WatchFeedActionLayoutSpecs.CountSlotMinWidth)
                    .alpha(if (countLabel.isNotEmpty()) 1f else 0f),
                style = countStyle,
            )
        }
    }
}
