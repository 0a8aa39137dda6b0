/*
 * Shared corner shapes from 3.dp to 24.dp, plus full for circles; NcAgentDynamicsSpecs uses round
 * and lg for cards and banners.
 */
package com.belleria.core.ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object NcRadius {
    val xs = RoundedCornerShape(3.dp)
    val sm = RoundedCornerShape(4.dp)
    val base = RoundedCornerShape(5.dp)
    val md = RoundedCornerShape(8.dp)
    val lg = RoundedCornerShape(12.dp)
    val xl = RoundedCornerShape(20.dp)
    val round = RoundedCornerShape(24.dp)
    val full = CircleShape
}
