/*
 * Draws two buttons of the comment composer, sized and coloured from NcCommentComposerSpecs. The
 * publish button paints a horizontal gradient pill and shows either its label or a small white
 * spinner. The tool button shows a tinted drawable or a spinner in the same tint. Each takes a
 * loading flag from the caller and blocks clicks while it is true, so the caller owns that state
 * and must clear it when its work ends.
 */
package com.belleria.core.ui.components.comment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.R

@Composable
fun NcCommentComposerPublishButton(
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String = "发送",
) {
    // When disabled, both gradient stops fade to 40% alpha and keep the same hue; when enabled,
    // they stay opaque.
    val alpha = if (enabled) 1f else 0.4f
    // A click needs enabled and not loading, so an enabled button still ignores taps while its
    // spinner runs; the fixed size keeps the pill from resizing between label and spinner.
    Box(
        modifier = modifier
            .size(
                NcCommentComposerSpecs.publishWidth,
                NcCommentComposerSpecs.publishHeight,
            )
            .clip(RoundedCornerShape(18.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(
                        NcCommentComposerSpecs.primary.copy(alpha = alpha),
                        NcCommentComposerSpecs.primaryEnd.copy(alpha = alpha),
                    ),
                ),
            )
            .clickable(enabled = enabled && !loading, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 1.8.dp,
            )
        } else {
            Text(
                text = label,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp,
            )
        }
    }
}

@Composable
fun NcCommentComposerAgentButton(
    loading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only loading disables this button; it has no separate enabled flag.
    IconButton(
        onClick = onClick,
        modifier = modifier.size(NcCommentComposerSpecs.toolHit),
        enabled = !loading,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(NcCommentComposerSpecs.toolIcon),
                color = NcCommentComposerSpecs.toolIconTint,
                strokeWidth = 2.dp,
            )
        } else {
            // The drawable is tinted with the spinner's colour, so both states read as one
            // control.
            Image(
                painter = painterResource(R.drawable.ic_comment_ai_snap),
                contentDescription = "分身评论",
                modifier = Modifier.size(NcCommentComposerSpecs.toolIcon),
                colorFilter = ColorFilter.tint(NcCommentComposerSpecs.toolIconTint),
            )
        }
    }
}
