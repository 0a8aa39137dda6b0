/*
 * Holds a status tag's text with its text and background colors.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.ui.graphics.Color

data class StoreGoodsStatusTagUi(
    val text: String,
    val textColor: Color,
    val backgroundColor: Color
)
