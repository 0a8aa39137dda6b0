/*
 * Builds two Material3 switch color sets that differ only in the checked track hue. Both share
 * white thumbs and a faint unchecked track, and any color not passed keeps its SwitchDefaults
 * value.
 */
package com.belleria.core.ui.theme

import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The unchecked border is transparent, so an unchecked switch shows only the messageMeta track at
 * 0.28 alpha.
 */
@Composable
fun ncSocialSkySwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = NcColors.white,
    checkedTrackColor = SocialDesignTokens.PRIMARY600,
    uncheckedThumbColor = NcColors.white,
    uncheckedTrackColor = NcColors.messageMeta.copy(alpha = 0.28f),
    uncheckedBorderColor = Color.Transparent,
    disabledCheckedThumbColor = NcColors.white.copy(alpha = 0.7f),
    disabledCheckedTrackColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.4f),
)

/**
 * The disabled checked thumb is set to 0.7 alpha and the disabled checked track to 0.4 alpha of
 * the green color.
 */
@Composable
fun ncGreenSwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = NcColors.white,
    checkedTrackColor = NcColors.primaryActionGreenStart,
    uncheckedThumbColor = NcColors.white,
    uncheckedTrackColor = NcColors.messageMeta.copy(alpha = 0.28f),
    uncheckedBorderColor = Color.Transparent,
    disabledCheckedThumbColor = NcColors.white.copy(alpha = 0.7f),
    disabledCheckedTrackColor = NcColors.primaryActionGreenStart.copy(alpha = 0.4f),
)
