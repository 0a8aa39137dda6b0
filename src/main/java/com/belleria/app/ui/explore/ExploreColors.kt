package com.belleria.app.ui.explore

import androidx.compose.ui.graphics.Color

// Co-brand coupon face text, and the square feed footer's loading accent and muted "no more" text.
internal val CoBrandRed = Color(0xFFFF4D4F)
internal val SquareBrandPurple = Color(0xFF7C5CFF)
internal val SquareTextMuted = Color(0xFF9CA3AF)
