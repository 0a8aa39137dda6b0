/*
 * Holds the fixed colors, sizes, font sizes and drawable ids for the create circle screen as
 * read-only properties of one object, which screen code reads directly. Some values are built from
 * others: the chip and input backgrounds reuse pageBackground, the poster aspect comes from the
 * preview image size, and the scroll reserve comes from the bottom bar values. Changing a base
 * value therefore also moves everything derived from it.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.R

/** Create circle screen pixel spec. */
object CreateCircleSpecs {

    val pageBackground = Color(0xFFF5F8FD)
    val cardSurface = SocialDesignTokens.WHITE
    val cardCornerRadius = 15.dp
    val pageHorizontalPadding = 15.dp
    val cardGap = 15.dp

    val cardPaddingHorizontal = 15.dp
    val cardPaddingVertical = 20.dp

    val titleColor = Color(0xFF000000)
    val bodyColor = Color(0xFF000000)
    val mutedLabelColor = Color(0xFF8991A2)
    val chipUnselectedText = Color(0xFF6E788D)
    /**
     * Same color as pageBackground, and inputBg reuses this value in turn.
     */
    val chipUnselectedBg = pageBackground
    val hashtagColor = SocialDesignTokens.PRIMARY600
    val primary = SocialDesignTokens.PRIMARY600

    val navTitleFontSize = 16.sp
    val sectionTitleFontSize = 15.sp
    val mutedFontSize = 12.sp
    val chipFontSize = 12.sp

    /** Preview block (162×95 image, 17/15 text). */
    val previewTitleFontSize = 17.sp
    val previewBodyFontSize = 15.sp
    /**
     * Line height equals the 15.sp font size, so body lines get no extra leading.
     */
    val previewBodyLineHeight = 15.sp
    val ctaFontSize = 15.sp

    val previewImageWidth = 162.dp
    val previewImageHeight = 95.dp
    val previewImageCorner = 10.dp

    val previewTitleTopGap = 25.dp
    val previewBodyTopGap = 25.dp

    /** Preview card padding: 20 start, 20 top, 34 end, 35 bottom. */
    val previewCardPaddingStart = 20.dp
    val previewCardPaddingTop = 20.dp
    val previewCardPaddingEnd = 34.dp
    val previewCardPaddingBottom = 35.dp

    /** Interests grid. */
    val interestGridColumns = 4
    val interestGridTopGap = 20.dp
    val interestRowGap = 10.dp
    val interestChipVerticalPadding = 9.dp
    val interestChipHorizontalPadding = 8.dp

    /** Poster picker. */
    val posterLargeCorner = 15.dp
    val posterSectionTitleToLargeGap = 20.dp
    val posterThumbColumns = 3
    val posterThumbRowGap = 8.dp
    /**
     * Dividing Dp by Dp gives a plain Float ratio, here 162 / 95 ≈ 1.705, so the large poster
     * keeps the preview image's shape.
     */
    val posterLargePreviewAspect = previewImageWidth / previewImageHeight
    val posterThumbAspect = 1f
    val posterSelectedBorder = 3.dp
    /**
     * copy keeps primary's color and only replaces alpha: 0.1 gives the faint fill, while the
     * border below uses 0.6.
     */
    val posterCustomBg = primary.copy(alpha = 0.1f)
    val posterCustomBorder = primary.copy(alpha = 0.6f)

    /** Name and description form. */
    val avatarPlaceholderSize = 95.dp
    val avatarPlaceholderCorner = 10.dp
    val inputBg = chipUnselectedBg
    val inputCorner = 10.dp
    val inputMinHeightName = 44.dp
    val inputMinHeightDesc = 100.dp

    val picAddRes = R.drawable.nc_create_circle_pic_add
    val posterCheckRes = R.drawable.nc_create_circle_poster_check
    val posterPlusRes = R.drawable.nc_create_circle_poster_plus

    /** Bottom CTA bar */
    val bottomBarPaddingHorizontal = 15.dp
    val bottomBarPaddingVertical = 10.dp
    val ctaHeight = 54.dp
    /** Space so last sections clear the fixed CTA bar */
    val scrollBottomReserve = ctaHeight + bottomBarPaddingVertical + bottomBarPaddingVertical + 20.dp
}
