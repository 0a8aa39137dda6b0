package com.belleria.app.ui.bounty

import androidx.compose.ui.graphics.Color

/**
 * A seven-colour palette contract, implemented by the done and ended singleton palettes.
 */
interface BountyPoolColors {
    val primary: Color
    val primaryDim: Color
    val accent: Color
    val backgroundDark: Color
    val surfaceDark: Color
    val surfaceHighlight: Color
    val scanLine: Color
}
