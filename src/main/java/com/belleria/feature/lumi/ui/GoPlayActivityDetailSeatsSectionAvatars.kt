/*
 * Lays out one avatar per applier inside a FlowRow, each at the caller's size and with no visible
 * border.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.feature.lumi.data.GoPlayActivityApplierDto

@Composable
private fun FlowRowScope.GoPlayActivityDetailSeatsSectionAvatars(
    appliers: List<GoPlayActivityApplierDto>,
    avatarSize: Dp,
) {
    // Avatars follow the appliers list order, and an empty list draws nothing.
    appliers.forEach { applier ->
        GoPlaySeatApplierAvatar(
            applier = applier,
            size = avatarSize,
            borderWidth = 0.dp,
            borderColor = Color.Transparent,
        )
    }
}
