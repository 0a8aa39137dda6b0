/*
 * Draws a user avatar centred in a square box sized by AssistantShellFramedAvatarSize, adds two
 * curved accent strokes at the top-left and bottom-right corners, and pins a small rotated "FREE"
 * badge near the top-left. The size object supplies every dimension, and the corner strokes are
 * scaled by how the outer size compares with the header avatar size in the design tokens. Only the
 * Header size gets the scroll backdrop modifier and the header badge font; any other size gets
 * neither the backdrop nor that font, and uses the drawer font instead.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind

@Composable
fun AssistantShellFramedAvatar(
    displayName: String,
    identity: AvatarIdentity?,
    avatarUrl: String?,
    modifier: Modifier = Modifier,
    size: AssistantShellFramedAvatarSize = AssistantShellFramedAvatarSize.Header,
    backdrop: OverviewScrollBackdrop? = null,
    backdropInset: Dp = 0.dp
) {
    val t = AssistantShellOverviewDesignTokens
    // Dividing Dp by Dp gives a plain Float. For example, an outer size half the header token
    // gives 0.5, so each 11dp stroke arm draws 5.5dp long.
    val scale = size.outer / t.headerAvatarSize
    val borderColorPx = 0xFF6E66D5
    val borderColorInnerPx = 0xFF64AFC7
    Box(
        modifier = modifier
            .size(size.outer)
            .then(if (size == AssistantShellFramedAvatarSize.Header) {
                // backdrop and backdropInset are ignored for every size except Header.
                Modifier.assistantShellHeaderAvatarBackdrop(backdrop, backdropInset)
            } else {
                Modifier
            })
            .drawWithContent {
                // The content is drawn first so the strokes paint on top of the avatar image.
                drawContent()
                // Accent strokes along the top-left and bottom-right corners.
                val drawSize = this.size
                val outerPath = Path().apply {
                    // The curve starts on the left edge, 0.25dp outside the box, at y = 11dp ×
                    // scale. It uses the top-left corner as its control point and ends on the top
                    // edge at x = 11dp × scale, giving a rounded bracket that hugs the corner.
                    moveTo(-0.25f.dp.toPx(), 11.dp.toPx() * scale)
                    quadraticBezierTo(
                        -0.25f.dp.toPx(),
                        -0.25f.dp.toPx(),
                        11.dp.toPx() * scale,
                        -0.25f.dp.toPx()
                    )
                }
                // size(size.outer) makes the box square, so this x value also serves as the end y
                // below. That places the bottom-right bracket as a mirror of the top-left one.
                val innerStartX = drawSize.width - 11.dp.toPx() * scale
                val innerPath = Path().apply {
                    moveTo(
                        innerStartX,
                        drawSize.height + 0.25f.dp.toPx()
                    )
                    // The control point sits 0.25dp beyond the bottom-right corner, matching the
                    // outward nudge of the top-left path.
                    quadraticBezierTo(
                        drawSize.width + 0.25f.dp.toPx(),
                        drawSize.height + 0.25f.dp.toPx(),
                        drawSize.width + 0.25f.dp.toPx(),
                        innerStartX
                    )
                }
                // Each stroke is centred on its path, so half of the 1.5dp width falls on each
                // side of the curve.
                drawPath(
                    path = outerPath,
                    color = Color(borderColorPx),
                    style = Stroke(width = 1.5f.dp.toPx())
                )
                drawPath(
                    path = innerPath,
                    color = Color(borderColorInnerPx),
                    style = Stroke(width = 1.5f.dp.toPx())
                )
            },
        contentAlignment = Alignment.Center
    ) {
        NcAvatar(
            name = displayName,
            kind = NcAvatarKind.USER,
            identity = identity,
            explicitImageUrl = avatarUrl,
            diameter = size.image,
            shapeKind = NcAvatarShapeKind.ROUNDED_RECT,
            cornerRadius = size.imageRadius
        )
        // The badge is anchored to the top-start corner and then shifted by the size-specific tier
        // offsets.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = size.tierOffsetX, y = size.tierOffsetY)
                .graphicsLayer {
                    // The graphicsLayer comes before height, background and border, so the 14°
                    // tilt and the shadow apply to the whole badge. It rotates about its
                    // bottom-right corner, and the shadow follows the 6dp rounded shape.
                    rotationZ = 14f
                    transformOrigin = TransformOrigin(1f, 1f)
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(6.dp)
                    shadowElevation = 2.dp.toPx()
                    ambientShadowColor = Color(0x1F312852)
                    spotShadowColor = Color(0x1F312852)
                }
                .height(size.tierHeight)
                .background(t.brandPrimary, androidx.compose.foundation.shape.RoundedCornerShape(6.dp))
                .border(1.5f.dp, Color.White, androidx.compose.foundation.shape.RoundedCornerShape(6.dp))
                .padding(horizontal = 4.5f.dp),
            contentAlignment = Alignment.Center
        ) {
            // The label is kept to one unwrapped line with font padding removed, so it sits
            // vertically inside the fixed tier height.
            Text(
                text = "FREE",
                color = Color.White,
                fontSize = if (size == AssistantShellFramedAvatarSize.Header) {
                    t.headerTierFont
                } else {
                    t.drawerTierFont
                },
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.275).sp,
                lineHeight = 17.sp,
                softWrap = false,
                maxLines = 1,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}
