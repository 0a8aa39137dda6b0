/*
 * Collects fixed colors, sizes and paddings for the relationship list screen: the top bar, section
 * headers, rows with dividers, and a right-side letter index.
 */
package com.belleria.feature.msg.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

object RelationshipListSpecs {
    /**
     * The page and top bar use opaque white literals rather than NcColors.
     */
    val pageBackground = Color(0xFFFFFFFF)
    val topBarBackground = Color(0xFFFFFFFF)
    val titleColor = NcColors.messageTitle
    val nameColor = NcColors.messageTitle
    val memberCountColor = NcColors.messageSubtitle
    val sectionLetterColor = NcColors.messageTitle
    /**
     * Index letters use the inactive tab bar label color, unlike section letters.
     */
    val indexLetterColor = SocialDesignTokens.TAB_BAR_LABEL_INACTIVE

    val topBarContentHeight = 44.dp
    val topBarHorizontalPadding = 16.dp
    val topBarVerticalPadding = 10.dp
    val topBarTitleSize = 17.sp
    val backIconSize = 24.dp
    /**
     * The 40dp touch target is 16dp wider than the 24dp back icon.
     */
    val backTouchSize = 40.dp
    val searchIconSize = 22.dp
    val searchTouchSize = 40.dp

    /** 为右侧索引栏预留列表尾部空间，避免文字被遮挡 */
    val listEndPaddingForIndex = 28.dp
    val firstSectionTopPadding = 8.dp

    val sectionLetterSize = 20.sp
    val sectionPaddingStart = 16.dp
    val sectionPaddingTop = 6.dp
    val sectionPaddingBottom = 2.dp

    val rowPaddingHorizontal = 16.dp
    val rowPaddingVertical = 14.dp
    val rowAvatarTextGap = 12.dp
    val nameSize = 16.sp
    val memberCountSize = 14.sp
    val memberCountGap = 4.dp
    val dividerThickness = 0.5.dp
    /**
     * Dividers reuse the message card background color and start 72dp in from the row's start
     * edge.
     */
    val dividerColor = NcColors.messageCardBg
    val dividerStartPadding = 72.dp

    val indexMarginEnd = 6.dp
    val indexLetterSize = 11.sp
    val indexLineHeight = 14.dp
    val indexTouchWidth = 24.dp

    val listBottomExtra = 32.dp
    val emptyTextSize = 16.sp
}
