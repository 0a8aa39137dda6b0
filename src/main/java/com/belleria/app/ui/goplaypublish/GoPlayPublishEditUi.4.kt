package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Yuan price input row of the publish edit screen, with a "0" hint while the text is blank.
@Composable
fun GoPlayPublishEditPriceYuanRow(
    priceYuanText: String,
    enabled: Boolean = true,
    onPriceYuanChange: (String) -> Unit,
    onFocusChange: (Boolean) -> Unit = {},
    showDivider: Boolean = true,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GoPlayPublishEditRowLabel("活动费用（不含保险）", false)
            // The weighted spacer takes the free width, pushing the fixed-width field and unit to
            // the row's end.
            Spacer(Modifier.weight(1f))
            // The field is fully controlled, so the caller must pass each edit back as
            // priceYuanText or typed characters are dropped. The Decimal keyboard type does not
            // filter input, so any text arrives at onPriceYuanChange unchecked.
            BasicTextField(
                value = priceYuanText,
                onValueChange = onPriceYuanChange,
                modifier = Modifier
                    .width(96.dp)
                    .onFocusChanged { onFocusChange(it.isFocused) },
                enabled = enabled,
                textStyle = TextStyle(
                    color = GoPlayPublishEditSpecs.bodyText,
                    fontSize = GoPlayPublishEditSpecs.rowValueSize,
                    lineHeight = GoPlayPublishEditSpecs.rowValueLineHeight,
                    textAlign = TextAlign.End,
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                    imeAction = ImeAction.Done,
                ),
                cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
                decorationBox = { inner ->
                    if (priceYuanText.isBlank()) {
                        // The "0" hint shows only while the text is blank. It is display-only, so
                        // onPriceYuanChange never receives it as a value.
                        Text(
                            "0",
                            modifier = Modifier.fillMaxWidth(),
                            style = TextStyle(
                                color = GoPlayPublishEditSpecs.secondaryText,
                                fontSize = GoPlayPublishEditSpecs.rowValueSize,
                                textAlign = TextAlign.End,
                            ),
                        )
                    }
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        // The typed text is aligned to the end so it lines up with the
                        // right-aligned hint and sits next to the 元 unit.
                        inner()
                    }
                },
            )
            Text(
                "元",
                modifier = Modifier.padding(start = 4.dp),
                color = GoPlayPublishEditSpecs.secondaryText,
                fontSize = GoPlayPublishEditSpecs.rowValueSize,
            )
        }
        // With showDivider false, neither the divider nor its spacing is added, so the row ends
        // flush.
        if (showDivider) {
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
            HorizontalDivider(color = GoPlayPublishEditSpecs.divider, thickness = 1.dp)
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
        }
    }
}
