package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// A labelled row with an end-aligned inline text field, followed by an optional divider.
@Composable
fun GoPlayPublishEditInlineValueRow(
    label: String,
    value: String,
    placeholder: String,
    showDivider: Boolean = true,
    enabled: Boolean = true,
    emphasizeLabel: Boolean = false,
    onValueChange: (String) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            GoPlayPublishEditRowLabel(label = label, emphasize = emphasizeLabel)
            // The field is controlled: it only shows the value the caller passes back, so ignoring
            // onValueChange discards every edit.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                singleLine = true,
                textStyle = TextStyle(
                    color = GoPlayPublishEditSpecs.bodyText,
                    fontSize = GoPlayPublishEditSpecs.rowValueSize,
                    lineHeight = GoPlayPublishEditSpecs.rowValueLineHeight,
                    textAlign = TextAlign.End
                ),
                cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
                decorationBox = { innerTextField ->
                    // Placeholder is drawn underneath the field while the value is blank
                    if (value.isBlank()) {
                        // Whitespace-only values also count as blank, so the placeholder still
                        // shows behind them.
                        Text(
                            text = placeholder,
                            style = TextStyle(
                                color = GoPlayPublishEditSpecs.secondaryText,
                                fontSize = GoPlayPublishEditSpecs.rowValueSize,
                                textAlign = TextAlign.End
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        // The decoration box must call innerTextField exactly once; wrapping it in
                        // an end-aligned Box keeps typed text flush right, matching the
                        // placeholder.
                        innerTextField()
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp)
            )
        }
        // Without the divider, the row adds no spacing below itself, so the last row ends flush.
        if (showDivider) {
            Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
            HorizontalDivider(thickness = 1.dp, color = GoPlayPublishEditSpecs.divider)
            Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
        }
    }
}

private fun mainCardSetText41(target: MutableState<String>, value: String) { target.value = value }

private fun mainCardSetText44(target: MutableState<String>, value: String) { target.value = value }

/**
 * Null is accepted and stored as is.
 */
internal fun mainCardSetInt47(target: MutableState<Int?>, value: Int?) { target.value = value }
