package com.belleria.app.ui.bounty

import androidx.compose.ui.graphics.Color

/**
 * A fixed palette for the ended pool; unlike the done palette, accent differs from primary here.
 */
object BountyPoolEndedColors : BountyPoolColors {
    override val primary = Color(0xFF64748B)
    override val primaryDim = Color(0xFF475569)
    override val accent = Color(0xFF94A3B8)
    override val backgroundDark = Color(0xFF050508)
    override val surfaceDark = Color(0xFF0F1215)
    override val surfaceHighlight = Color(0xFF1A1F24)
    /**
     * scanLine reuses primary's RGB at alpha 0x80, matching the done palette's pattern.
     */
    override val scanLine = Color(0x8064748B)
}
