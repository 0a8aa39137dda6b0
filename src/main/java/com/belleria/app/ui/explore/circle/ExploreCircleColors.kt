package com.belleria.app.ui.explore.circle

import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.theme.NcColors

// Retry links of the circle list.
internal val Accent: Color = NcColors.socialPrimary600
