/*
 * Pairs a social tab value with the icon and label shown for it.
 */
package com.belleria.feature.lumi

import androidx.compose.ui.graphics.vector.ImageVector

internal data class SocialTabSpec(
    val tab: NexusSocialTab,
    val icon: ImageVector,
    val label: String,
)
