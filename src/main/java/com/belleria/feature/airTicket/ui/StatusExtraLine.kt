package com.belleria.feature.airTicket.ui

import androidx.compose.ui.graphics.Color

/** extraLine 子行文案与样式 */
internal data class StatusExtraLine(
    val text: String,
    val color: Color,
    val underlined: Boolean = false,
)
