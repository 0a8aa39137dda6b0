/*
 * Renders a price string as one row of texts on a shared baseline, with the currency symbol and
 * fractional part drawn smaller than the whole-number part.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/** 价格：符号小号，整数主号，小数小号，同基线 */
@Composable
fun NcPrice(
    price: String,
    modifier: Modifier = Modifier,
    color: Color = NcColors.price,
    integerSize: TextUnit = 14.sp,
    decimalSize: TextUnit = 10.sp,
    weight: FontWeight = FontWeight.Normal,
    symbol: String = "¥",
) {
    // For example, "12.50" splits into "12" and "50", and only the first two segments are ever
    // shown.
    val parts = price.split(".")
    val intPart = parts.getOrElse(0) { "0" }
    // The dot stays with the fraction so it draws at the smaller size; "12" gives an empty
    // fraction.
    val decPart = if (parts.size > 1) ".${parts[1]}" else ""
    Row(modifier = modifier) {
        // Baseline alignment keeps the smaller symbol and fraction sitting on the same line as the
        // larger integer.
        Text(symbol, modifier = Modifier.alignByBaseline(), color = color, fontSize = decimalSize, fontWeight = weight)
        Text(intPart, modifier = Modifier.alignByBaseline(), color = color, fontSize = integerSize, fontWeight = weight)
        // Skipped only when the input has no dot; "12." still shows a lone dot.
        if (decPart.isNotEmpty()) Text(decPart, modifier = Modifier.alignByBaseline(), color = color, fontSize = decimalSize, fontWeight = weight)
    }
}
