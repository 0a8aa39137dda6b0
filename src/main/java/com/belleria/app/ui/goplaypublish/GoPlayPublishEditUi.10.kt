package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@Composable
fun GoPlayPublishEditSummaryCard(
    summary: String,
    version: Int,
    onSummaryChange: (String) -> Unit
) {
    // A blank summary renders nothing, and the remembered field leaves composition with it. When a
    // summary returns, it starts fresh from that value.
    if (summary.isBlank()) return
    // Unkeyed, so typed text survives recomposition. The initial summary is read only on first
    // composition.
    val summaryField = remember { mutableStateOf(summary) }
    // Resync the editable copy whenever the summary or its version changes.
    LaunchedEffect(key1 = summary, key2 = version) {
        // A version bump re-runs this even when the summary text is unchanged, so the parent can
        // discard local edits and restore the given summary.
        setSummaryFieldValue(summaryField, summary)
    }
    GoPlayPublishGradientStrokeColumn(
        cornerRadius = GoPlayPublishEditSpecs.smallRadius,
        fillBrush = GoPlayPublishEditSpecs.summaryCardInnerBrush,
        paddingValues = PaddingValues(
            start = GoPlayPublishEditSpecs.summaryCardPaddingStart,
            top = GoPlayPublishEditSpecs.summaryCardPaddingTop,
            end = GoPlayPublishEditSpecs.summaryCardPaddingEnd,
            bottom = GoPlayPublishEditSpecs.summaryCardPaddingBottom,
        )
    ) {
        GoPlayPublishEditGradientTag("{ \u5206\u8eab\u89e3\u6790 }")
        Spacer(modifier = Modifier.height(15.dp))
        BasicTextField(
            value = getSummaryFieldValue(summaryField),
            onValueChange = { next ->
                setSummaryFieldValue(summaryField, next)
                onSummaryChange(next)
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = GoPlayPublishEditSpecs.summaryBodyText,
                fontSize = GoPlayPublishEditSpecs.fieldBodySize,
                lineHeight = GoPlayPublishEditSpecs.fieldBodyLineHeight,
            ),
            cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
        )
    }
}

private fun getSummaryFieldValue(state: MutableState<String>): String = state.value

private fun setSummaryFieldValue(state: MutableState<String>, value: String) {
    state.value = value
}
