/*
 * Defines fixed sizes, paddings, radii, text styles and colors for the circle picker sheet as a
 * singleton object that holds no state and does no work.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * UI constants for the circle picker sheet, sharing colors with [SocialDesignTokens] where they match.
 */
object SignalPublishCirclePickerSpecs {
    /**
     * Black at 70% alpha, so 30% of whatever sits behind the sheet still shows through.
     */
    val scrim = Color.Black.copy(alpha = 0.70f)
    val sheetBg = SocialDesignTokens.WHITE
    val sheetTopRadius = 20.dp
    val sheetTopPadding = 20.dp
    val rowPaddingH = 20.dp

    val iconBg = SocialDesignTokens.SLATE900
    val titleSize = 16.sp
    val titleColor = SocialDesignTokens.SLATE900

    /**
     * copy keeps the PRIMARY50 hue and only replaces its alpha with 0.9.
     */
    val searchBg = SocialDesignTokens.PRIMARY50.copy(alpha = 0.9f)
    val searchPlaceholder = SocialDesignTokens.TAB_BAR_LABEL_INACTIVE
    val searchTextSize = 15.sp
    val searchHeight = 40.dp
    /**
     * At 50.dp, more than half of the 40.dp search height, a corner shape clamps the radius and
     * the ends come out fully round.
     */
    val searchRadius = 50.dp
    val searchPaddingH = 20.dp
    val searchMarginTop = 15.dp

    val rowGap = 14.dp
    val rowMarginTop = 15.dp
    val radioSize = 22.dp
    val radioBorder = SocialDesignTokens.TAB_BAR_LABEL_INACTIVE
    val radioSelected = SocialDesignTokens.PRIMARY600
    val avatarSize = 50.dp
    val avatarPlaceholder = Color(0xFFD8D8D8)
    val nameSize = 15.sp
    val memberCountSize = 12.sp
    val memberCountColor = SocialDesignTokens.TAB_BAR_LABEL_INACTIVE

    /**
     * Same token as radioSelected, so both follow any change to PRIMARY600.
     */
    val primary = SocialDesignTokens.PRIMARY600
    val doneButtonTextSize = 17.sp
    val doneTextSize = 15.sp
    val doneRadius = 50.dp
    val donePaddingV = 15.dp
    val doneBarPaddingH = 15.dp
    val doneBarPaddingTop = 10.dp
    val doneBarPaddingBottom = 10.dp

    val closeSize = 13.dp

    val noneChipBg = Color(0xFFF1F5F9)
    val noneChipBorder = Color(0xFFE4E7ED)
    val noneChipText = SocialDesignTokens.SLATE900
    val noneChipFontSize = 15.sp
    val noneChipFontWeight = FontWeight.SemiBold
    val noneChipBorderWidth = 1.dp
    val noneChipRadius = 50.dp

    val noneButtonHeight = 48.dp
    val noneRowDividerColor = Color(0xFFE4E7ED)
    /**
     * Half a dp scales with density: at density 2.0 this is one physical pixel.
     */
    val noneRowDividerHeight = 0.5.dp
}
