/*
 * Holds fixed colours, sizes and spacing for the topic picker bottom sheet in one object, so the
 * sheet's composables read shared values instead of hard-coded literals.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.SocialDesignTokens

object SignalPublishTopicPickerSpecs {
    /**
     * Black at 70% opacity dims the content behind the sheet.
     */
    val scrim: Color = Color.Black.copy(alpha = 0.7f)
    val sheetBg: Color = Color.White
    val sheetTopRadius: Dp = 20.dp
    val sheetPaddingH = 20.dp
    val sheetTopPadding = 20.dp
    val sheetPaddingBottom = 10.dp
    val hashIconBg: Color = Color(0xFF303133)
    val hashIconSize: Dp = 12.dp
    val titleSize: TextUnit = 16.sp
    val titleColor: Color = Color.Black
    /**
     * The colour is ARGB, so the E6 alpha byte makes the search field background slightly
     * see-through.
     */
    val searchBg: Color = Color(0xE6F5F8FD)
    val searchPlaceholder: Color = Color(0xFF8991A2)
    val searchTextSize: TextUnit = 15.sp
    val searchHeight: Dp = 40.dp
    /**
     * A 50.dp radius on a 40.dp tall field is more than half its height, so the ends are fully
     * rounded. The done button radius below works the same way.
     */
    val searchRadius: Dp = 50.dp
    val searchPaddingH = 20.dp
    val searchMarginTop = 15.dp
    val topicTextSize: TextUnit = 15.sp
    val topicFirstRowTop = 25.dp
    val topicRowTop = 20.dp
    val dividerColor: Color = Color(0xFFE4E7ED)
    val dividerThickness: Dp = 1.dp
    /**
     * Taken from the shared design tokens, so the accent colour follows the app theme.
     */
    val primary: Color = SocialDesignTokens.PRIMARY600
    val doneTextSize: TextUnit = 15.sp
    val doneRadius: Dp = 50.dp
    val doneBarPaddingH = 15.dp
    val doneBarPaddingTop = 10.dp
    val doneBarPaddingBottom = 10.dp
    val closeSize: Dp = 13.dp
}
