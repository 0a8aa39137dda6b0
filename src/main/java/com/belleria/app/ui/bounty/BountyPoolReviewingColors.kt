/*
 * Fixed colour palette used when a bounty pool is in its reviewing state: orange primary, cyan
 * accent, near-black surfaces.
 */
package com.belleria.app.ui.bounty

import androidx.compose.ui.graphics.Color

object BountyPoolReviewingColors : BountyPoolColors {
    override val primary = Color(0xFFFF9900)
    override val primaryDim = Color(0xFFCC7A00)
    override val accent = Color(0xFF00F0FF)
    override val backgroundDark = Color(0xFF050508)
    override val surfaceDark = Color(0xFF101015)
    override val surfaceHighlight = Color(0xFF1A1A25)
    /**
     * The primary orange at roughly half alpha, since the leading 0x80 byte is the alpha channel.
     */
    override val scanLine = Color(0x80FF9900)
}
