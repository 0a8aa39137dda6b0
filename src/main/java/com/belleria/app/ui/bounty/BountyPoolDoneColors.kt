package com.belleria.app.ui.bounty

import androidx.compose.ui.graphics.Color

/**
 * A fixed palette for the done pool; accent repeats primary exactly.
 */
object BountyPoolDoneColors : BountyPoolColors {
    override val primary = Color(0xFF0DF20D)
    override val primaryDim = Color(0xFF0A8A0A)
    override val accent = Color(0xFF0DF20D)
    override val backgroundDark = Color(0xFF050A05)
    override val surfaceDark = Color(0xFF101A10)
    override val surfaceHighlight = Color(0xFF1A2E1A)
    /**
     * scanLine keeps primary's RGB and drops its alpha to 0x80.
     */
    override val scanLine = Color(0x800DF20D)
}
