/*
 * Holds the fixed colors, sizes and font sizes for the create group chat screen as read-only
 * properties of one object. Only counterLeadingInset is derived, so the counter stays aligned
 * whenever the label column changes.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Create group chat screen pixel spec. */
object CreateGroupChatSpecs {

    val pageBackground = Color(0xFFF5F8FD)
    val cardSurface = SocialDesignTokens.WHITE
    val cardCornerRadius = 20.dp
    val pageHorizontalPadding = 15.dp
    val cardGap = 15.dp

    val cardPaddingHorizontal = 17.dp
    val cardPaddingVertical = 17.dp

    val titleColor = Color(0xFF000000)
    val placeholderColor = Color(0xFFC0C4CC)
    val mutedColor = Color(0xFF8991A2)
    val primary = SocialDesignTokens.PRIMARY600

    val labelFontSize = 15.sp
    val inputFontSize = 15.sp
    val counterFontSize = 12.sp
    val agreementFontSize = 12.sp
    val ctaFontSize = 15.sp

    val labelWidth = 56.dp
    val labelToInputSpacing = 12.dp
    /**
     * The same 21 value appears as sp for text and as dp on the next line for layout sizing, so
     * the two must be changed together.
     */
    val inputLineHeight = 21.sp
    val inputLineHeightDp = 21.dp
    /** Aligns the counter with the start of the input text after the label column. */
    val counterLeadingInset = labelWidth + labelToInputSpacing
    val introMinHeight = 100.dp
    val agreementTopGap = 20.dp

    /** Bottom CTA bar */
    val bottomBarPaddingHorizontal = 15.dp
    val bottomBarPaddingVertical = 16.dp
    val ctaHeight = 50.dp
}
