package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast

// This part of the file holds the gradient tag text composable and the list card
// container composable.

@Composable
fun GoPlayPublishEditGradientTag(
    text: String,
    chip: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Both branches paint the glyphs with the gradient brush, not a solid color.
    val textStyle = TextStyle(
        fontSize = GoPlayPublishEditSpecs.gradientTagSize,
        fontWeight = FontWeight.SemiBold,
        brush = GoPlayPublishEditSpecs.gradientTagBrush,
    )
    if (chip) {
        val outerShape = RoundedCornerShape(GoPlayPublishEditSpecs.gradientTagChipRadius)
        // The inner fill sits inside the gradient border, so its radius shrinks by the border width.
        val innerShape = RoundedCornerShape(
            (GoPlayPublishEditSpecs.gradientTagChipRadius - GoPlayPublishEditSpecs.gradientTagChipBorderWidth)
                .coerceAtLeast(0.dp)
        )
        // Order matters here. The outer clip and gradient background are drawn first, and the
        // padding by the border width then exposes only a ring of that gradient. The inner clip
        // and fill cover the rest, so moving the padding before the gradient background would lose
        // the border.
        Box(
            modifier
                .wrapContentSize()
                .clip(outerShape)
                .background(GoPlayPublishEditSpecs.gradientTagBrush)
                .padding(GoPlayPublishEditSpecs.gradientTagChipBorderWidth)
                .clip(innerShape)
                .background(GoPlayPublishEditSpecs.gradientTagChipFillBrush)
                .padding(
                    horizontal = GoPlayPublishEditSpecs.gradientTagChipPaddingH,
                    vertical = GoPlayPublishEditSpecs.gradientTagChipPaddingV,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = text,
                style = textStyle,
            )
        }
    } else {
        // Without the chip, the caller's modifier goes straight onto the Text. With the chip, it
        // goes onto the outer Box instead.
        Text(
            text = text,
            style = textStyle,
            modifier = modifier,
        )
    }
}

@Composable
fun GoPlayPublishEditListCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Clipping before the background rounds the white fill's corners. The padding comes after, so
    // the white also fills the inset area.
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(GoPlayPublishEditSpecs.listCardRadius))
            .background(GoPlayPublishEditSpecs.cardWhite)
            .padding(GoPlayPublishEditSpecs.listCardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) { content() }
}
