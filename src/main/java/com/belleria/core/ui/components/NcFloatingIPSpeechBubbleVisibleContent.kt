/*
 * Draws the visible part of a floating speech bubble, showing the text cut down by
 * floatingIPTypewriterPrefix to visibleCodePoints. The placement picks one of two layouts. Side
 * draws the body inside FloatingIPSideBubbleShape, which carries the tail itself. Every other
 * placement stacks the body in a Column and adds a separate FloatingIPSpeechBubbleTail before it
 * for Below or after it for Above. Both layouts share the same width and height limits and the
 * same whole-bubble click handler.
 */
package com.belleria.core.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.jiaozi.JiaoziOrbBubblePlacement

@Composable
private fun AnimatedVisibilityScope.NcFloatingIPSpeechBubbleVisibleContent(
    placement: JiaoziOrbBubblePlacement,
    text: String,
    actions: List<NcFloatingIPSpeechBubbleAction>,
    bodyMaxHeight: Dp,
    textMaxHeight: Dp,
    bubbleBrush: Brush,
    maxWidth: Dp,
    tailOnEnd: Boolean,
    tailWidth: Dp,
    tailHeight: Dp,
    onActionClick: (NcFloatingIPSpeechBubbleAction) -> Unit,
    maxHeight: Dp,
    onClick: () -> Unit,
    visibleCodePoints: MutableIntState,
    bodyMaxWidth: Dp,
) {
    // Reading intValue here ties this composable to the counter, so each change recomposes with a
    // new prefix; the untrimmed text still goes down as fullText.
    val renderedText = text.floatingIPTypewriterPrefix(visibleCodePoints.intValue)
    if (placement == JiaoziOrbBubblePlacement.Side) {
        val sideBubbleShape = FloatingIPSideBubbleShape(
            tailOnEnd = tailOnEnd,
            corner = 18.5.dp,
            tailWidth = tailWidth,
            tailHeight = tailHeight,
        )
        // Padding adds tailWidth on whichever side the tail sits, e.g. tailOnEnd with a tailWidth
        // of 8.dp gives a start of 13.dp and an end of 21.dp. This path passes maxWidth as the
        // body width, not bodyMaxWidth.
        FloatingIPSpeechBubbleBody(
            text = renderedText,
            fullText = text,
            actions = actions,
            bodyMaxHeight = bodyMaxHeight,
            textMaxHeight = textMaxHeight,
            bubbleBrush = bubbleBrush,
            bodyMaxWidth = maxWidth,
            shape = sideBubbleShape,
            horizontalStartPadding = 13.dp + if (tailOnEnd) 0.dp else tailWidth,
            horizontalEndPadding = 13.dp + if (tailOnEnd) tailWidth else 0.dp,
            onActionClick = onActionClick,
            modifier = Modifier
                .widthIn(min = 112.dp, max = maxWidth)
                .heightIn(max = maxHeight)
                .clickable(onClick = onClick),
        )
        // Returning here keeps the column layout below from also being drawn for Side.
        return
    }

    // The horizontal alignment pushes the separate tail to the same edge that tailOnEnd names.
    Column(
        modifier = Modifier
            .widthIn(min = 112.dp, max = maxWidth)
            .heightIn(max = maxHeight)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (tailOnEnd) Alignment.End else Alignment.Start,
    ) {
        // For Below the tail is placed first, so it sits above the body.
        if (placement == JiaoziOrbBubblePlacement.Below) {
            FloatingIPSpeechBubbleTail(
                tailOnEnd = tailOnEnd,
                tailWidth = tailWidth,
                tailHeight = tailHeight,
                bubbleBrush = bubbleBrush,
                placement = placement,
            )
        }
        FloatingIPSpeechBubbleBody(
            text = renderedText,
            fullText = text,
            actions = actions,
            bodyMaxHeight = bodyMaxHeight,
            textMaxHeight = textMaxHeight,
            bubbleBrush = bubbleBrush,
            bodyMaxWidth = bodyMaxWidth,
            onActionClick = onActionClick,
        )
        // For Above the tail comes last, under the body. Any placement other than Side, Below or
        // Above gets the body alone with no tail.
        if (placement == JiaoziOrbBubblePlacement.Above) {
            FloatingIPSpeechBubbleTail(
                tailOnEnd = tailOnEnd,
                tailWidth = tailWidth,
                tailHeight = tailHeight,
                bubbleBrush = bubbleBrush,
                placement = placement,
            )
        }
    }
}
