/*
 * Draws a fixed text label in the LifePreviewStyle plum colour; as a RowScope extension it can
 * only be called inside a row-scoped content lambda.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.LifeComingSoonButtonLabel() {
    Text("知道了", color = LifePreviewStyle.Plum)
}
