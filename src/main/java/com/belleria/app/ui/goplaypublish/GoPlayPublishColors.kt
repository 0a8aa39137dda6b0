package com.belleria.app.ui.goplaypublish

import androidx.compose.ui.graphics.Color

// Secondary text and the mint accent of the GoPlay publish pages.
internal val GoPlaySubText = Color(0xFF909399)
internal val GoPlayMint = Color(0xFF14B8A6)
