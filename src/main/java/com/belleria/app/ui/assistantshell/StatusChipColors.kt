/*
 * Groups the dot, text and background colors of one status chip.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.graphics.Color

internal data class StatusChipColors(
    val dot: Color,
    val text: Color,
    val background: Color,
)
