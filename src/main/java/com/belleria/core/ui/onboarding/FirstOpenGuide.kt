/*
 * Draws a coach-mark overlay for one onboarding step: it darkens the screen except for a padded
 * cut-out around the target rectangle, outlines that cut-out, and places a card with the step's
 * title, body and button next to it. Placement is computed in pixels from the layout constraints,
 * then converted to dp for the modifiers. The card's height starts as a fixed estimate and is
 * replaced by its measured height once laid out, so the position is recomputed on the next
 * composition. A full-screen click catcher under the card absorbs taps everywhere else.
 */
package com.belleria.core.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max
import kotlin.math.min

@Composable
fun FirstOpenGuideCoachLayer(
    stepIndex: Int,
    target: Rect?,
    onPrimaryClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An unknown step index or a missing target draws nothing at all, not even the scrim.
    val meta = FirstOpenGuideSteps.metaFor(stepIndex) ?: return
    val rect = target ?: return
    BoxWithConstraints(modifier.fillMaxSize()) {
        val density = LocalDensity.current
        val w = constraints.maxWidth.toFloat()
        val h = constraints.maxHeight.toFloat()
        val pad = with(density) { 12.dp.toPx() }
        val cardW = with(density) { 270.dp.toPx() }
        // Remembered so the measured height from onGloballyPositioned survives recomposition;
        // 176dp is only the first guess used before the card has been measured.
        var cardH by remember { mutableFloatStateOf(with(density) { 176.dp.toPx() }) }

        // The cut-out grows 8dp past the target on each side but is clamped to stay 12dp inside
        // the screen; e.g. at density 3 a target with top 10px gives holeTop = max(36, 10 - 24) =
        // 36.
        val holeLeft = max(pad, rect.left - with(density) { 8.dp.toPx() })
        val holeTop = max(pad, rect.top - with(density) { 8.dp.toPx() })
        val holeRight = min(w - pad, rect.right + with(density) { 8.dp.toPx() })
        val holeBottom = min(h - pad, rect.bottom + with(density) { 8.dp.toPx() })
        // Clamped to zero so a target lying entirely in the screen margin yields an empty hole
        // rather than a negative size.
        val holeW = (holeRight - holeLeft).coerceAtLeast(0f)
        val holeH = (holeBottom - holeTop).coerceAtLeast(0f)

        // Centres the card horizontally on the hole, then keeps it at least pad from both screen
        // edges.
        var cardLeftPx = ((holeLeft + holeRight) / 2f - cardW / 2f).coerceIn(pad, w - pad - cardW)
        // Card goes below the highlighted area if it fits, else above, else pinned to the bottom edge
        val belowTop = holeBottom + pad
        // Example at density 3 with h = 2000: hole 1476..1724 and cardH 528 give belowTop 1760,
        // and 1760 + 528 exceeds 1964, so it does not fit below; aboveTop = 1476 - 36 - 528 = 912
        // is at least 36, so the card goes above at 912.
        val aboveTop = holeTop - pad - cardH
        val fitsBelow = belowTop + cardH <= h - pad
        val fitsAbove = aboveTop >= pad
        var cardTopPx = when {
            fitsBelow -> belowTop
            fitsAbove -> aboveTop
            else -> (h - pad - cardH).coerceAtLeast(pad)
        }
        val overlapsX = (cardLeftPx < holeRight) && (cardLeftPx + cardW > holeLeft)
        val overlapsY = (cardTopPx < holeBottom) && (cardTopPx + cardH > holeTop)
        if (overlapsX && overlapsY) {
            cardTopPx = when {
                fitsAbove -> aboveTop
                fitsBelow -> belowTop
                else -> cardTopPx
            }
        }

        // Padding, width and height modifiers take Dp, so every pixel result is converted with the
        // same density.
        val holeLeftDp = with(density) { holeLeft.toDp() }
        val holeTopDp = with(density) { holeTop.toDp() }
        val holeWidthDp = with(density) { holeW.toDp() }
        val holeHeightDp = with(density) { holeH.toDp() }
        val cardLeftDp = with(density) { cardLeftPx.toDp() }
        val cardTopDp = with(density) { cardTopPx.toDp() }

        // Swallows touches outside the card
        val guideInteractionSource = remember { MutableInteractionSource() }
        // Drawn first, so the scrim and card sit above it; taps that reach it, including ones
        // inside the hole, do nothing and do not reach the screen underneath.
        Box(
            Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = guideInteractionSource,
                    indication = null,
                    onClick = {},
                ),
        )
        // Builds the scrim from four strips around the hole: a full-width band above, a row with
        // left and right pieces at hole height, and a band filling the rest below.
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(holeTopDp)
                    .background(Color(0xA6000000)),
            )
            Row(
                Modifier.height(holeHeightDp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    Modifier
                        .width(holeLeftDp)
                        .fillMaxHeight()
                        .background(Color(0xA6000000)),
                )
                // Left transparent so the target shows through.
                Box(
                    Modifier
                        .width(holeWidthDp)
                        .fillMaxHeight(),
                )
                // fillMaxWidth inside the Row takes whatever width remains after the left strip
                // and the hole.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(Color(0xA6000000)),
                )
            }
            // weight(1f) makes this band take all height left under the hole row.
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color(0xA6000000)),
            )
        }

        // Offset by padding from the top-left so the outline lines up exactly with the transparent
        // gap in the scrim.
        Box(
            Modifier
                .padding(start = holeLeftDp, top = holeTopDp)
                .width(holeWidthDp)
                .height(holeHeightDp)
                .border(2.dp, Color(0xFF7AA2FF), RoundedCornerShape(14.dp)),
        )

        // The 270.dp width here must match cardW, which the placement math uses for centring and
        // edge clamping.
        Column(
            Modifier
                .padding(start = cardLeftDp, top = cardTopDp)
                .width(270.dp)
                .onGloballyPositioned { coords: LayoutCoordinates ->
                    cardH = coords.size.height.toFloat()
                }
                .background(Color(0xFF181B2B), RoundedCornerShape(16.dp))
                .border(1.dp, Color(0x337FA5FF), RoundedCornerShape(16.dp))
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
        ) {
            Text(
                meta.title,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                meta.body,
                color = Color(0xFFE7ECFF),
                fontSize = 14.sp,
                lineHeight = 21.sp,
            )
            // The very large corner radius gives a pill shape; only this button calls
            // onPrimaryClick, so moving between steps is left to the caller.
            Box(
                Modifier
                    .align(Alignment.End)
                    .background(Color(0xFF4D78F6), RoundedCornerShape(999.dp))
                    .clickable(onClick = onPrimaryClick)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                Text(
                    meta.button,
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
