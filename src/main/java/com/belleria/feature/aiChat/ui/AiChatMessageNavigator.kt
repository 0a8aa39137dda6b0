/*
 * Draws a thin rail of tick marks beside an AI chat list, one tick per conversation segment, where
 * a segment starts at each of the user's own messages (and at the first message) and carries the
 * first reply after it. Plain helper functions build those anchors, map the chat's centred message
 * to an active segment, turn a long-press drag distance into a target segment, and choose which
 * slice of ticks the rail's own lazy list shows. The composable links these helpers to two
 * LazyListStates: the chat list and the rail list. Tapping a tick toggles a preview card,
 * double-tapping scrolls the chat to that segment, and long-press dragging scrubs while both lists
 * animate. The rail's opacity stays raised during scrolling, scrubbing or previewing, and fades
 * after an idle delay.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatMessageType

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

private const val AiChatMessageNavigatorEmphasisInDurationMillis = 140
private const val AiChatMessageNavigatorEmphasisOutDurationMillis = 280
private const val AiChatMessageNavigatorIdleDelayMillis = 1000L
private const val AiChatMessageNavigatorMarkerDurationMillis = 160
/**
 * Caps the tick column at this share of the rail's usable height. Anchors beyond that cap are
 * reached by scrolling the rail window.
 */
private const val AiChatMessageNavigatorMaxHeightFraction = 0.5f
/**
 * With fewer anchors than this, the navigator returns before drawing anything.
 */
internal const val AiChatMessageNavigatorMinAnchorCount = 4
/**
 * Together with the numerator, this gives an edge buffer of 3/8 of the visible rows when the rail
 * window has to move.
 */
private const val AiChatMessageNavigatorWindowOverlapDenominator = 8
private const val AiChatMessageNavigatorWindowOverlapNumerator = 3

internal val AiChatMessageNavigatorContentStartInset = 28.dp
internal val AiChatMessageNavigatorContentEndInset = 16.dp

/**
 * The touch box is 48 dp wide, which equals the 12 dp marker offset plus the 36 dp rail width. The
 * tick column therefore fills the box to its right edge.
 */
private val AiChatMessageNavigatorRailTouchWidth = 48.dp
private val AiChatMessageNavigatorMarkerLeft = 12.dp
private val AiChatMessageNavigatorRailWidth = 36.dp
private val AiChatMessageNavigatorMarkerHeight = 2.dp
/**
 * Every tick row has this fixed height. The number of visible rows is the tick column height
 * divided by this value, rounded down.
 */
private val AiChatMessageNavigatorMarkerRowHeight = 10.dp

/**
 * These are eleven evenly spaced samples, so consecutive stops are 0.1 of the animation fraction
 * apart.
 */
private val CodexMarkerEasingStops = floatArrayOf(
    0f, 0.398f, 0.682f, 0.843f, 0.925f, 0.972f, 1.004f, 1.008f, 1.003f, 1.0015f, 1f,
)

// 在采样点之间线性插值，末段略微超出 1 再回落。
private val CodexMarkerEasing = Easing { fraction ->
    val progress = fraction.coerceIn(0f, 1f)
    // For example, fraction 0.25 gives position 2.5, so the result lies halfway between the stops
    // at indices 2 and 3.
    val position = progress * (CodexMarkerEasingStops.size - 1)
    val startIndex = floor(position).toInt()
    // At fraction 1 the start index is already the last index, so the clamp keeps the end index in
    // bounds and the result is exactly the last stop.
    val endIndex = (startIndex + 1).coerceAtMost(CodexMarkerEasingStops.lastIndex)
    val start = CodexMarkerEasingStops[startIndex]
    start + (CodexMarkerEasingStops[endIndex] - start) * (position - startIndex)
}

/**
 * Matches runs of any whitespace, including newlines, so a multi-line message becomes a
 * single-spaced preview.
 */
private val AiChatMessageNavigatorWhitespace = Regex("\\s+")

/**
 * Starts a new anchor at each own message, and at the first message whatever its sender. Any other
 * message only fills the latest anchor's response preview, and only if that preview is still
 * empty. For example, [assistant A0, me M1, assistant A2, assistant A3, me M4] gives anchors at
 * indices 0, 1 and 4; anchor 1 takes A2 as its response and A3 is ignored.
 */
internal fun buildAiChatMessageNavigatorAnchors(
    messages: List<AiChatMessage>,
): List<AiChatMessageNavigatorAnchor> {
    val anchors = mutableListOf<AiChatMessageNavigatorAnchor>()
    messages.forEachIndexed { index, message ->
        if (message.isMe || anchors.isEmpty()) {
            anchors.add(
                AiChatMessageNavigatorAnchor(
                    messageId = message.id,
                    messageIndex = index,
                    roleLabel = if (message.isMe) "你" else "交子助手",
                    previewText = message.navigatorPreviewText(),
                ),
            )
            return@forEachIndexed
        }

        val currentAnchor = anchors.last()
        // Only the first non-own message after an anchor becomes its response. Later replies in
        // the same segment never replace it.
        if (currentAnchor.responsePreviewText == null) {
            anchors[anchors.lastIndex] = currentAnchor.copy(
                responsePreviewText = message.navigatorPreviewText(),
            )
        }
    }
    return anchors
}

/**
 * Returns the last anchor whose message index is at or before the visible index. For anchors at 0,
 * 1 and 4 with visible index 3, the result is 1. If no anchor qualifies, the -1 from indexOfLast
 * is raised to 0.
 */
internal fun resolveAiChatMessageNavigatorAnchorIndex(
    anchors: List<AiChatMessageNavigatorAnchor>,
    visibleMessageIndex: Int,
): Int {
    if (anchors.isEmpty()) return -1
    return anchors.indexOfLast { it.messageIndex <= visibleMessageIndex }
        .coerceAtLeast(0)
}

// 用滚动边界兜住首尾，中间再按真实可见消息判断当前段落。
internal fun resolveAiChatMessageNavigatorActiveAnchorIndex(
    anchors: List<AiChatMessageNavigatorAnchor>,
    visibleMessageIndex: Int,
    canScrollBackward: Boolean,
    canScrollForward: Boolean,
): Int {
    if (anchors.isEmpty()) return -1
    // The top of the list always maps to the first anchor and the bottom to the last. This lets a
    // short final segment become active even if its message never reaches the viewport centre.
    // Because the backward check comes first, a list that cannot scroll either way reports 0.
    if (!canScrollBackward) return 0
    if (!canScrollForward) return anchors.lastIndex
    return resolveAiChatMessageNavigatorAnchorIndex(
        anchors = anchors,
        visibleMessageIndex = visibleMessageIndex,
    )
}

/**
 * Turns the drag distance accumulated since the long press into an offset from the anchor that was
 * active when the drag started. Dragging the full rangeHeight moves across the whole anchor list.
 * Returns -1 when there are no anchors or the range has no height.
 */
internal fun resolveAiChatMessageNavigatorRelativeScrubIndex(
    anchorCount: Int,
    startAnchorIndex: Int,
    dragDistanceY: Float,
    rangeHeight: Float,
): Int {
    if (anchorCount <= 0 ||
        rangeHeight <= 0f
    ) {
        return -1
    }
    if (anchorCount == 1) return 0
    // For example, with 9 anchors (last index 8), a 90 px range and a 25 px drag: 25/90 × 8 ≈
    // 2.22, which rounds to 2. A start at 3 then gives 5. Upward drags are negative and move to
    // earlier anchors.
    val normalizedDistance = dragDistanceY / rangeHeight
    val lastIndex = anchorCount - 1
    val index = normalizedDistance * lastIndex
    // A start of -1 is clamped to 0 before the offset is added, and the sum is clamped again to a
    // valid index.
    return (startAnchorIndex.coerceIn(0, lastIndex) + index.roundToInt())
        .coerceIn(0, lastIndex)
}

/**
 * Picks the first visible row of the rail list so that targetIndex is shown. While the target is
 * already inside the current window, the window stays put. Returns -1 when the count, the row
 * count or the target is out of range.
 */
internal fun resolveAiChatMessageNavigatorWindowStart(
    anchorCount: Int,
    visibleRowCount: Int,
    currentWindowStart: Int,
    targetIndex: Int,
): Int {
    if (anchorCount <= 0 ||
        visibleRowCount <= 0 ||
        targetIndex !in 0 until anchorCount
    ) {
        return -1
    }
    val resolvedVisibleRows = minOf(anchorCount, visibleRowCount)
    // The window never starts past the last full page. For 20 anchors and 8 rows, maxStart is 12.
    val maxStart = (anchorCount - resolvedVisibleRows).coerceAtLeast(0)
    val currentStart = currentWindowStart.coerceIn(0, maxStart)
    val currentEndExclusive = currentStart + resolvedVisibleRows
    // While the target is already visible, the window does not move, so small moves of the active
    // anchor do not shift the rail.
    if (targetIndex in currentStart..(currentEndExclusive - 1)) return currentStart

    // 目标超出当前窗口时才换窗，并在新窗口边缘保留缓冲行。
    val edgeBuffer = if (resolvedVisibleRows <= 1) {
        0
    } else {
        (resolvedVisibleRows * AiChatMessageNavigatorWindowOverlapNumerator /
            AiChatMessageNavigatorWindowOverlapDenominator)
            .coerceIn(1, resolvedVisibleRows - 1)
    }
    // The edge buffer is rows × 3 / 8 in integer division, clamped to between 1 and rows − 1. For
    // 8 rows it is 3; for a single row it is 0.
    val nextStart = when {
        // When moving forward, the target lands edgeBuffer rows below the window top, which leaves
        // room below it for further progress. Example: 20 anchors, 8 rows, current window 0,
        // target 9 gives start 6 (window 6..13).
        targetIndex > currentEndExclusive - 1 -> targetIndex - edgeBuffer
        // When moving backward, the target lands edgeBuffer rows above the window bottom. Example:
        // current window 10, target 7 gives 7 − (8 − 1 − 3) = 3 (window 3..10).
        targetIndex < currentStart -> targetIndex - (resolvedVisibleRows - 1 - edgeBuffer)
        else -> targetIndex
    }
    return nextStart.coerceIn(0, maxStart)
}

/**
 * Reads and drives listState, the chat's list, and keeps a separate rail list whose scroll
 * position only this code changes.
 */
@Composable
internal fun AiChatMessageNavigator(
    messages: List<AiChatMessage>,
    listState: LazyListState,
    topInset: Dp,
    bottomInset: Dp,
    modifier: Modifier = Modifier,
) {
    // Anchors are rebuilt only when messages is unequal to the previous key.
    val anchors = remember(messages) {
        buildAiChatMessageNavigatorAnchors(messages)
    }
    // With fewer than the minimum number of anchors, nothing is composed, including the effects
    // and gesture handlers below.
    if (anchors.size < AiChatMessageNavigatorMinAnchorCount) return
    val navigatorMessageCount = messages.size
    // Keyed on the message count because the derived lambda only reads messages.size. It picks the
    // visible item whose centre is nearest the viewport centre. Items whose index lies outside the
    // message range are ignored, and 0 is used when none remain.
    val visibleMessageIndex by remember(navigatorMessageCount, listState) {
        derivedStateOf {
            // For example, a viewport from 0 to 1000 px has centre 500. An item at offset 400 with
            // size 300 has centre 550, so its distance is 50.
            val viewportCenter = (
                listState.layoutInfo.viewportStartOffset +
                    listState.layoutInfo.viewportEndOffset
                ) / 2
            listState.layoutInfo.visibleItemsInfo
                .filter { it.index in 0 until messages.size }
                .minByOrNull { itemInfo ->
                    abs(
                        viewportCenter - (itemInfo.offset + itemInfo.size / 2),
                    )
                }
                ?.index
                ?: 0
        }
    }
    val activeAnchorIndex = resolveAiChatMessageNavigatorActiveAnchorIndex(
        anchors = anchors,
        visibleMessageIndex = visibleMessageIndex,
        canScrollBackward = listState.canScrollBackward,
        canScrollForward = listState.canScrollForward,
    )
    // The preview is stored by message id rather than by index, so it follows its anchor when the
    // anchor list is rebuilt. An id no longer present gives previewIndex -1.
    var previewMessageId by remember { mutableStateOf<String?>(null) }
    // A value of -1 means no scrub is in progress. Both scrub indices are reset to -1 when a drag
    // ends or is cancelled.
    var scrubAnchorIndex by remember { mutableStateOf(-1) }
    var scrubStartAnchorIndex by remember { mutableStateOf(-1) }
    var scrubDragDistanceY by remember { mutableStateOf(0f) }
    var scrubJob by remember { mutableStateOf<Job?>(null) }
    var railWindowJob by remember { mutableStateOf<Job?>(null) }
    // Remembers the rail window's first anchor by message id. Window calculations resolve this id
    // first and fall back to the rail's firstVisibleItemIndex only when the id is missing.
    var railWindowStartMessageId by remember { mutableStateOf<String?>(null) }
    var isScrubbing by remember { mutableStateOf(false) }
    // Starts as true, so the rail first appears emphasised and fades after the idle delay if
    // nothing keeps it active.
    var isNavigatorEmphasized by remember { mutableStateOf(true) }
    val previewIndex = anchors.indexOfFirst { it.messageId == previewMessageId }
    val previewAnchor = anchors.getOrNull(previewIndex)
    // Used with anchors.size as an effect key. Prepending older messages changes the first id even
    // if the count stays the same.
    val anchorsSnapshotKey = anchors.firstOrNull()?.messageId
    // Scrubbing takes priority over previewing, and previewing over the scroll-derived active
    // anchor. The chosen index sets every tick's distance and therefore its width.
    val focusAnchorIndex = when {
        scrubAnchorIndex >= 0 -> scrubAnchorIndex
        previewIndex >= 0 -> previewIndex
        else -> activeAnchorIndex
    }
    // 独立列表只显示一个尺子窗口的行。
    val navigatorListState = rememberLazyListState()
    val navigatorScope = rememberCoroutineScope()
    val navigatorDensity = LocalDensity.current
    // The pointerInput coroutine is keyed only on anchors and height. Reading through
    // rememberUpdatedState lets onDragStart see the current active index instead of the one
    // captured when the detector started.
    val currentActiveAnchorIndex by rememberUpdatedState(activeAnchorIndex)
    // Chat scrolls count here, including scrolls started by the navigator itself, so jumping or
    // scrubbing keeps the rail emphasised.
    val navigatorShouldBeEmphasized =
        listState.isScrollInProgress ||
            isScrubbing ||
            previewIndex >= 0

    // Used while scrubbing. The new window start id is written before the animation is launched,
    // so the next drag event works from the target window rather than the rail's mid-animation
    // position. Any earlier window animation is cancelled first.
    fun ensureRailWindowContains(
        visibleRowCount: Int,
        targetIndex: Int,
    ) {
        val storedWindowStart = railWindowStartMessageId
            ?.let { messageId ->
                anchors.indexOfFirst { it.messageId == messageId }
                    .takeIf { it >= 0 }
            }
        val currentWindowStart = storedWindowStart
            ?: navigatorListState.firstVisibleItemIndex
        val nextWindowStart = resolveAiChatMessageNavigatorWindowStart(
            anchorCount = anchors.size,
            visibleRowCount = visibleRowCount,
            currentWindowStart = currentWindowStart,
            targetIndex = targetIndex,
        )
        if (nextWindowStart < 0) return
        val nextWindowStartMessageId = anchors[nextWindowStart].messageId
        if (nextWindowStart != currentWindowStart) {
            railWindowStartMessageId = nextWindowStartMessageId
            railWindowJob?.cancel()
            railWindowJob = navigatorScope.launch {
                navigatorListState.animateScrollToItem(nextWindowStart)
            }
        } else if (storedWindowStart == null) {
            railWindowStartMessageId = nextWindowStartMessageId
        }
    }
    // Acts only when the computed index changes, so small drag movements within one row do not
    // restart the chat scroll. Cancelling the previous job means only the latest target keeps
    // animating.
    fun scrubTo(visibleRowCount: Int, dragDistanceY: Float, rangeHeight: Float) {
        val anchorIndex = resolveAiChatMessageNavigatorRelativeScrubIndex(
            anchorCount = anchors.size,
            startAnchorIndex = scrubStartAnchorIndex,
            dragDistanceY = dragDistanceY,
            rangeHeight = rangeHeight,
        )
        if (anchorIndex >= 0 &&
            anchorIndex != scrubAnchorIndex
        ) {
            scrubAnchorIndex = anchorIndex
            previewMessageId = null
            val targetAnchor = anchors[anchorIndex]
            ensureRailWindowContains(
                visibleRowCount = visibleRowCount,
                targetIndex = anchorIndex,
            )
            scrubJob?.cancel()
            scrubJob = navigatorScope.launch {
                listState.animateScrollToItem(targetAnchor.messageIndex)
            }
        }
    }

    // Used by the accessibility actions. Unlike scrubTo, it does not keep its scroll job, so a
    // second jump is not cancelled against the first.
    fun jumpTo(anchor: AiChatMessageNavigatorAnchor) {
        previewMessageId = null
        navigatorScope.launch {
            listState.animateScrollToItem(anchor.messageIndex)
        }
    }

    // Any chat scroll dismisses the open preview card. Re-keying on activeAnchorIndex reruns the
    // check when the active segment changes mid-scroll.
    LaunchedEffect(activeAnchorIndex, listState.isScrollInProgress) {
        if (listState.isScrollInProgress) {
            previewMessageId = null
        }
    }

    // 滚动、扫动或预览时保持强调，静止一段时间后再淡出。
    LaunchedEffect(navigatorShouldBeEmphasized) {
        if (navigatorShouldBeEmphasized) {
            isNavigatorEmphasized = true
        } else {
            // If emphasis is needed again before the delay ends, the effect restarts and this
            // coroutine is cancelled. Fading therefore needs 1000 ms of uninterrupted idleness.
            delay(AiChatMessageNavigatorIdleDelayMillis)
            isNavigatorEmphasized = false
        }
    }

    BoxWithConstraints(
        modifier = modifier.fillMaxSize(),
    ) {
        // 每段固定 10.dp 行高，最多占可用高度的一半。
        val navigatorTopInset = topInset.coerceAtLeast(12.dp)
        // Example: maxHeight 800 dp, insets 40 and 20 give a full height of 740 dp. With 30
        // anchors the ticks need 300 dp, below the 370 dp cap, so 440 dp of flexible space remains
        // and the column starts 220 dp lower, at 260 dp.
        val navigatorBottomInset = bottomInset.coerceAtLeast(12.dp)
        val navigatorFullHeight = (maxHeight - navigatorTopInset - navigatorBottomInset)
            .coerceAtLeast(AiChatMessageNavigatorMarkerRowHeight)
        val visibleMarkerHeight = minOf(
            AiChatMessageNavigatorMarkerRowHeight * anchors.size,
            navigatorFullHeight * AiChatMessageNavigatorMaxHeightFraction,
        ).coerceAtLeast(AiChatMessageNavigatorMarkerRowHeight)
        val flexibleHeight = navigatorFullHeight - visibleMarkerHeight
        val navigatorTop = navigatorTopInset + flexibleHeight / 2
        // Rounds down. With 60 anchors in the example above, the height is capped at 370 dp, which
        // gives 37 visible rows.
        val visibleRowCount = (visibleMarkerHeight / AiChatMessageNavigatorMarkerRowHeight)
            .toInt()
            .coerceAtLeast(1)

        // 锚点变化时把窗口起点修正到有效范围内。
        LaunchedEffect(
            anchors.size,
            anchorsSnapshotKey,
        ) {
            // When anchors change, the stored window start is clamped to a valid anchor and
            // applied without animation. The clamp here only uses size − 1; the row-aware limit is
            // applied by the following effect. An unchanged id returns early to avoid a redundant
            // scroll.
            val currentWindowStart = railWindowStartMessageId
                ?.let { messageId ->
                    anchors.indexOfFirst { it.messageId == messageId }
                        .takeIf { it >= 0 }
                }
                ?: navigatorListState.firstVisibleItemIndex
            val maxWindowStart = (anchors.size - 1).coerceAtLeast(0)
            val clampedWindowStart = currentWindowStart.coerceIn(0, maxWindowStart)
            val clampedMessageId = anchors.getOrNull(clampedWindowStart)?.messageId
            if (railWindowStartMessageId == clampedMessageId) return@LaunchedEffect
            railWindowJob?.cancel()
            railWindowJob = null
            railWindowStartMessageId = clampedMessageId
            navigatorListState.scrollToItem(clampedWindowStart)
        }

        // Follows the active anchor only when no scrub is running, because scrubTo owns the window
        // during a drag. Keying on isScrubbing makes the window return to the active anchor when a
        // drag ends. This effect measures from the rail's firstVisibleItemIndex rather than from
        // the stored id.
        LaunchedEffect(
            activeAnchorIndex,
            visibleRowCount,
            anchors.size,
            anchorsSnapshotKey,
            isScrubbing,
        ) {
            if (isScrubbing) return@LaunchedEffect
            val targetWindowStart = resolveAiChatMessageNavigatorWindowStart(
                anchorCount = anchors.size,
                visibleRowCount = visibleRowCount,
                currentWindowStart = navigatorListState.firstVisibleItemIndex,
                targetIndex = activeAnchorIndex,
            )
            if (targetWindowStart < 0) return@LaunchedEffect
            val targetWindowStartMessageId = anchors[targetWindowStart].messageId
            if (targetWindowStart != navigatorListState.firstVisibleItemIndex) {
                railWindowStartMessageId = targetWindowStartMessageId
                railWindowJob?.cancel()
                railWindowJob = navigatorScope.launch {
                    navigatorListState.animateScrollToItem(targetWindowStart)
                }
            } else {
                railWindowStartMessageId = targetWindowStartMessageId
            }
        }

        // The touch box covers the rail's full height, not just the tick column, so a long-press
        // drag can start anywhere along it. Accessibility previous and next actions exist only
        // when neighbours exist, because getOrNull returns null at either end.
        Box(
            modifier = Modifier
                .offset(x = 0.dp, y = navigatorTopInset)
                .width(AiChatMessageNavigatorRailTouchWidth)
                .height(navigatorFullHeight)
                .semantics(mergeDescendants = false) {
                    contentDescription = "消息导航"
                    stateDescription = if (activeAnchorIndex >= 0) {
                        "第 ${activeAnchorIndex + 1} 段，共 ${anchors.size} 段"
                    } else {
                        "共 ${anchors.size} 段"
                    }
                    val previousAnchor = anchors.getOrNull(activeAnchorIndex - 1)
                    val nextAnchor = anchors.getOrNull(activeAnchorIndex + 1)
                    customActions = listOfNotNull(
                        previousAnchor?.let { anchor ->
                            CustomAccessibilityAction("上一段消息") {
                                jumpTo(anchor)
                                true
                            }
                        },
                        nextAnchor?.let { anchor ->
                            CustomAccessibilityAction("下一段消息") {
                                jumpTo(anchor)
                                true
                            }
                        },
                    )
                }
                .pointerInput(anchors, visibleMarkerHeight) {
                    // 长按后拖动，按拖动距离在段落间扫动。
                    val rangeHeight = with(navigatorDensity) { visibleMarkerHeight.toPx() }
                    // rangeHeight is the tick column's height, so dragging that distance covers
                    // every anchor. The distance accumulates from zero at drag start, and
                    // consuming each change keeps the drag from also reaching other pointer
                    // handlers.
                    detectDragGesturesAfterLongPress(
                        onDragStart = {
                            isScrubbing = true
                            previewMessageId = null
                            scrubStartAnchorIndex = currentActiveAnchorIndex
                            scrubAnchorIndex = currentActiveAnchorIndex
                            scrubDragDistanceY = 0f
                        },
                        onDragEnd = {
                            isScrubbing = false
                            scrubAnchorIndex = -1
                            scrubStartAnchorIndex = -1
                            scrubDragDistanceY = 0f
                        },
                        onDragCancel = {
                            isScrubbing = false
                            scrubAnchorIndex = -1
                            scrubStartAnchorIndex = -1
                            scrubDragDistanceY = 0f
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            scrubDragDistanceY += dragAmount.y
                            scrubTo(visibleRowCount, scrubDragDistanceY, rangeHeight)
                        },
                    )
                },
        ) {
            // Offset by half the flexible height, so it lines up with navigatorTop. User scrolling
            // is disabled, so only the window logic moves this list.
            LazyColumn(
                modifier = Modifier
                    .offset(x = AiChatMessageNavigatorMarkerLeft, y = flexibleHeight / 2)
                    .width(AiChatMessageNavigatorRailWidth)
                    .height(visibleMarkerHeight),
                state = navigatorListState,
                userScrollEnabled = false,
            ) {
                // Items are keyed by message id, so each tick's animated width and opacity stay
                // with its anchor when anchors are inserted.
                itemsIndexed(
                    items = anchors,
                    key = { _, anchor -> anchor.messageId },
                ) { index, anchor ->
                    AiChatMessageNavigatorMarker(
                        index = index,
                        count = anchors.size,
                        distanceFromFocus = abs(index - focusAnchorIndex),
                        isCurrent = index == activeAnchorIndex,
                        isPreviewing = index == previewIndex,
                        isScrubTarget = isScrubbing && index == scrubAnchorIndex,
                        isScrubbing = isScrubbing,
                        isNavigatorEmphasized = isNavigatorEmphasized,
                        onPreview = {
                            previewMessageId = if (previewMessageId == anchor.messageId) {
                                // Tapping the tick that is already previewed closes the card;
                                // tapping another tick switches the card to it.
                                null
                            } else {
                                anchor.messageId
                            }
                        },
                        onJump = {
                            previewMessageId = null
                            navigatorScope.launch {
                                listState.animateScrollToItem(anchor.messageIndex)
                            }
                        },
                    )
                }
            }
        }

        // The card sits beside the previewed tick's centre. If that tick is outside the rail's
        // visible items, the middle of the tick column is used instead. Example: navigatorTop 260
        // dp and a tick centre at 55 dp give markerY 315 dp and a card top of 291 dp.
        if (previewAnchor != null) {
            val markerItemInfo = navigatorListState.layoutInfo.visibleItemsInfo
                .firstOrNull { it.index == previewIndex }
            val markerCenterY = markerItemInfo
                ?.let { item ->
                    with(navigatorDensity) {
                        (item.offset + item.size / 2).toDp()
                    }
                }
                ?: visibleMarkerHeight / 2
            // The card top is markerY minus 24 dp, kept between the top inset and 94 dp above the
            // bottom inset.
            val markerY = navigatorTop + markerCenterY
            val previewMaxY = (
                maxHeight - navigatorBottomInset - 94.dp
                ).coerceAtLeast(navigatorTopInset)
            val previewX = AiChatMessageNavigatorMarkerLeft +
                AiChatMessageNavigatorRailWidth +
                2.dp
            // The card starts 50 dp from the left (12 + 36 + 2). Its width is the remaining space
            // minus 12 dp, kept between 180 and 320 dp: a 400 dp screen gives 338, which is capped
            // to 320.
            val previewWidth = (maxWidth - previewX - 12.dp)
                .coerceAtMost(320.dp)
                .coerceAtLeast(180.dp)
            AiChatMessageNavigatorPreview(
                anchor = previewAnchor,
                modifier = Modifier
                    .offset(
                        x = previewX,
                        y = (markerY - 24.dp).coerceIn(navigatorTopInset, previewMaxY),
                    )
                    .width(previewWidth)
                    .zIndex(2f),
            )
        }
    }
}

/**
 * Draws one tick as a full-width, fixed-height touch row with a thin bar inside. The bar's width
 * comes from codexMarkerWidth and its opacity from codexMarkerAlpha.
 */
@Composable
internal fun AiChatMessageNavigatorMarker(
    index: Int,
    count: Int,
    distanceFromFocus: Int,
    isCurrent: Boolean,
    isPreviewing: Boolean,
    isScrubTarget: Boolean,
    isScrubbing: Boolean,
    isNavigatorEmphasized: Boolean,
    onPreview: () -> Unit,
    onJump: () -> Unit,
) {
    val markerWidth by animateDpAsState(
        targetValue = codexMarkerWidth(distanceFromFocus),
        animationSpec = if (isScrubbing) {
            // While scrubbing, widths change instantly so the ticks keep up with the finger.
            // Otherwise they ease with the overshooting curve.
            snap()
        } else {
            tween(
                durationMillis = AiChatMessageNavigatorMarkerDurationMillis,
                easing = CodexMarkerEasing,
            )
        },
        label = "ai-chat-message-navigator-marker-width",
    )
    val isHighlighted = isScrubTarget || isPreviewing
    // Opacity rises over 140 ms but falls over 280 ms, so emphasis appears quickly and fades
    // slowly.
    val markerAlpha by animateFloatAsState(
        targetValue = codexMarkerAlpha(
            distanceFromFocus = distanceFromFocus,
            isCurrent = isCurrent,
            isHighlighted = isHighlighted,
            isNavigatorEmphasized = isNavigatorEmphasized,
        ),
        animationSpec = tween(
            durationMillis = if (isNavigatorEmphasized || isHighlighted) {
                AiChatMessageNavigatorEmphasisInDurationMillis
            } else {
                AiChatMessageNavigatorEmphasisOutDurationMillis
            },
            easing = if (isNavigatorEmphasized || isHighlighted) {
                LinearOutSlowInEasing
            } else {
                FastOutLinearInEasing
            },
        ),
        label = "ai-chat-message-navigator-marker-alpha",
    )
    // The current and highlighted ticks use the title colour; all other ticks use the subtitle
    // colour.
    val markerColor = if (isCurrent || isHighlighted) {
        NcColors.MessageTitle
    } else {
        NcColors.MessageSubtitle
    }
    // Detecting double taps makes detectTapGestures wait for the double-tap timeout before calling
    // onTap, so the preview opens slightly after a single tap.
    Box(
        modifier = Modifier
            .width(AiChatMessageNavigatorRailWidth)
            .height(AiChatMessageNavigatorMarkerRowHeight)
            .semantics {
                contentDescription = "第 ${index + 1} 段消息，共 $count 段"
                // Ordinary ticks get an empty state description. The scrub state is checked before
                // preview, and preview before current.
                stateDescription = when {
                    isScrubTarget -> "快速导航中"
                    isPreviewing -> "正在预览"
                    isCurrent -> "当前段"
                    else -> ""
                }
                onClick(label = "预览消息") {
                    onPreview()
                    true
                }
                customActions = listOf(
                    CustomAccessibilityAction("跳转到这段消息") {
                        onJump()
                        true
                    },
                )
            }
            .pointerInput(onPreview, onJump) {
                // 单击预览，双击跳转。
                detectTapGestures(
                    onDoubleTap = { onJump() },
                    onTap = { onPreview() },
                )
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            modifier = Modifier
                .width(markerWidth)
                .height(AiChatMessageNavigatorMarkerHeight)
                .background(markerColor.copy(alpha = markerAlpha)),
        )
    }
}

@Composable
private fun AiChatMessageNavigatorPreview(
    anchor: AiChatMessageNavigatorAnchor,
    modifier: Modifier = Modifier,
) {
    // For user anchors, the title is the user's own text and the body is the first reply. For an
    // anchor opened by the assistant, the title is the role label and the body is the message
    // text.
    val title = if (anchor.roleLabel == "你") anchor.previewText else anchor.roleLabel
    val body = if (anchor.roleLabel == "你") anchor.responsePreviewText else anchor.previewText
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = NcColors.White.copy(alpha = 0.95f),
        tonalElevation = 1.dp,
        shadowElevation = 8.dp,
        border = BorderStroke(0.5.dp, NcColors.MessageBorder.copy(alpha = 0.8f)),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
        ) {
            Text(
                text = title,
                color = NcColors.MessageTitle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = NcTypography.Small.copy(fontWeight = FontWeight.Medium),
            )
            // A missing or blank body leaves out both the spacer and the second text.
            val bodyText = body?.takeIf { it.isNotBlank() }
            if (bodyText != null) {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = bodyText,
                    color = NcColors.MessageSubtitle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = NcTypography.Small,
                )
            }
        }
    }
}

/**
 * "  hi\n\n there " becomes "hi there". Text that is empty after trimming falls back, in order, to
 * image, card, streaming and then generic labels.
 */
private fun AiChatMessage.navigatorPreviewText(): String {
    return text
        .replace(AiChatMessageNavigatorWhitespace, " ")
        .trim()
        .takeIf { it.isNotEmpty() }
        ?: when {
            type == AiChatMessageType.Image ||
                imageUris.isNotEmpty() ||
                imageUri != null -> "图片消息"
            cards.isNotEmpty() -> "卡片消息"
            isStreaming -> "正在生成…"
            else -> "消息"
        }
}

/**
 * The focused tick is 14 dp, its direct neighbours 10 dp, and all others 6 dp.
 */
internal fun codexMarkerWidth(distanceFromFocus: Int): Dp {
    return when (distanceFromFocus) {
        0 -> 14.dp
        1 -> 10.dp
        else -> 6.dp
    }
}

internal fun codexMarkerAlpha(
    distanceFromFocus: Int,
    isCurrent: Boolean,
    isHighlighted: Boolean,
    isNavigatorEmphasized: Boolean,
): Float {
    // Highlighting wins outright, then the current anchor, then direct neighbours of the focus.
    // Each level is brighter while the navigator is emphasised.
    if (isHighlighted) return 1f
    if (isCurrent) return if (isNavigatorEmphasized) 0.68f else 0.6f
    if (distanceFromFocus == 1) return if (isNavigatorEmphasized) 0.46f else 0.24f
    return if (isNavigatorEmphasized) 0.34f else 0.14f
}
