/*
 * Label leading is padding plus dot plus gap: 18 + 7 + 8 = 33 dp. Session rows indent a further 12
 * dp, to 45 dp.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.unit.dp

private object HistoryListMetrics {
    val horizontalPadding = 18.dp
    val indicatorSize = 7.dp
    val indicatorSpacing = 8.dp
    val labelLeading = horizontalPadding + indicatorSize + indicatorSpacing
    val sessionIndent = 12.dp
    val sessionLeading = labelLeading + sessionIndent
}
