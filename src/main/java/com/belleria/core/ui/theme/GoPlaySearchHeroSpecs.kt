/*
 * Holds the fixed dimensions and font sizes for the search hero list and its cards as independent
 * read-only values in one object, none derived from another.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** GoPlay search hero list + hero card. */
object GoPlaySearchHeroSpecs {
    val listHorizontalPadding = 12.dp
    val cardSpacing = 12.dp
    val cardCornerRadius = 24.dp
    val cardMinHeight = 200.dp
    val cardInnerPadding = 20.dp
    val titleFontSize = 20.sp
    val metaFontSize = 13.sp
    val tagFontSize = 12.sp
    val tagCornerRadius = 8.dp
    val tagPaddingHorizontal = 20.dp
    val tagPaddingVertical = 4.dp
    val distanceFontSize = 12.sp
    val ctaHeight = 36.dp
    val avatarSize = 32.dp
    val avatarOverlap = 22.dp
}
