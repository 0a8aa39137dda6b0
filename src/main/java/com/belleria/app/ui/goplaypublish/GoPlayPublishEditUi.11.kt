package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.app.data.model.SignalCirclePick

// This file holds part of the GoPlay publish edit UI: the bottom action bar,
// plus helpers that build the category and circle labels shown in the form.
@Composable
fun GoPlayPublishEditBottomBar(
    isActionBusy: Boolean,
    isBusy: Boolean,
    publishLabel: String,
    onReparse: () -> Unit,
    onPublish: () -> Unit,
) {
    val hPad = GoPlayPublishEditSpecs.bottomBarPaddingH
    Row(
        modifier = Modifier.fillMaxWidth().background(GoPlayPublishEditSpecs.cardWhite).navigationBarsPadding()
            .padding(
                start = hPad,
                top = GoPlayPublishEditSpecs.bottomBarPaddingTop,
                end = hPad,
                bottom = GoPlayPublishEditSpecs.bottomBarPaddingBottom,
            ),
        horizontalArrangement = Arrangement.spacedBy(GoPlayPublishEditSpecs.bottomButtonSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.weight(1f).height(48.dp)
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.bottomPillRadius))
                .border(2.dp, GoPlayPublishEditSpecs.primary, RoundedCornerShape(GoPlayPublishEditSpecs.bottomPillRadius))
                .clickable(enabled = !isBusy && !isActionBusy, onClick = onReparse),
            contentAlignment = Alignment.Center,
        ) {
            // Each button shows a spinner in place of its label while its own flag is set.
            if (isBusy) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = GoPlayPublishEditSpecs.primary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(
                    text = "重新解析",
                    color = GoPlayPublishEditSpecs.primary,
                    fontSize = GoPlayPublishEditSpecs.bottomButtonTextSize,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        Box(
            modifier = Modifier.weight(1f).height(48.dp)
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.bottomPillRadius))
                .background(GoPlayPublishEditSpecs.primary)
                .clickable(enabled = !isActionBusy, onClick = onPublish),
            contentAlignment = Alignment.Center,
        ) {
            if (isActionBusy) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(
                    text = publishLabel,
                    color = Color.White,
                    fontSize = GoPlayPublishEditSpecs.bottomButtonTextSize,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Typed input takes priority over the picked categories, so the label follows what the user typed
 * rather than the selection.
 */
fun formatGoPlayPublishEditCategoriesLabel(input: String, categories: List<String>): String {
    val trimmed = input.trim()
    // A non-empty input is returned trimmed, e.g. "  x " becomes "x".
    if (trimmed.isNotEmpty()) return trimmed
    // Blank entries are dropped before joining, e.g. ["a", " ", "b"] gives "a b". If nothing is
    // left, the placeholder is shown.
    return categories.filter { it.isNotBlank() }.joinToString(" ").ifBlank { "请选择" }
}

fun formatGoPlayPublishEditCirclesLabel(circles: List<SignalCirclePick>): String =
    if (circles.isEmpty()) "请选择"
    else circles.joinToString("、") { it.groupName.ifBlank { it.managedGroupId } }
