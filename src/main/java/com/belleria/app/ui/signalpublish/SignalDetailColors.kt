package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Signal detail page: card fill and corner, divider, link/retry accent and secondary text.
internal val CardBg = Color(0xFFFFFFFF)
internal val SignalDetailCardRadius: Dp = 12.dp
internal val DividerColor = Color(0xFFF0F1F5)
internal val AccentBlue = Color(0xFF165DFF)
internal val TextSecondary: Color = SignalDetailRefreshSpecs.TextSecondary

// Immersive video detail and its comment sheet (dark).
internal val VideoDetailTextSecondary = Color(0xB3FFFFFF)
internal val VideoDetailAccent = Color(0xFFFF2F6D)
internal val VideoCommentSheetBg = Color(0xFF1C1C22)

// Teal accent of the publish page's circle row.
internal val PublishAccentTeal = Color(0xFF14B8A6)
