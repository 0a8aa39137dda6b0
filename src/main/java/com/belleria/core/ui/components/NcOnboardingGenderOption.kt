/*
 * Draws a tappable onboarding choice: a 90dp circular chip holding a gender symbol, with a title
 * underneath. The selected flag drives the chip's outer ring, the inner disc colours, the symbol
 * colour and a check badge at the corner. The caller keeps the selection state and supplies
 * onClick, and nothing here is remembered between recompositions. The male symbol is drawn on a
 * Canvas by the private helper, while the female one is a text glyph, and both use the same pair
 * of selected and unselected colours.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens

private val GenderIndigo = SocialDesignTokens.PRIMARY600
private val GenderIndigoGradient = Brush.linearGradient(
    listOf(SocialDesignTokens.PRIMARY600, SocialDesignTokens.PRIMARY700),
)
private val GenderUnselectedSymbol = Color(0xFFA8B0BA)
private val GenderChipBorder = Color(0xFFE2E8F0)
/**
 * Each Selected/Unselected pair below is chosen by the selected flag, for the inner disc fill and
 * its 1dp border.
 */
private val GenderSymbolFillSelected = Color(0x2E535DFF)
private val GenderSymbolFillUnselected = Color(0xFFEDF0F4)
private val GenderSymbolStrokeSelected = Color(0x42535DFF)
private val GenderSymbolStrokeUnselected = Color(0xFFD7DDE4)

@Composable
fun NcOnboardingGenderOption(
    title: String,
    selected: Boolean,
    isMale: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The click sits on the whole column, so tapping either the chip or the title fires onClick.
    Column(
        modifier = modifier
            .width(104.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(modifier = Modifier.size(90.dp)) {
            // For the selected state, the order of background, then padding, then background
            // matters: the gradient fills the 90dp circle and the 5dp padding shrinks the white
            // disc to 80dp, so only a 5dp gradient ring shows. Unselected uses a 1dp grey border
            // instead.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .then(
                        if (selected) {
                            Modifier
                                .background(GenderIndigoGradient, CircleShape)
                                .padding(5.dp)
                                .background(Color.White, CircleShape)
                        } else {
                            Modifier
                                .background(Color.White, CircleShape)
                                .border(1.dp, GenderChipBorder, CircleShape)
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(58.dp)
                        .background(
                            if (selected) GenderSymbolFillSelected else GenderSymbolFillUnselected,
                            CircleShape,
                        )
                        .border(
                            1.dp,
                            if (selected) GenderSymbolStrokeSelected else GenderSymbolStrokeUnselected,
                            CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isMale) {
                        NcProfileMaleGenderSymbol(selected = selected)
                    } else {
                        // Dropping font padding and setting lineHeight equal to fontSize keeps the
                        // glyph's box close to the glyph itself, and the -1dp offset nudges it up
                        // inside the 58dp disc.
                        Text(
                            text = "♀",
                            modifier = Modifier.offset(y = (-1).dp),
                            color = if (selected) GenderIndigo else GenderUnselectedSymbol,
                            style = TextStyle(
                                fontSize = 42.sp,
                                lineHeight = 42.sp,
                                fontWeight = FontWeight.SemiBold,
                                platformStyle = PlatformTextStyle(includeFontPadding = false),
                            ),
                        )
                    }
                }
            }
            if (selected) {
                // The badge is aligned to the chip box's bottom-end corner and then offset 4dp
                // right and down, so it hangs over the circle's edge. zIndex keeps it drawn above
                // the chip.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .zIndex(1f)
                        .offset(x = 4.dp, y = 4.dp)
                        .size(24.dp)
                        .background(GenderIndigo, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null contentDescription keeps the decorative check from being announced on
                    // its own.
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(11.dp),
                        tint = Color.White,
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = title,
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * Draws the male sign as a stroked circle with a diagonal arrow. Every point is a fraction of the
 * canvas size, so the shape scales with the modifier.
 */
@Composable
private fun NcProfileMaleGenderSymbol(selected: Boolean, modifier: Modifier = Modifier) {
    val color = if (selected) GenderIndigo else GenderUnselectedSymbol
    Canvas(modifier = modifier.size(42.dp)) {
        val iconSize = size.width
        // On the 42dp canvas the head centre lands at about (16dp, 26dp). The shaft starts 0.13 ×
        // √2 ≈ 0.184 of the width away from that centre, which is just inside the 0.20 radius and
        // within the ring's stroke, so the line joins the circle without a gap.
        val headCenter = Offset(iconSize * 0.38f, size.height * 0.62f)
        val bodyEnd = Offset(iconSize * 0.51f, size.height * 0.49f)
        val armJoin = Offset(iconSize * 0.82f, size.height * 0.18f)
        // The stroke is 6.5% of the width, about 2.7dp at 42dp, and is shared by the circle and
        // all three lines.
        val stroke = iconSize * 0.065f
        drawCircle(
            color = color,
            center = headCenter,
            radius = iconSize * 0.20f,
            style = Stroke(width = stroke),
        )
        // The shaft runs from (0.51, 0.49) to the tip at (0.82, 0.18), rising 0.31 for 0.31
        // across, which is a 45° diagonal.
        drawLine(
            color = color,
            start = bodyEnd,
            end = armJoin,
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        // This barb runs from the tip almost horizontally to the left, and the next one runs
        // almost straight down. Round caps hide the seam where all three lines meet.
        drawLine(
            color = color,
            start = armJoin,
            end = Offset(iconSize * 0.62f, size.height * 0.19f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        drawLine(
            color = color,
            start = armJoin,
            end = Offset(iconSize * 0.81f, size.height * 0.38f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}
