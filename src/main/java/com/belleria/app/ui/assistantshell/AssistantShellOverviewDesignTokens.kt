/*
 * Gathers the colors, dimensions, text sizes and animation timing for the assistant shell overview
 * into one object of constants. Two header values are computed from other header tokens, so
 * changing the avatar size or padding moves them too. One function picks a community card height
 * from the card's list position.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object AssistantShellOverviewDesignTokens {
    /**
     * A negative em value tightens the spacing between title letters in proportion to the font
     * size.
     */
    const val titleLetterSpacingEm = -0.015f
    const val titleLineHeightMultiplier = 1.4f
    const val headerTierRotation = 14f
    val inkPrimary = Color(0xFF2A2850)
    val inkMuted = Color(0xFF5A5878)
    val inkSoft = Color(0xFF7A7894)
    val brandPrimary = Color(0xFF5D62F2)
    val actionInk = Color(0xFF1F2937)
    val divider = Color(0xFFE4E2F2)
    val chevronMuted = Color(0xFFAAB3C3)
    val ipWidth = 204.dp
    val ipMediaHeight = 180.dp
    const val ipHelloCycleMs = 8000
    val titleDisconnected = 26.sp
    val titleConnected = 24.sp
    val primaryButtonPaddingH = 24.dp
    val primaryButtonPaddingV = 12.dp
    val body = 14.sp
    /**
     * This is 14 × 1.7, a line height of 1.7 times the body size above.
     */
    val bodyLineHeight = 23.8.sp
    val lead = 13.sp
    /**
     * This is 13 × 1.75, matching the lead text size.
     */
    val leadLineHeight = 22.75.sp
    val primaryButtonMinHeight = 52.dp
    val primaryButtonFont = 14.sp
    val primaryButtonIcon = 20.dp
    val ghostActionFont = 12.sp
    val ghostActionIcon = 14.dp
    val ghostActionMinHeight = 44.dp
    val ideaHeading = 14.sp
    val ideaHint = 11.sp
    val ideaSectionTopSpacing = 12.dp
    val ideaCardMinHeight = 116.dp
    val ideaCardRadius = 20.dp
    val ideaCardPaddingH = 12.dp
    val ideaCardPaddingTop = 14.dp
    val ideaCardPaddingBottom = 12.dp
    val ideaTitle = 14.sp
    val ideaBody = 12.sp
    val ideaSymbol = 22.dp
    val ideaSymbolAreaMinHeight = 29.dp
    val ideaRouteButton = 40.dp
    val ideaRouteIcon = 20.dp
    val terminalIcon = 28.dp
    val terminalBusyIconHeight = 22.6.dp
    val terminalIdleIconHeight = 26.5.dp
    val terminalCaption = 12.sp
    val terminalCaptionLine = 20.sp
    val terminalTaskCaption = 11.sp
    val guideIconWidth = 24.dp
    val guideIconHeight = 28.dp
    val guideTitle = 13.sp
    val guideLead = 12.sp
    val guideChevron = 16.dp
    val guideMinHeight = 64.dp
    val lifeNoteIcon = 22.dp
    val lifeNoteTitle = 13.sp
    val lifeNoteLead = 12.sp
    val communityTitle = 20.sp
    val communityAction = 12.sp
    val communityActionIcon = 16.dp
    val communityTopSpacing = 10.dp
    val communityCardRadius = 16.dp
    val communityCardHeight = 232.dp
    val communityCardTitle = 13.sp
    /**
     * This is 13 × 1.6 for the community card title.
     */
    val communityCardTitleLineHeight = 20.8.sp
    val communityCardGap = 14.dp
    val communityCardTallHeight = 264.dp
    val communityAvatarSize = 30.dp
    val communityAvatarImageSize = 26.dp
    val communityLikeHeight = 26.dp
    val communityLikeFont = 11.sp
    val scrollEdgeFadeHeight = 28.dp
    val scrollBottomClearance = 96.dp
    val headerAvatarSize = 44.dp
    val headerHorizontalInset = 20.dp
    val headerPaddingTop = 4.dp
    val headerPaddingBottom = 8.dp
    /**
     * Total header height is 4 + 44 + 8 = 56 dp, so it follows any change to these three tokens.
     */
    val headerHeight = headerPaddingTop + headerAvatarSize + headerPaddingBottom
    /**
     * Content starts after the inset, the avatar and an 8 dp gap: 20 + 44 + 8 = 72 dp from the
     * edge.
     */
    val headerContentInset = headerHorizontalInset + headerAvatarSize + 8.dp
    val headerAvatarImageSize = 36.dp
    val headerAvatarRadius = 16.dp
    val headerAvatarImageRadius = 12.dp
    val headerTierHeight = 20.dp
    val headerTierFont = 11.sp
    val headerTierOffsetX = 12.dp
    /**
     * A negative offset lifts the tier badge up over the avatar's top edge.
     */
    val headerTierOffsetY = (-10).dp
    val drawerAvatarSize = 52.dp
    val drawerAvatarImageSize = 42.dp
    val drawerAvatarRadius = 19.dp
    val drawerAvatarImageRadius = 14.dp
    val drawerTierHeight = 24.dp
    val drawerTierFont = 13.sp
    val drawerTierOffsetX = 14.dp
    val drawerTierOffsetY = (-12).dp

    // The second and third card of every group of four use the tall height.
    fun communityCardHeightAt(index: Int): Dp {
        // For example, index 5 gives 5 % 4 = 1, which is tall, and index 4 gives 0, which is
        // normal. In Kotlin a negative index keeps its sign, so -3 % 4 = -3 and takes the normal
        // height.
        return when (index % 4) {
            1, 2 -> communityCardTallHeight
            else -> communityCardHeight
        }
    }
}
