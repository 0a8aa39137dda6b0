/*
 * Gathers the fixed colours, sizes and spacings of the location picker sheet into one read-only
 * object, grouped by sheet, header, map, marker, search field, result rows and header done button.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object SignalPublishLocationPickerSpecs {
    val scrim = Color.Black.copy(alpha = 0.7f)
    val sheetBg = Color.White
    /**
     * Zero radius gives square top corners, unlike the 20.dp top of the mention picker sheet.
     */
    val sheetTopRadius = 0.dp
    val sheetPaddingH = 20.dp
    val sheetTopPadding = 20.dp
    val sheetPaddingBottom = 10.dp

    val pinIconBg = Color(0xFF303133)
    val pinIconSize = 12.dp
    val titleSize = 16.sp
    val titleColor = Color(0xFF000000)

    val mapHeight = 280.dp
    val mapRadius = 0.dp
    val mapMarginTop = 0.dp

    val markerPrimary = Color(0xFF535DFF)
    /**
     * Same RGB as markerPrimary with alpha 0x33, about 20% opacity.
     */
    val markerHalo = Color(0x33535DFF)
    val markerDotSize = 21.dp
    val markerHaloSize = 38.dp

    val searchBg = Color(0xE6F5F8FD)
    val searchPlaceholder = Color(0xFF8991A2)
    val searchTextSize = 15.sp
    val searchHeight = 40.dp
    /**
     * 50.dp is more than half the 40.dp height, so a rounded shape with this radius draws fully
     * round ends.
     */
    val searchRadius = 50.dp
    val searchPaddingH = 20.dp
    val searchMarginTop = 15.dp

    val rowTitleSize = 15.sp
    val rowSubtitleSize = 12.sp
    val rowSubtitleColor = Color(0xFF8991A2)
    val rowFirstMarginTop = 15.dp
    val rowDividerMarginTop = 0.dp
    val rowPaddingV = 12.dp
    val rowSubtitleSpacing = 2.dp
    val dividerColor = Color(0xFFE4E7ED)
    val dividerThickness = 0.5.dp
    val checkboxSelected = Color(0xFF535DFF)

    val closeSize = 13.dp
    val donePrimary = Color(0xFF535DFF)
    val headerDoneTextSize = 12.sp
    val headerDoneButtonHeight = 26.dp
    val headerDoneButtonRadius = 6.dp
    val headerDoneButtonPaddingH = 10.dp
}
