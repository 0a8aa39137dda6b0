/*
 * Collects the mention picker's sheet, search, radio, avatar, row and done-bar styling in one
 * read-only object, taking most colours from SocialDesignTokens so they follow the shared theme.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens

internal object SignalPublishMentionPickerSpecs {
    /**
     * Same 70% black scrim as the location picker.
     */
    val scrim = Color.Black.copy(alpha = 0.7f)
    val sheetBg = SocialDesignTokens.WHITE
    val sheetTopRadius = 20.dp
    val sheetTopPadding = 20.dp
    val atIconBg = SocialDesignTokens.SLATE900
    val atIconSize = 12.dp
    val titleSize = 16.sp
    val titleColor = SocialDesignTokens.SLATE900

    /**
     * The theme's PRIMARY50 tint drawn at 90% opacity.
     */
    val searchBg = SocialDesignTokens.PRIMARY50.copy(alpha = 0.9f)
    val searchPlaceholder = SocialDesignTokens.TAB_BAR_LABEL_INACTIVE
    val searchTextSize = 15.sp
    val searchHeight = 40.dp
    val searchRadius = 50.dp
    val searchPaddingH = 20.dp
    val searchMarginTop = 15.dp
    val searchMarginH = 20.dp

    val rowMarginTop = 15.dp
    val rowPaddingH = 20.dp
    val rowGap = 14.dp

    val radioSize = 22.dp
    val radioBorder = SocialDesignTokens.TAB_BAR_LABEL_INACTIVE
    val radioSelected = SocialDesignTokens.PRIMARY600

    val avatarSize = 50.dp
    val avatarPlaceholder = Color(0xFFD8D8D8)
    val nameSize = 15.sp
    val primary = SocialDesignTokens.PRIMARY600

    val doneTextSize = 15.sp
    val doneRadius = 50.dp
    val donePaddingV = 15.dp
    val doneBarPaddingH = 15.dp
    val doneBarPaddingTop = 10.dp
    val doneBarPaddingBottom = 10.dp

    val closeSize = 13.dp

    /**
     * These aliases reuse earlier values, so changing searchPlaceholder, titleColor or nameSize
     * also restyles the rows; object properties initialise top to bottom, so the aliases must stay
     * below their sources.
     */
    val subtitleColor = searchPlaceholder
    val rowPaddingV = 7.dp
    val rowNameColor = titleColor
    val rowNameSize = nameSize
    val rowHintColor = searchPlaceholder
    val rowHintSize = 12.sp
}
