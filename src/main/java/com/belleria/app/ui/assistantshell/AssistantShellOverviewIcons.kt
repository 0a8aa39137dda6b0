/*
 * Renders the small pictures of an overview screen. Two composables show drawable resources at
 * token sizes, and the rest paint vector shapes on a Canvas. For the painted ones, an enum kind
 * picks one private draw routine, which runs inside withOverviewIdeaIconViewport so that its fixed
 * coordinates (32 units for symbols, 24 for route icons) scale to whatever size the canvas has.
 * OverviewIdeaRouteBadge stacks a filled, ringed circle under a route icon. Each routine paints in
 * order, so a later shape covers an earlier one, and most draw a translucent fill, then an opaque
 * outline, then surface-coloured details on top.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.normevo.commerce.R

/**
 * Shows a fixed drawable in a box set by a width token and a height token. ContentScale.Fit keeps
 * the image's aspect ratio inside that box, and the null content description marks the image as
 * decorative for accessibility services.
 */
@Composable
internal fun OverviewBusyTerminalIcon(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.nc_assistant_overview_busy_terminal),
        contentDescription = null,
        modifier = modifier
            .width(AssistantShellOverviewDesignTokens.terminalIcon)
            .height(AssistantShellOverviewDesignTokens.terminalBusyIconHeight),
        contentScale = ContentScale.Fit,
    )
}

/**
 * Uses the same layout as the busy icon but with its own drawable and height token, so the two
 * share one width and can differ in height.
 */
@Composable
internal fun OverviewIdleTerminalIcon(
    idle: Boolean,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painterResource(R.drawable.nc_assistant_overview_idle_terminal),
        contentDescription = null,
        modifier = modifier
            .width(AssistantShellOverviewDesignTokens.terminalIcon)
            .height(AssistantShellOverviewDesignTokens.terminalIdleIconHeight),
        contentScale = ContentScale.Fit,
    )
}

@Composable
internal fun OverviewIdeaSymbolIcon(
    kind: AssistantShellOverviewIdeaSymbolKind,
    accent: Color,
    surface: Color,
    modifier: Modifier = Modifier,
) {
    // The ideaSymbol token sets the canvas size, so each 32-unit drawing below is scaled by that
    // size divided by 32 on each axis.
    Canvas(modifier = modifier.size(AssistantShellOverviewDesignTokens.ideaSymbol)) {
        withOverviewIdeaIconViewport(viewportSize = 32f) {
            // Only Stack and Flower receive the surface colour, which they use to cut details out
            // of the accent shape; the other kinds draw in accent alone.
            when (kind) {
                AssistantShellOverviewIdeaSymbolKind.Stack -> drawStackIcon(accent, surface)
                AssistantShellOverviewIdeaSymbolKind.Cup -> drawCupIcon(accent)
                AssistantShellOverviewIdeaSymbolKind.Breeze -> drawBreezeIcon(accent)
                AssistantShellOverviewIdeaSymbolKind.Music -> drawMusicIcon(accent)
                AssistantShellOverviewIdeaSymbolKind.Flower -> drawFlowerIcon(accent, surface)
                AssistantShellOverviewIdeaSymbolKind.Orbit -> drawOrbitIcon(accent)
                AssistantShellOverviewIdeaSymbolKind.Play -> drawPlayIcon(accent)
            }
        }
    }
}

@Composable
internal fun OverviewIdeaRouteIcon(
    kind: AssistantShellOverviewIdeaRouteIconKind,
    tint: Color,
    surface: Color,
    modifier: Modifier = Modifier,
) {
    // This canvas takes its size only from the caller's modifier. Without a size it measures zero,
    // both scale factors become zero and nothing shows, so callers must size it the way the badge
    // does.
    Canvas(modifier = modifier) {
        withOverviewIdeaIconViewport(viewportSize = 24f) {
            when (kind) {
                AssistantShellOverviewIdeaRouteIconKind.Folder -> drawRouteFolderIcon(tint, surface)
                AssistantShellOverviewIdeaRouteIconKind.Time -> drawRouteTimeIcon(tint, surface)
                AssistantShellOverviewIdeaRouteIconKind.Flower -> drawRouteFlowerIcon(tint, surface)
                AssistantShellOverviewIdeaRouteIconKind.People -> drawRoutePeopleIcon(tint, surface)
                AssistantShellOverviewIdeaRouteIconKind.Play -> drawRoutePlayIcon(tint, surface)
                AssistantShellOverviewIdeaRouteIconKind.Calendar -> drawRouteCalendarIcon(tint, surface)
            }
        }
    }
}

@Composable
internal fun OverviewIdeaRouteBadge(
    routeIconKind: AssistantShellOverviewIdeaRouteIconKind,
    tint: Color,
    surface: Color,
    modifier: Modifier = Modifier,
) {
    // Blends 62% of the way from white toward surface, so the badge fill is a lighter shade of the
    // surface colour.
    val surfaceFill = lerp(Color.White, surface, 0.62f)
    Box(
        modifier = modifier.size(AssistantShellOverviewDesignTokens.ideaRouteButton),
        contentAlignment = Alignment.Center,
    ) {
        // Box draws its children in order, so this background canvas fills the Box through
        // matchParentSize and sits under the icon placed after it.
        Canvas(modifier = Modifier.matchParentSize()) {
            drawCircle(color = surfaceFill, radius = size.minDimension / 2f, center = center)
            // A stroke straddles its radius, so an inset of 0.75dp with a 1dp width puts the
            // ring's outer edge 0.25dp inside the fill's edge. In a 40dp box, for example, the
            // ring spans radii 18.75 to 19.75dp and is not clipped.
            drawCircle(
                color = tint.copy(alpha = 0.11f),
                radius = size.minDimension / 2f - 0.75.dp.toPx(),
                center = center,
                style = Stroke(width = 1.dp.toPx()),
            )
        }
        // The icon gets its own, smaller token size and is centred by the Box's contentAlignment.
        OverviewIdeaRouteIcon(
            kind = routeIconKind,
            tint = tint,
            surface = surface,
            modifier = Modifier.size(AssistantShellOverviewDesignTokens.ideaRouteIcon),
        )
    }
}

// Scales the drawing so that a square of viewportSize units fills the canvas.
internal fun DrawScope.withOverviewIdeaIconViewport(
    viewportSize: Float,
    block: DrawScope.() -> Unit,
) {
    // Each axis scales on its own. A 48 by 48 pixel canvas with viewportSize 32 scales by 1.5, so
    // point (16,16) lands at (24,24), while a non-square canvas stretches the drawing.
    val scaleX = size.width / viewportSize
    val scaleY = size.height / viewportSize
    // Scaling about the top-left corner keeps viewport (0,0) at the canvas origin. The routines
    // inside block use only fixed viewport coordinates, never size or center.
    val pivot = Offset.Zero
    val drawContext = drawContext
    val previousSize = drawContext.size
    // Saving before the transform and restoring in finally undo the scale even if block throws, so
    // later drawing on this canvas is not left scaled.
    drawContext.canvas.save()
    try {
        drawContext.transform.scale(scaleX, scaleY, pivot)
        block()
    } finally {
        drawContext.canvas.restore()
        // Puts the size back as well, so code reading drawContext.size after the block sees the
        // value from before the call.
        drawContext.size = previousSize
    }
}

/**
 * Parses the path-data string into a new Path on each call. The routines call it while drawing, so
 * their strings are parsed again on every draw.
 */
private fun path(data: String): Path = PathParser().parsePathString(data).toPath()

private fun DrawScope.drawRouteFolderIcon(tint: Color, surface: Color) {
    // Stroke widths are in viewport units and scale with the icon: 1.8 of 24 units is 7.5% of the
    // icon's width.
    val stroke = Stroke(width = 1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    // The fill starts below the outline's tab and tints only the folder body. It is drawn first so
    // that the opaque outline covers its edges.
    drawPath(path("M3.5,7.5H9L11,9.5H20.5V18.5A2,2 0,0 1,18.5 20.5H5.5A2,2 0,0 1,3.5 18.5Z"), tint.copy(alpha = 0.2f))
    drawPath(path("M3.5,8V6.5A2,2 0,0 1,5.5 4.5H9L11,7H18.5A2,2 0,0 1,20.5 9V18.5A2,2 0,0 1,18.5 20.5H5.5A2,2 0,0 1,3.5 18.5Z"), tint, style = stroke)
    // Drawn last in the surface colour, this line shows as a gap across the tinted body.
    drawPath(path("M7,15H15"), surface, style = stroke)
}

private fun DrawScope.drawRouteTimeIcon(tint: Color, surface: Color) {
    val stroke = Stroke(width = 1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    // The hand path below starts at this same point, so the hands meet the circle's centre.
    val center = Offset(10.25f, 12.5f)
    drawCircle(color = tint.copy(alpha = 0.18f), radius = 7.25f, center = center)
    drawCircle(tint, radius = 7.25f, center = center, style = stroke)
    drawPath(path("M10.25,8.5V12.5L13.25,14.25"), tint, style = stroke)
    // The surface stroke drawn after this filled shape crosses it, which reads as a line cut into
    // the shape.
    drawPath(path("M16.5,6C20,5.8 21.2,8.3 20.3,11.2C17.2,11.2 15.7,9.4 16.5,6Z"), tint)
    drawPath(path("M16.8,10.6L19.2,7.5"), surface, style = Stroke(width = 1.7f, cap = StrokeCap.Round))
}

private fun DrawScope.drawRouteFlowerIcon(tint: Color, surface: Color) {
    val stroke = Stroke(width = 1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    // The same string feeds the translucent fill and then the outline, which keeps the fill
    // aligned under the stroke.
    drawPath(path("M12,10C8.3,3.2 3.7,7.8 9.7,12C2.5,13.2 5.2,19.2 11.2,14.2C10.2,21.5 16.7,20.8 14.2,14C20.5,18.1 22.2,11.8 14.5,11.8C19.7,6.6 14.4,3.6 12,10Z"), tint.copy(alpha = 0.22f))
    drawPath(path("M12,10C8.3,3.2 3.7,7.8 9.7,12C2.5,13.2 5.2,19.2 11.2,14.2C10.2,21.5 16.7,20.8 14.2,14C20.5,18.1 22.2,11.8 14.5,11.8C19.7,6.6 14.4,3.6 12,10Z"), tint, style = stroke)
    // The surface disc hides the spot where the petal outlines cross at the middle, and the ring
    // then redraws a clean outline at the same centre and radius.
    drawCircle(surface, radius = 2.1f, center = Offset(12f, 12.2f))
    drawCircle(tint, radius = 2.1f, center = Offset(12f, 12.2f), style = Stroke(width = 1.7f))
}

private fun DrawScope.drawRoutePeopleIcon(tint: Color, surface: Color) {
    val stroke = Stroke(width = 1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    // The short surface tick drawn last (x 8.5, y 7 to 9.4) falls inside this head, which spans y
    // 5 to 11.5.
    val center = Offset(8.5f, 8.25f)
    drawCircle(color = tint.copy(alpha = 0.2f), radius = 3.25f, center = center)
    drawCircle(tint, radius = 3.25f, center = center, style = stroke)
    drawCircle(tint, radius = 2.6f, center = Offset(16.25f, 9f), style = stroke)
    drawPath(path("M3.5,19C3.8,15.7 5.7,13.8 8.7,13.8C11.7,13.8 13.6,15.7 13.9,19"), tint, style = stroke)
    drawPath(path("M13,14.8C14,13.8 15.2,13.3 16.6,13.3C19.2,13.3 20.8,15 21,17.8"), tint, style = stroke)
    drawPath(path("M8.5,7V9.4"), surface, style = Stroke(width = 1.7f, cap = StrokeCap.Round))
}

private fun DrawScope.drawRoutePlayIcon(tint: Color, surface: Color) {
    val stroke = Stroke(width = 1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    // Fill and outline share one rectangle spanning x 3.5 to 20.5 and y 5 to 19.
    drawRoundRect(tint.copy(alpha = 0.22f), topLeft = Offset(3.5f, 5f), size = Size(17f, 14f), cornerRadius = CornerRadius(4f))
    drawRoundRect(tint, topLeft = Offset(3.5f, 5f), size = Size(17f, 14f), cornerRadius = CornerRadius(4f), style = stroke)
    // The triangle is filled with surface first and then outlined in tint, so it shows as a hollow
    // mark on the tinted fill.
    drawPath(path("M10.2,9L15.5,12L10.2,15Z"), surface)
    drawPath(path("M10.2,9L15.5,12L10.2,15Z"), tint, style = Stroke(width = 1.7f, cap = StrokeCap.Round, join = StrokeJoin.Round))
}

private fun DrawScope.drawRouteCalendarIcon(tint: Color, surface: Color) {
    val stroke = Stroke(width = 1.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    // The rectangle spans y 5.5 to 20.5. The ring posts drawn below run from y 3.5 to 7.5, across
    // its top edge, and the divider sits at y 10.
    val topLeft = Offset(4f, 5.5f)
    val rectSize = Size(16f, 15f)
    val cornerRadius = CornerRadius(3.5f)
    drawRoundRect(tint.copy(alpha = 0.2f), topLeft = topLeft, size = rectSize, cornerRadius = cornerRadius)
    drawRoundRect(tint, topLeft = topLeft, size = rectSize, cornerRadius = cornerRadius, style = stroke)
    drawPath(path("M4.5,10H19.5M8,3.5V7.5M16,3.5V7.5"), tint, style = stroke)
    drawPath(path("M8,14H10M14,14H16M8,17H10M14,17H16"), surface, style = Stroke(width = 1.7f, cap = StrokeCap.Round))
}

private fun DrawScope.drawStackIcon(accent: Color, surface: Color) {
    // The translucent back card (x 5 to 20, y 8 to 24) is drawn before the opaque front card (x 12
    // to 27, y 4 to 20). The chevron, at x 17 to 21 and y 10 to 16, lies inside the front card, so
    // its surface colour shows against the accent.
    drawRoundRect(accent.copy(alpha = 0.18f), topLeft = Offset(5f, 8f), size = Size(15f, 16f), cornerRadius = CornerRadius(4f))
    drawRoundRect(accent, topLeft = Offset(12f, 4f), size = Size(15f, 16f), cornerRadius = CornerRadius(4f))
    drawPath(path("M17,10L21,13L17,16"), surface, style = Stroke(width = 2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
}

private fun DrawScope.drawCupIcon(accent: Color) {
    // Only the closed body is filled. The outline path adds the handle and two short lines as
    // separate subpaths, and the handle arc reaches x 29, inside the 32-unit viewport.
    drawPath(path("M5,12H22V19A8.5,8.5 0,0 1,5 19Z"), accent.copy(alpha = 0.2f))
    drawPath(path("M5,12H22V19A8.5,8.5 0,0 1,5 19ZM22,14H25A4,4 0,0 1,25 22H21M11,4V8M17,3V8"), accent, style = Stroke(width = 2f, cap = StrokeCap.Round))
}

private fun DrawScope.drawBreezeIcon(accent: Color) {
    // Each M starts a separate subpath, so one call strokes three lines, all with round caps.
    drawPath(path("M4,11H21C27,11 27,3 22,3C20,3 21,6 21,8M3,17H27M6,23H17C23,23 23,30 18,30"), accent, style = Stroke(width = 2.8f, cap = StrokeCap.Round))
}

private fun DrawScope.drawMusicIcon(accent: Color) {
    // The stem path is only stroked, the beam is filled separately, and the second note head is
    // drawn at 0.6 alpha.
    drawPath(path("M13,22V7L27,4V20"), accent, style = Stroke(width = 2.5f, join = StrokeJoin.Round))
    drawPath(path("M13,11L27,8V4L13,7Z"), accent)
    drawOval(accent, topLeft = Offset(3f, 20f), size = Size(10f, 8f))
    drawOval(accent.copy(alpha = 0.6f), topLeft = Offset(17f, 18f), size = Size(10f, 8f))
}

private fun DrawScope.drawFlowerIcon(accent: Color, surface: Color) {
    // The petals use 0.85 alpha, and the surface disc of radius 3 covers the viewport centre at
    // (16,16).
    drawPath(path("M16,14C1,-1 2,23 14,16C0,31 26,32 19,18C33,31 34,5 20,11C32,1 8,0 16,14Z"), accent.copy(alpha = 0.85f))
    drawCircle(surface, radius = 3f, center = Offset(16f, 16f))
}

private fun DrawScope.drawOrbitIcon(accent: Color) {
    drawCircle(accent.copy(alpha = 0.2f), radius = 8f, center = Offset(12f, 13f))
    // The ring's centre of 21, plus its radius of 8 and half of the 2.4 stroke, reaches 30.2,
    // which stays inside 32.
    drawCircle(accent, radius = 8f, center = Offset(21f, 21f), style = Stroke(width = 2.4f))
    drawCircle(accent, radius = 3f, center = Offset(12f, 13f))
    drawPath(path("M21,3L22,6L25,7L22,8L21,11L20,8L17,7L20,6Z"), accent)
}

private fun DrawScope.drawPlayIcon(accent: Color) {
    // The translucent card sits 4 units right of and below the outlined one and is drawn first, so
    // the outline stays on top. The triangle (x 12 to 19, y 9 to 17) lies inside the outline's
    // span of x 3 to 25 and y 4 to 22.
    drawRoundRect(accent.copy(alpha = 0.18f), topLeft = Offset(7f, 8f), size = Size(22f, 18f), cornerRadius = CornerRadius(6f))
    drawRoundRect(accent, topLeft = Offset(3f, 4f), size = Size(22f, 18f), cornerRadius = CornerRadius(6f), style = Stroke(width = 2f))
    drawPath(path("M12,9L19,13L12,17Z"), accent)
}
