/*
 * Renders an agent's trace of thinking steps and tool calls as a compact Compose column.
 * AgentTraceColumn first drops brief finished thinking slices. It then gives thinking items to
 * UnifiedThinkingSection, which shows a header badge, a shimmering preview line while the reply is
 * pending, and an expandable timeline once the reply is visible. Tool items go to AgentTraceRow,
 * which stacks a rail, a status glyph and a label. Shared pure helpers turn kind, status, display
 * name and detail into label text and icons, so both row styles follow the same rules. The
 * assistantReplyVisible flag drives most switches between the live and finished looks.
 */
package com.belleria.feature.aiChat.ui.agentTrace

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Flight
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material.icons.outlined.TravelExplore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.aiChat.AgentToolCallUi
import com.belleria.feature.aiChat.AgentToolStatus
import com.belleria.feature.aiChat.AgentTraceKind
import com.belleria.feature.aiChat.ui.AiChatSpinner
import com.belleria.feature.aiChat.ui.AiChatSpinnerMotionPreset

/**
 * Emits nothing when no item survives filtering. With thinking present, tool rows appear flat
 * below the thinking section only until the reply appears. Without thinking, only the tool rows
 * are drawn.
 */
@Composable
fun AgentTraceColumn(
    items: List<AgentToolCallUi>,
    modifier: Modifier = Modifier,
    palette: AgentTracePalette = AgentTracePalette.Light,
    assistantReplyVisible: Boolean = false
) {
    // Captured once per new items list rather than on each recomposition, so the filter result
    // stays stable until items changes instead of flipping as time passes.
    val referenceTimeMillis = remember(items) { System.currentTimeMillis() }

    // Keeps every tool item and every running thinking item; a finished thinking item stays only
    // if it lasted at least 400 ms. Example: durationMs null, startedAt 1000, finishedAt 1250
    // gives 250 and the item is dropped; finishedAt 1500 gives 500 and it is kept. Input order is
    // preserved, so the interleaving of thinking and tools survives for the expanded timeline.
    val visibleOrdered = remember(items) {
        items.filter { ui ->
            if (ui.kind != AgentTraceKind.Thinking) return@filter true
            if (ui.status == AgentToolStatus.Running) return@filter true
            // durationMs wins when present; otherwise the span ends at finishedAt or, if that is
            // null, at the captured reference time.
            val duration = ui.durationMs ?: ((ui.finishedAt ?: referenceTimeMillis) - ui.startedAt)
            duration >= 400L
        }
    }
    val visibleThinking = visibleOrdered.filter { it.kind == AgentTraceKind.Thinking }
    val visibleTools = visibleOrdered.filter { it.kind == AgentTraceKind.Tool }
    // Returning before the Column means the caller's modifier, including any padding, takes no
    // space when everything was filtered out.
    if (visibleThinking.isEmpty() && visibleTools.isEmpty()) {
        return
    }

    // animateContentSize eases height changes over 240 ms as rows come and go or the thinking
    // timeline expands.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(tween(240, easing = FastOutSlowInEasing))
    ) {
        // Once the reply is visible, tool calls are reachable only inside the expanded timeline,
        // because it receives the full visibleOrdered list.
        if (visibleThinking.isNotEmpty()) {
            UnifiedThinkingSection(
                thinkingItems = visibleThinking,
                visibleOrdered = visibleOrdered,
                assistantReplyVisible = assistantReplyVisible,
                palette = palette
            )
            if (!assistantReplyVisible) {
                // The connecting rail is drawn only for two or more rows; a single row gets no
                // line.
                val showToolRail = visibleTools.size > 1
                visibleTools.forEachIndexed { index, ui ->
                    AgentTraceRow(
                        ui = ui,
                        palette = palette,
                        isFirst = index == 0,
                        isLast = index == visibleTools.lastIndex,
                        showRail = showToolRail
                    )
                }
            }
        } else {
            val showRail = visibleTools.size > 1
            visibleTools.forEachIndexed { index, ui ->
                AgentTraceRow(
                    ui = ui,
                    palette = palette,
                    isFirst = index == 0,
                    isLast = index == visibleTools.lastIndex,
                    showRail = showRail
                )
            }
        }
    }
}

/** Start inset of the thinking header and the content below it. */
private val ThinkingLineInset = 4.dp

/**
 * Keeps the header, the live preview and the history panel in one column. The preview and the
 * history never show together, because one requires assistantReplyVisible to be false and the
 * other requires it to be true.
 */
@Composable
private fun UnifiedThinkingSection(
    thinkingItems: List<AgentToolCallUi>,
    visibleOrdered: List<AgentToolCallUi>,
    assistantReplyVisible: Boolean,
    palette: AgentTracePalette
) {
    // Keyed on thinkingItems, so a new list instance resets the section to collapsed.
    var expanded by remember(thinkingItems) { mutableStateOf(false) }
    
    // Collapse once the assistant reply becomes visible
    LaunchedEffect(assistantReplyVisible) {
        if (assistantReplyVisible) expanded = false
    }

    // Recomputed only when the thinking list changes; a null or blank result hides the preview
    // line below.
    val runningDetail = remember(thinkingItems) { resolveThinkingShimmerLine(thinkingItems) }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = ThinkingLineInset)
                .clip(RoundedCornerShape(8.dp))
                .then(
                    if (assistantReplyVisible) {
                        // The click toggle is attached only after the reply appears; before then
                        // the header ignores taps, since the live preview is shown instead of the
                        // timeline.
                        Modifier.clickable { expanded = !expanded }
                    } else {
                        Modifier
                    }
                )
                .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge stops animating once the reply is visible and freezes at a fixed gradient
            // offset.
            ThinkingSparkleBadge(animate = !assistantReplyVisible)
            Spacer(modifier = Modifier.width(6.dp))
            // Crossfades the whole title row, so the chevron arrives together with the
            // finished-state text instead of popping in separately.
            AnimatedContent(
                targetState = assistantReplyVisible,
                transitionSpec = {
                    fadeIn(tween(220, easing = FastOutSlowInEasing)) togetherWith
                        fadeOut(tween(180, easing = FastOutSlowInEasing))
                },
                label = "thinking_title_row"
            ) { replyStarted ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = if (replyStarted) "已完成思考" else "正在思考中",
                        color = palette.inkPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    if (replyStarted) {
                        Spacer(modifier = Modifier.width(6.dp))
                        // The chevron points up while the timeline is open and down while it is
                        // closed.
                        Icon(
                            imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = palette.inkMuted
                        )
                    }
                }
            }
        }
        // Shown only while the reply is pending and there is non-blank text. clip = false stops
        // the text from being cut to the animating bounds during the transition.
        AnimatedVisibility(
            visible = !assistantReplyVisible && !runningDetail.isNullOrBlank(),
            enter = fadeIn(tween(200)) + expandVertically(clip = false),
            exit = fadeOut(tween(160)) + shrinkVertically(clip = false)
        ) {
            ShimmerLine(
                text = runningDetail.orEmpty(),
                style = TextStyle(
                    color = palette.inkPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 15.sp
                ),
                highlight = palette.inkPrimary,
                baseColor = palette.inkSubtle,
                modifier = Modifier
                    .padding(start = ThinkingLineInset, top = 4.dp, bottom = 2.dp)
                    .fillMaxWidth()
            )
        }
        // The history panel needs both the reply to be visible and the user to have expanded the
        // header.
        AnimatedVisibility(
            visible = assistantReplyVisible && expanded,
            enter = expandVertically() + fadeIn(tween(200)),
            exit = shrinkVertically() + fadeOut(tween(160))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = ThinkingLineInset, top = 6.dp, bottom = 6.dp)
                    .height(IntrinsicSize.Min)
            ) {
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .fillMaxHeight()
                        .background(palette.railColor)
                )
                Spacer(modifier = Modifier.width(10.dp))
                ThinkingTimelineExpanded(
                    items = visibleOrdered, // Use visibleOrdered to show interleaved steps
                    palette = palette,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Draws a 26 dp rounded tile with a sliding gradient and a sparkle icon whose alpha pulses. Both
 * infinite animations are always created; when animate is false their values are simply not used.
 */
@Composable
private fun ThinkingSparkleBadge(animate: Boolean) {
    val infinite = rememberInfiniteTransition(label = "teal_sparkle_bg")
    // Sweeps from 0 to 1 over 1400 ms, then jumps back, which slides the gradient across the tile.
    val hueShift by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "teal_sparkle_shift"
    )
    // Its value is applied as the icon tint alpha below, not as a size. It runs from 0.88 to 1 and
    // back, 900 ms each way.
    val iconScale by infinite.animateFloat(
        initialValue = 0.88f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "teal_sparkle_pulse"
    )
    // When static, the gradient is frozen at 0.35 of its travel.
    val shift = if (animate) hueShift else 0.35f
    val c1 = Color(0xFFE6FFFA)
    val c2 = Color(0xFFCCFBF1)
    val c3 = Color(0xFF99F6E4)
    val c4 = Color(0xFF5EEAD4)
    val shape = RoundedCornerShape(8.dp)
    val gradientPadBg = Modifier
        .size(26.dp)
        .clip(shape)
        .drawBehind {
            // The gradient covers one tile width diagonally, from -0.35w to 0.65w, and is offset
            // by shift times 1.3w. Example for a 26 dp tile at shift 0.5: start x = -9.1 + 16.9 =
            // 7.8 and end x = 16.9 + 16.9 = 33.8. Colours clamp past the end points, so left of x
            // = 7.8 the tile shows the first colour.
            val spanX = size.width * 1.3f
            val spanY = size.height
            val xShift = shift * spanX
            drawRoundRect(
                brush = Brush.linearGradient(
                    colors = listOf(c1, c2, c3, c4),
                    start = Offset(-size.width * 0.35f + xShift, 0f),
                    end = Offset(size.width * 0.65f + xShift, spanY)
                ),
                cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx())
            )
        }
    Box(
        modifier = gradientPadBg,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Outlined.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = Color(0xFF0F766E).copy(alpha = if (animate) iconScale else 1f)
        )
    }
}

/**
 * Walks items in order. Each thinking slice becomes a paragraph and each tool becomes a
 * TimelineToolRow. A faint divider goes between consecutive written entries. Thinking slices with
 * no usable text are skipped entirely, with no divider. If nothing at all is written, a shimmer
 * placeholder fills the panel.
 */
@Composable
private fun ThinkingTimelineExpanded(
    items: List<AgentToolCallUi>,
    palette: AgentTracePalette,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // A plain local, not state. It only tracks, during this one composition pass, whether the
        // next entry needs a divider and whether the placeholder is needed at the end.
        var wroteAny = false
        items.forEach { ui ->
            when (ui.kind) {
                AgentTraceKind.Thinking -> {
                    // Skips only this slice; the loop continues with the next item.
                    val text = thinkingParagraphText(ui) ?: return@forEach
                    if (wroteAny) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(palette.railColor.copy(alpha = 0.45f))
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    Text(
                        text = text,
                        modifier = Modifier.fillMaxWidth(),
                        color = palette.inkMuted,
                        fontSize = 12.sp,
                        lineHeight = 18.sp
                    )
                    wroteAny = true
                }
                AgentTraceKind.Tool -> {
                    if (wroteAny) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(palette.railColor.copy(alpha = 0.45f))
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    TimelineToolRow(ui = ui, palette = palette)
                    wroteAny = true
                }
            }
        }
        // Reached, for example, when every item is a thinking slice with a blank detail and a
        // blank or default display name.
        if (!wroteAny) {
            ThinkingExpandedEmptyShimmer(
                palette = palette,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Draws a 34 dp bar with a horizontal gradient at mid-height that slides across over 1300 ms,
 * mixing rail and thinking-accent tones.
 */
@Composable
private fun ThinkingExpandedEmptyShimmer(
    palette: AgentTracePalette,
    modifier: Modifier = Modifier
) {
    val infinite = rememberInfiniteTransition(label = "thinking_expanded_empty_shimmer")
    val shift by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1300, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "thinking_expanded_empty_shift"
    )
    val shape = RoundedCornerShape(8.dp)
    Box(
        modifier = modifier
            .height(34.dp)
            .clip(shape)
            .drawBehind {
                // At shift 0 the gradient runs from -0.35w to 0.65w; at shift 1 it runs from 1.35w
                // to 2.35w. At that point the gradient is wholly past the right edge, so clamping
                // paints the whole bar in the first colour before the animation restarts.
                val spanX = size.width * 1.7f
                val xShift = shift * spanX
                drawRoundRect(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            palette.railColor.copy(alpha = 0.5f),
                            palette.thinkingAccent.copy(alpha = 0.28f),
                            palette.thinkingAccent.copy(alpha = 0.42f),
                            palette.railColor.copy(alpha = 0.5f)
                        ),
                        start = Offset(-size.width * 0.35f + xShift, size.height * 0.5f),
                        end = Offset(size.width * 0.65f + xShift, size.height * 0.5f)
                    ),
                    cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx())
                )
            }
    )
}

/**
 * Prefers the trimmed detail, then the trimmed displayName. The name is rejected when it equals,
 * ignoring case, the same literal that traceLineText uses as its fallback thinking name. Otherwise
 * the function returns null so the caller skips the slice. Example: detail "  " and displayName "
 * Plan " yields "Plan".
 */
private fun thinkingParagraphText(slice: AgentToolCallUi): String? {
    val detail = slice.detail.trim()
    if (detail.isNotBlank()) return detail
    val displayName = slice.displayName.trim()
    if (displayName.isNotBlank() && !displayName.equals("思考", ignoreCase = true)) {
        return displayName
    }
    return null
}

/**
 * Draws a compact tool entry for the expanded timeline: a spinner while running, otherwise a
 * status icon. The label comes straight from toolStatusLabel, without the failure or no-result
 * suffix that traceLineText adds. It also has no maxLines limit, so long labels wrap instead of
 * ellipsizing.
 */
@Composable
private fun TimelineToolRow(
    ui: AgentToolCallUi,
    palette: AgentTracePalette
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (ui.status == AgentToolStatus.Running) {
            AiChatSpinner(
                isActive = true,
                size = 16.dp,
                preset = AiChatSpinnerMotionPreset.ToolRunning
            )
        } else {
            Icon(
                imageVector = resolveTraceIcon(ui.kind, ui.status, ui.displayName),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = when (ui.status) {
                    // Running cannot reach this branch because of the check above. It is grouped
                    // with Success only so that the when covers every status.
                    AgentToolStatus.Error -> palette.errorAccent
                    AgentToolStatus.Empty -> palette.inkMuted
                    AgentToolStatus.Running, AgentToolStatus.Success -> palette.toolAccent.copy(alpha = 0.9f)
                }
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = toolStatusLabel(ui.displayName, ui.detail),
            modifier = Modifier.fillMaxWidth(),
            color = palette.inkPrimary,
            fontSize = 12.sp,
            lineHeight = 17.sp
        )
    }
}

/**
 * Returns the trimmed detail of the last running item. If that is blank or nothing is running, it
 * returns the last non-blank detail of any item, else null. Example: [A finished with detail "x",
 * B running with detail ""] gives "x".
 */
private fun resolveThinkingShimmerLine(items: List<AgentToolCallUi>): String? {
    val runningThinking = items.lastOrNull {
        it.status == AgentToolStatus.Running
    }?.detail?.trim().orEmpty()
    if (runningThinking.isNotBlank()) return runningThinking
    val anyPreview = items.lastOrNull { it.detail.isNotBlank() }?.detail?.trim().orEmpty()
    return anyPreview.ifBlank { null }
}

/**
 * Draws a fixed 26 dp row. A 22 dp column stacks the rail beneath the glyph, and the label takes
 * the remaining width.
 */
@Composable
private fun AgentTraceRow(
    ui: AgentToolCallUi,
    palette: AgentTracePalette,
    isFirst: Boolean,
    isLast: Boolean,
    showRail: Boolean
) {
    val isRunning = ui.status == AgentToolStatus.Running
    // The checks run in order. Error and Empty override kind. A running item picks its accent by
    // kind. A finished tool gets a slightly translucent tool accent, and a finished thinking item
    // gets the muted ink.
    val accentColor = remember(palette, ui.kind, ui.status) {
        when {
            ui.status == AgentToolStatus.Error -> palette.errorAccent
            ui.status == AgentToolStatus.Empty -> palette.inkMuted
            ui.status == AgentToolStatus.Running -> {
                if (ui.kind == AgentTraceKind.Thinking) palette.thinkingAccent else palette.toolAccent
            }
            ui.kind == AgentTraceKind.Tool -> palette.toolAccent.copy(alpha = 0.9f)
            else -> palette.inkMuted
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(26.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The rail is composed before the glyph in this Box, so the glyph paints on top of the
        // line.
        Box(
            modifier = Modifier
                .width(22.dp)
                .fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            if (showRail) {
                AgentTraceRail(
                    color = palette.railColor,
                    isFirst = isFirst,
                    isLast = isLast
                )
            }
            AgentTraceGlyph(
                kind = ui.kind,
                status = ui.status,
                displayName = ui.displayName,
                color = accentColor,
                haloRunningAlpha = palette.haloRunningAlpha,
                haloDoneAlpha = palette.haloDoneAlpha
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        AgentTraceLabel(
            ui = ui,
            palette = palette,
            isRunning = isRunning,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun AgentTraceRail(
    color: Color,
    isFirst: Boolean,
    isLast: Boolean
) {
    // Draws a 1 px vertical line through the centre. The first row's line starts at mid-height and
    // the last row's line ends there, so across rows the rail runs from the first glyph's centre
    // to the last glyph's centre.
    Canvas(modifier = Modifier
        .fillMaxHeight()
        .width(22.dp)) {
        val x = size.width / 2f
        val startY = if (isFirst) size.height * 0.5f else 0f
        val endY = if (isLast) size.height * 0.5f else size.height
        drawIntoCanvas { canvas ->
            val paint = Paint()
            paint.color = color
            paint.strokeWidth = 1f
            canvas.drawLine(Offset(x, startY), Offset(x, endY), paint)
        }
    }
}

/**
 * Draws an 18 dp circle. Tools get a transparent background and a spinner unless their status is
 * Error or Empty; a successful tool still shows the spinner, with isActive false. Other cases get
 * a tinted halo, using palette alphas for the running and finished states, and an icon.
 */
@Composable
private fun AgentTraceGlyph(
    kind: AgentTraceKind,
    status: AgentToolStatus,
    displayName: String,
    color: Color,
    haloRunningAlpha: Float,
    haloDoneAlpha: Float
) {
    val isRunning = status == AgentToolStatus.Running
    // The transition exists only while running. When the status leaves Running it leaves
    // composition, and the icon tint returns to full alpha.
    val alphaPulse = if (isRunning) {
        val transition = rememberInfiniteTransition(label = "agent_trace_halo")
        transition.animateFloat(
            initialValue = 0.55f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(1100, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "agent_trace_halo_alpha"
        ).value
    } else {
        1f
    }
    Box(
        modifier = Modifier
            .size(18.dp)
            .clip(CircleShape)
            .background(
                color = if (kind == AgentTraceKind.Tool) {
                    Color.Transparent
                } else {
                    color.copy(
                        alpha = if (isRunning) haloRunningAlpha else haloDoneAlpha
                    )
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (kind == AgentTraceKind.Tool &&
                status != AgentToolStatus.Error &&
                status != AgentToolStatus.Empty) {
            AiChatSpinner(
                isActive = isRunning,
                size = 18.dp,
                preset = AiChatSpinnerMotionPreset.ToolRunning
            )
        } else {
            Icon(
                imageVector = resolveTraceIcon(kind, status, displayName),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = color.copy(alpha = alphaPulse)
            )
        }
    }
}

@Composable
private fun AgentTraceLabel(
    ui: AgentToolCallUi,
    palette: AgentTracePalette,
    isRunning: Boolean,
    modifier: Modifier = Modifier
) {
    // Remembered on all four inputs that traceLineText reads, so the text refreshes whenever any
    // of them changes.
    val lineText = remember(ui.detail, ui.displayName, ui.status, ui.kind) {
        traceLineText(ui.kind, ui.status, ui.displayName, ui.detail)
    }
    val textColor = if (isRunning) palette.inkPrimary else palette.inkMuted
    val fontWeight = if (isRunning) FontWeight.Medium else FontWeight.Normal
    val baseStyle = TextStyle(
        color = textColor,
        fontSize = 12.sp,
        fontWeight = fontWeight,
        lineHeight = 15.sp
    )
    // Running labels shimmer and finished ones are plain ellipsized text. Both branches expose the
    // text as a polite live region, so accessibility services announce label changes.
    if (isRunning) {
        ShimmerLine(
            text = lineText,
            style = baseStyle,
            highlight = palette.inkPrimary,
            baseColor = palette.inkSubtle,
            modifier = modifier
        )
    } else {
        BasicText(
            text = AnnotatedString(lineText),
            modifier = modifier.semantics {
                contentDescription = lineText
                liveRegion = LiveRegionMode.Polite
            },
            style = baseStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Draws single-line text whose brush carries a bright band at shimmerAnim, fading to baseColor
 * 0.18 on each side. Example at 0.1: stops are 0 base, 0 base (since -0.08 is clamped to 0), 0.1
 * highlight, 0.28 base and 1 base. The brush replaces the style's colour, and with default end
 * points the gradient spans the text's drawing area.
 */
@Composable
private fun ShimmerLine(
    text: String,
    style: TextStyle,
    highlight: Color,
    baseColor: Color,
    modifier: Modifier = Modifier
) {
    val transition = rememberInfiniteTransition(label = "agent_trace_shimmer")
    val shimmerAnim by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1600, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "agent_trace_shimmer_progress"
    )
    val gradient = Brush.linearGradient(
        colorStops = arrayOf(
            0f to baseColor,
            (shimmerAnim - 0.18f).coerceIn(0f, 1f) to baseColor,
            shimmerAnim.coerceIn(0f, 1f) to highlight,
            (shimmerAnim + 0.18f).coerceIn(0f, 1f) to baseColor,
            1f to baseColor
        )
    )
    BasicText(
        text = AnnotatedString(text),
        modifier = modifier.semantics {
            contentDescription = text
            liveRegion = LiveRegionMode.Polite
        },
        style = style.copy(brush = gradient),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Tools get toolStatusLabel plus a suffix for Error or Empty. Running thinking shows its detail,
 * or an empty string. Finished thinking uses displayName, or a fixed fallback when that is blank,
 * plus the same status suffixes. Example: a finished thinking item with a blank name and Error
 * status yields the fallback followed by the failure suffix.
 */
private fun traceLineText(
    kind: AgentTraceKind,
    status: AgentToolStatus,
    displayName: String,
    detail: String
): String {
    if (kind == AgentTraceKind.Tool) {
        val base = toolStatusLabel(displayName, detail)
        return when (status) {
            AgentToolStatus.Error -> "$base · 失败"
            AgentToolStatus.Empty -> "$base · 无结果"
            else -> base
        }
    }
    if (status == AgentToolStatus.Running) {
        if (detail.isNotBlank()) return detail
        return when (kind) {
            AgentTraceKind.Tool -> toolStatusLabel(displayName, detail)
            AgentTraceKind.Thinking -> ""
        }
    }
    val base = displayName.ifBlank {
        if (kind == AgentTraceKind.Thinking) "思考" else "处理"
    }
    return when (status) {
        AgentToolStatus.Error -> "$base · 失败"
        AgentToolStatus.Empty -> "$base · 无结果"
        else -> base
    }
}

/**
 * Status is checked first, so Error and Empty override kind. Tool icons are picked by exact match
 * of the trimmed displayName against fixed labels; any other name gets the Bolt icon.
 */
private fun resolveTraceIcon(
    kind: AgentTraceKind,
    status: AgentToolStatus,
    displayName: String
): ImageVector {
    if (status == AgentToolStatus.Error) return Icons.Outlined.ErrorOutline
    if (status == AgentToolStatus.Empty) return Icons.Outlined.SearchOff
    return when (kind) {
        AgentTraceKind.Thinking -> Icons.Outlined.AutoAwesome
        AgentTraceKind.Tool -> when (displayName.trim()) {
            "联网搜索" -> Icons.Outlined.TravelExplore
            "网页阅读" -> Icons.Outlined.Public
            "技能列表", "技能管理", "技能详情", "引用整理", "信息源整理" -> Icons.Outlined.MenuBook
            "商品搜索" -> Icons.Outlined.ShoppingBag
            "下单预览" -> Icons.Outlined.Receipt
            "机票搜索" -> Icons.Outlined.Flight
            else -> Icons.Outlined.Bolt
        }
    }
}

/**
 * Falls back from the trimmed displayName to the trimmed detail, then to a fixed generic label.
 * Example: displayName " " and detail " loading " gives "loading".
 */
private fun toolStatusLabel(displayName: String, detail: String): String {
    val base = displayName.trim().ifBlank { detail.trim() }
    return base.ifBlank { "工具调用" }
}

private const val IconRailWidthDp: Int = 22
private const val IconSizeDp: Int = 14
private const val RowHeightDp: Int = 26
