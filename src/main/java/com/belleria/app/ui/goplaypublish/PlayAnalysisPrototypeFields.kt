/*
 * Provides a section heading and single-line or multi-line text inputs for the analysis forms.
 * Both field composables delegate to one private BasicTextField. It draws its own grey rounded
 * box, shows a placeholder while the text is empty, and uses the same text style as the GoPlay
 * publish specs.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Section title, caption and input fields of the AI analysis sections (PlayAnalysis*Content).

@Composable
internal fun ColumnScope.PrototypeSectionTitle(title: String, caption: String) {
    // The 16.dp gap above and the 8.dp gap below separate consecutive sections from one another
    // and from their fields.
    Spacer(Modifier.height(16.dp))
    Text(title, color = GoPlayPublishEditSpecs.bodyText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Text(caption, color = GoPlaySubText, fontSize = 12.sp)
    Spacer(Modifier.height(8.dp))
}

@Composable
internal fun PrototypeField(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    // A single-line field keeps to one line and its box grows only as tall as its text.
    PrototypeTextField(value, onValueChange, placeholder, singleLine = true)
}

@Composable
internal fun PrototypeMultilineField(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    // A multi-line field wraps its text and gets a box at least 96.dp tall, even while empty.
    PrototypeTextField(value, onValueChange, placeholder, singleLine = false)
}

@Composable
private fun PrototypeTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, singleLine: Boolean) {
    // The value is controlled by the caller. Text shows only what onValueChange writes back into
    // value.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = singleLine,
        textStyle = TextStyle(color = GoPlayPublishEditSpecs.bodyText, fontSize = GoPlayPublishEditSpecs.fieldBodySize),
        cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
        modifier = Modifier.fillMaxWidth(),
        decorationBox = { inner ->
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = if (singleLine) 0.dp else 96.dp)
                    .background(Color(0xFFF5F6F8), RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                // The placeholder shows only while the value is exactly empty, so a single space
                // hides it. It is drawn before inner(), so the cursor appears on top of it.
                if (value.isEmpty()) Text(placeholder, color = GoPlayPublishEditSpecs.secondaryText, fontSize = GoPlayPublishEditSpecs.fieldBodySize)
                inner()
            }
        },
    )
}
