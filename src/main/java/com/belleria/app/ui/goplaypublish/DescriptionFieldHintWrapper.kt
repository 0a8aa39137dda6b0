/*
 * Draws a hint for the description field while its text is empty or only whitespace, then always
 * draws the wrapped input. The hint uses the body text size.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextStyle

internal class DescriptionFieldHintWrapper(
    private val descriptionField: MutableState<String>,
) {
    @Composable
    fun Wrap(inner: @Composable () -> Unit) {
        if (descriptionField.value.isBlank()) {
            Text(
                text = "请输入活动介绍*",
                style = TextStyle(
                    color = GoPlayPublishEditSpecs.secondaryText,
                    fontSize = GoPlayPublishEditSpecs.fieldBodySize,
                ),
            )
        }
        inner()
    }
}
