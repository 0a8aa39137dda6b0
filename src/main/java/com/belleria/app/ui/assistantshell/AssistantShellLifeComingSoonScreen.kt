/*
 * Renders a placeholder "Life" screen in Compose: a lazy column holds a decorative energy dial, a
 * strip of metric cards and explanatory copy, none of which is bound to real data. Every clickable
 * element writes the same saveable `selectedMetric`; while it is non-null an AlertDialog describes
 * that metric, and both dismissing and confirming reset it to null. Drawing runs inside
 * drawWithCache or Canvas, and the dial, moon and chevron scale from fixed design grids (230 wide
 * for the dial, 24 for the icons). Each clickable container merges its descendants and supplies
 * one contentDescription, while the inner texts clear their own semantics, so a screen reader
 * hears a single phrase per control. `lifePreviewBackground` is a separate modifier that paints a
 * gradient backdrop, and the preview uses it.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * 「生活」页空态：精力圆弧不绑定任何状态值，指标入口只显示占位问号。
 */
@Composable
fun AssistantShellLifeComingSoon(modifier: Modifier = Modifier) {
    // `selectedMetric` is the only state on this screen, and rememberSaveable keeps an open dialog
    // across activity recreation.
    var selectedMetric by rememberSaveable { mutableStateOf<LifePreviewMetric?>(null) }
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        // Widths of 380dp or less count as compact and get a 214dp dial; anything wider gets a
        // 230dp dial.
        val compact = maxWidth <= 380.dp
        val dialHeight = if (compact) 214.dp else 230.dp
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = 20.dp,
            top = 15.dp,
            end = 20.dp,
            bottom = 124.dp,
        ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                // offset moves only the drawing, not the layout, so the item still reserves the
                // full dialHeight. The dial is drawn 36dp higher, which widens the visual gap
                // below it by 36dp and can push its top above the 15dp content padding.
                EnergyPreviewDial(
                    onClick = { selectedMetric = LifePreviewMetric.Energy },
                    modifier = Modifier
                        .offset(y = (-36).dp)
                        .fillMaxWidth()
                        .height(dialHeight),
                )
            }
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The Row paints one rounded surface behind all cards, and each card also
                    // paints the same surface inside its own clip.
                    Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(LifePreviewStyle.MetricSurface),
            ) {
                // Each metric gets weight 1f, so the cards split the 72dp-high row into equal
                // widths in declaration order.
                LifePreviewMetric.entries.forEachIndexed { index, metric ->
                    MetricPreviewCard(
                        metric = metric,
                        onClick = { selectedMetric = metric },
                        modifier = Modifier.weight(1f).fillMaxSize(),
                    )
                    // Dividers go only between cards, so n entries produce n − 1 dividers and none
                    // follows the last card.
                    if (index < LifePreviewMetric.entries.lastIndex) {
                        Spacer(
                            Modifier
                                .width(0.8.dp)
                                .height(48.dp)
                                .background(LifePreviewStyle.MetricDivider),
                        )
                    }
                }
                            }
                    LifeAwaitingCopy()
                }
            }
            item {
                // Adds a small trailing gap after the copy, on top of the 124dp bottom content
                // padding.
                Spacer(Modifier.height(4.dp))
            }
        }
    }

    // Copies the delegated state into a local so it can be smart-cast to non-null; a `by` property
    // cannot be smart-cast.
    val activeMetric = selectedMetric
    if (activeMetric != null) {
        AlertDialog(
            onDismissRequest = { selectedMetric = null },
            confirmButton = {
                TextButton(onClick = { selectedMetric = null }) { Text("知道了") }
            },
            title = { Text(text = activeMetric.label, style = LifePreviewStyle.Heading) },
            text = {
                Text(
                    text = "${activeMetric.explanation}\n\n目前的问号不代表零分、异常或正在加载。",
                    style = LifePreviewStyle.Body,
                )
            },
            containerColor = LifePreviewStyle.DialSurface,
        )
    }
}

@Composable
internal fun EnergyPreviewDial(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Offscreen compositing gives the arc its own layer, so the DstIn mask below fades only
        // the arc. Without it, DstIn would also erase whatever was drawn behind this composable.
        Spacer(
            modifier = Modifier
                .matchParentSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithCache {
                    // 所有尺寸以 230 宽的设计稿为基准按比例缩放。
                    val unit = size.width / 230f
                    val dialCenter = Offset(size.width / 2f, size.height / 2f)
                    val arcBrush = Brush.horizontalGradient(
                        colors = listOf(
                            LifePreviewStyle.Coral,
                            LifePreviewStyle.Cream,
                            LifePreviewStyle.Mint,
                        ),
                        startX = 40f * unit,
                        endX = 190f * unit,
                    )
                    // 作为 DstIn 遮罩，让圆弧外缘逐渐淡出。
                    val edgeFade = Brush.radialGradient(
                        *arrayOf(
                            0.68f to Color.White,
                            0.76f to Color.White.copy(alpha = 0.9f),
                            0.86f to Color.White.copy(alpha = 0.5f),
                            0.95f to Color.White.copy(alpha = 0.12f),
                            1f to Color.Transparent,
                        ),
                        center = dialCenter,
                        radius = 109f * unit,
                    )

                    onDrawBehind {
                        // The 184-unit square starts 23 units in, so it spans 23..207 and is
                        // centred on 115 = width / 2; vertically it is centred on dialCenter.
                        val arcInset = 23f * unit
                        val arcSize = 184f * unit
                        // Angles run clockwise from 3 o'clock, so the arc goes from 130° through
                        // 410° (50°) and leaves an 80° gap centred at the bottom. With radius 92
                        // and a 34-unit stroke, the ring spans radii 75..109.
                        drawArc(
                            brush = arcBrush,
                            startAngle = 130f,
                            sweepAngle = 280f,
                            useCenter = false,
                            topLeft = Offset(arcInset, dialCenter.y - arcSize / 2f),
                            size = Size(arcSize, arcSize),
                            style = Stroke(width = 34f * unit, cap = StrokeCap.Butt),
                        )
                        // DstIn keeps what is already drawn and multiplies its alpha by the mask's
                        // alpha. It must come after the arc and before the ticks, so the ticks are
                        // not faded.
                        drawRect(
                            brush = edgeFade,
                            blendMode = BlendMode.DstIn,
                        )
                        // With d = (sin θ, −cos θ), θ is measured clockwise from 12 o'clock. Ticks
                        // fall at 150°, 160° … 210°, which lies inside the arc's bottom gap.
                        repeat(7) { tick ->
                            val tickAngle = Math.toRadians((tick * 10 + 150).toDouble())
                            val d = Offset(
                                kotlin.math.sin(tickAngle).toFloat(),
                                -kotlin.math.cos(tickAngle).toFloat(),
                            )
                            // `center` is the DrawScope centre, which equals dialCenter. Each tick
                            // runs from radius 78 to 109 units and is one unit wide.
                            drawLine(
                                color = LifePreviewStyle.Tick.copy(alpha = 0.65f),
                                start = center + (d * (78f * unit)),
                                end = center + (d * (109f * unit)),
                                strokeWidth = unit,
                            )
                        }
                    }
                },
        )

        // The inner disc takes 65.2% of the dial box, about 150 of 230 units, so it sits inside
        // the ring's 75-unit inner radius only when the box is roughly as tall as its width
        // allows.
        Column(
            modifier = Modifier
                .fillMaxSize(0.652f)
                .clip(CircleShape)
                .background(LifePreviewStyle.DialSurface)
                .border(1.dp, Color.White.copy(alpha = 0.9f), CircleShape)
                .clickable(role = Role.Button, onClickLabel = "了解精力值", onClick = onClick)
                .semantics(mergeDescendants = true) {
                    // This description stands in for the merged children, because both texts below
                    // clear their own semantics.
                    contentDescription = "精力值尚未生成，彩色圆弧仅示意量程"
                }
                .padding(7.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "?",
                style = LifePreviewStyle.EnergyValue,
                modifier = Modifier.clearAndSetSemantics { },
            )
            Text(
                text = "精力值",
                style = LifePreviewStyle.EnergyLabel,
                modifier = Modifier.clearAndSetSemantics { },
            )
        }
    }
}

@Composable
internal fun MetricPreviewCard(
    metric: LifePreviewMetric,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A min height of 72dp matches the row height, so the card fills the strip even when its
    // content is shorter.
    Column(
        modifier = modifier
            .heightIn(min = 72.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(LifePreviewStyle.MetricSurface)
            .clickable(role = Role.Button, onClickLabel = "了解${metric.label}", onClick = onClick)
            .semantics(mergeDescendants = true) {
                contentDescription = "${metric.label}尚未生成"
            }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = metric.label,
            style = LifePreviewStyle.MetricLabel,
            modifier = Modifier.clearAndSetSemantics { },
        )
        Row(
            // 内层 Row 从无障碍树中清除，由外层 Column 的 contentDescription 统一描述。
            modifier = Modifier.clearAndSetSemantics { },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Only the Sleep metric shows the moon glyph before its question mark.
            if (metric == LifePreviewMetric.Sleep) {
                PreviewMoon(modifier = Modifier.size(18.dp))
            }
            Text(
                "?",
                style = LifePreviewStyle.MetricValue,
            )
            PreviewChevron(modifier = Modifier.size(12.dp))
        }
    }
}

@Composable
private fun PreviewMoon(modifier: Modifier = Modifier) {
    // The path lives in a 24×24 grid and is scaled to the Spacer's size. The scale also applies to
    // the stroke, so 1.7 is in grid units.
    Spacer(
        modifier.drawWithCache {
            // The path is parsed inside the cache block, so it is parsed again only when the size
            // changes, not on every draw.
            val moonPath = PathParser().parsePathString("M20.8 13.1A9 9 0 0 1 10.9 3.2 9 9 0 1 0 20.8 13.1Z").toPath()
            onDrawBehind {
                withTransform({ scale(size.width / 24f, size.height / 24f, Offset.Zero) }) {
                    drawPath(
                        path = moonPath,
                        color = LifePreviewStyle.Moon,
                        style = Stroke(width = 1.7f, cap = StrokeCap.Round, join = StrokeJoin.Round),
                    )
                }
            }
        },
    )
}

@Composable
private fun PreviewChevron(modifier: Modifier = Modifier) {
    // Two strokes on a 24-unit grid meet at (16, 12), forming a right-pointing chevron; at 12dp,
    // unit = 0.5dp.
    Canvas(modifier) {
        val unit = size.width / 24f
        drawLine(
            LifePreviewStyle.Chevron,
            Offset(9f, 5f) * unit,
            Offset(16f, 12f) * unit,
            1.7f * unit,
            cap = StrokeCap.Round,
        )
        drawLine(
            LifePreviewStyle.Chevron,
            Offset(16f, 12f) * unit,
            Offset(9f, 19f) * unit,
            1.7f * unit,
            cap = StrokeCap.Round,
        )
    }
}

@Composable
internal fun LifeAwaitingCopy(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Marking this text as a heading lets screen-reader users jump straight to it.
        Text(
            text = "属于你的状态，\n等你来点亮。",
            style = LifePreviewStyle.Heading,
            textAlign = TextAlign.Center,
            modifier = Modifier.semantics { heading() },
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = "连接智能手环，看见精力、心情与睡眠。\nAI 解读，帮你读懂当下的状态。\nAI 指引，给你轻松、好做的日常建议。",
            style = LifePreviewStyle.Body,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = "尚未生成个人数据 · 期待与你相遇",
            style = LifePreviewStyle.Note,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        // widthIn caps the width first, so fillMaxWidth fills at most 240dp, even on wide screens.
        Text(
            text = "敬请期待",
            style = LifePreviewStyle.ComingSoon,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .widthIn(max = 240.dp)
                .fillMaxWidth()
                .background(LifePreviewStyle.ComingSurface, RoundedCornerShape(16.dp))
                .padding(horizontal = 24.dp, vertical = 16.dp),
        )
    }
}

fun Modifier.lifePreviewBackground(): Modifier =
    drawWithCache {
        // 155° 线性渐变：端点沿方向向量从中心各延伸半个投影长度。
        val center = Offset(size.width / 2f, size.height / 2f)
        // For 155°, dir ≈ (0.423, 0.906): the gradient runs from upper left to lower right, mostly
        // downward.
        val dir = Offset(
            kotlin.math.sin(Math.toRadians(155.0)).toFloat(),
            -kotlin.math.cos(Math.toRadians(155.0)).toFloat(),
        )
        // This is the length of the box projected onto dir. Example: for 400×800, extent ≈ 169 +
        // 725 = 894, so each endpoint lies 447px from the centre along dir.
        val projectedExtent = size.width * dir.x + size.height * dir.y
        val base = Brush.linearGradient(
            *arrayOf(
                0f to Color(0xFFEDF0FF),
                0.65f to Color(0xFFF5F3FF),
                1f to Color(0xFFE5DFFA),
            ),
            start = center - dir * (projectedExtent / 2f),
            end = center + dir * (projectedExtent / 2f),
        )
        // 两个径向装饰，绘制时按 y 轴系数缩放成椭圆。
        val widthF = size.width
        val heightF = size.height
        // Both decorations use a radius of width × √2 in unscaled x units.
        val sqrt2x = widthF * 1.41421356f
        // Both gradients are drawn in a space squashed by a y-factor, so centre y values are
        // divided by that factor to land correctly after scaling. Example 400×800: factor = 1.8,
        // and centre y = 80 / 1.8 ≈ 44.4 becomes 80 on screen (10% of the height).
        val topEllipseYFactor = heightF * 0.90f / widthF
        val topEllipseBrush = Brush.radialGradient(
            *arrayOf(
                0f to Color(0xFFDEDCFF),
                0.63f to Color(0xFFDEDCFF).copy(alpha = 0f),
            ),
            center = Offset(0f, heightF * 0.10f / topEllipseYFactor),
            radius = sqrt2x,
        )
        // The bottom glow is centred at the right edge and 45% of the height. With factor =
        // h·0.55/w, its vertical reach is radius × factor.
        val bottomEllipseYFactor = heightF * 0.55f / widthF
        val bottomEllipseBrush = Brush.radialGradient(
            *arrayOf(
                0f to Color(0xFFD9F1FA),
                0.68f to Color(0xFFD9F1FA).copy(alpha = 0f),
            ),
            center = Offset(widthF, heightF * 0.45f / bottomEllipseYFactor),
            radius = sqrt2x,
        )
        onDrawBehind {
            drawRect(brush = base)
            // The bottom ellipse is drawn before the top one, so the top glow overlays it. The
            // rect height h / factor scales back to exactly h, so the whole box is covered.
            withTransform({ scale(scaleX = 1f, scaleY = bottomEllipseYFactor, pivot = Offset.Zero) }) {
                drawRect(
                    brush = bottomEllipseBrush,
                    size = Size(widthF, heightF / bottomEllipseYFactor),
                )
            }
            withTransform({ scale(scaleX = 1f, scaleY = topEllipseYFactor, pivot = Offset.Zero) }) {
                drawRect(
                    brush = topEllipseBrush,
                    size = Size(widthF, heightF / topEllipseYFactor),
                )
            }
        }
    }

@Preview(showBackground = true, name = "Life Coming Soon")
@Composable
private fun LifeComingSoonPreview() {
    // The preview wraps the screen in the gradient backdrop so the translucent surfaces can be
    // seen against it.
    AssistantShellLifeComingSoon(modifier = Modifier.lifePreviewBackground())
}
