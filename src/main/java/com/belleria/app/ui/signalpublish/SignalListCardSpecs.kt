/*
 * Fixed text sizes, line heights and spacings, shared as constants, for the text-dense list card,
 * the tag feed panel, the topic page and waterfall avatars.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 文字密集列表的排版合同 */
object SignalListCardSpecs {
    val ListBodyTextSize: TextUnit = 15.sp
    /**
     * A 24sp line height over 15sp body text gives a ratio of 1.6.
     */
    val ListBodyLineHeight: TextUnit = 24.sp
    val ListBodyLetterSpacing: TextUnit = 0.sp
    val ListAuthorTextSize: TextUnit = 14.sp
    val ListAuthorLineHeight: TextUnit = 20.sp
    val ListMetaTextSize: TextUnit = 12.sp
    val ListTimestampTextSize: TextUnit = 11.sp
    val TopicPageTitleTextSize: TextUnit = 16.sp
    val TagFeedPanelTopRadius: Dp = 20.dp
    val TagFeedTabToPanelSpacing: Dp = 12.dp
    val TagFeedPanelContentTopPadding: Dp = 10.dp
    val TagFeedPanelContentBottomPadding: Dp = 16.dp
    val TopicSortChipTextSize: TextUnit = 14.sp
    val FeedEmptyStateTextSize: TextUnit = 15.sp
    val ListFollowPillTextSize: TextUnit = 14.sp
    val ListAvatarInitialTextSize: TextUnit = 14.sp
    /**
     * Tied to ListMetaTextSize, so changing the meta size also changes the waterfall avatar
     * initials, now 12sp.
     */
    val WaterfallAvatarInitialTextSize: TextUnit = ListMetaTextSize
    val WaterfallAvatarTinyInitialTextSize: TextUnit = 10.sp
}
