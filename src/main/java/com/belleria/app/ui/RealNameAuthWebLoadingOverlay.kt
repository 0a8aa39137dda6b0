/*
 * Draws a full-screen loading overlay: a centered card with a text label above a bar that slides
 * back and forth inside a rounded track. An infinite transition drives a 0-to-1 fraction, and the
 * bar's horizontal offset is that fraction times the track space the bar does not cover. Every
 * size and color comes from RealNameAuthWebLoadingSpec. A separate helper uses a case-insensitive
 * substring check to decide whether a URL counts as the auth page.
 */
package com.belleria.app.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RealNameAuthWebLoadingOverlay(modifier: Modifier = Modifier) {
    val spec = RealNameAuthWebLoadingSpec
    val infinite = rememberInfiniteTransition(label = "realNameAuthBoot")
    // RepeatMode.Reverse makes the value go from 0 to 1 and then back from 1 to 0, so one full
    // round trip takes twice SLIDE_ANIMATION_MS (2400 ms with the spec's 1200).
    val slide by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(RealNameAuthWebLoadingSpec.SLIDE_ANIMATION_MS, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        label = "bootBarSlide",
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(spec.pageBackground),
        contentAlignment = Alignment.Center,
    ) {
        // The horizontal padding is applied before widthIn, so the card is capped at 320 dp after
        // the 24 dp margins are taken off. A 360 dp screen gives a 312 dp card, and a 600 dp
        // screen gives a 320 dp card.
        Surface(
            modifier = Modifier
                .padding(horizontal = spec.CARD_HORIZONTAL_MARGIN_DP.dp)
                .widthIn(max = spec.CARD_MAX_WIDTH_DP.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(spec.CARD_CORNER_RADIUS_DP.dp),
            color = spec.cardBackground,
            shadowElevation = 8.dp,
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = spec.CARD_PADDING_HORIZONTAL_DP.dp,
                    vertical = spec.CARD_PADDING_VERTICAL_DP.dp,
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "正在加载…",
                    modifier = Modifier.padding(bottom = spec.LABEL_BOTTOM_MARGIN_DP.dp),
                    color = spec.labelColor,
                    fontSize = spec.LABEL_FONT_SIZE_SP.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // BoxWithConstraints exposes the track's measured maxWidth, which is the card
                // width minus 48 dp of padding, so the bar can size and move in proportion to it.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(spec.TRACK_HEIGHT_DP.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .background(spec.trackColor),
                ) {
                    // For a 264 dp track, the bar is 105.6 dp wide and has 158.4 dp of travel. At
                    // slide 0.5 its left edge sits at 79.2 dp, and at slide 1 its right edge meets
                    // the track's end.
                    val barWidth = maxWidth * spec.BAR_WIDTH_FRACTION
                    val travel = maxWidth - barWidth
                    Box(
                        modifier = Modifier
                            .width(barWidth)
                            .height(spec.TRACK_HEIGHT_DP.dp)
                            .offset(x = travel * slide)
                            .clip(RoundedCornerShape(999.dp))
                            .background(spec.barColor),
                    )
                }
            }
        }
    }
}

/**
 * The match is a case-insensitive substring anywhere in the string, query and fragment included,
 * so both ".../Real-Name-Auth" and "...?next=real-name-auth" return true.
 */
fun isRealNameAuthWebUrl(url: String): Boolean {
    return url.contains("real-name-auth", ignoreCase = true)
}
