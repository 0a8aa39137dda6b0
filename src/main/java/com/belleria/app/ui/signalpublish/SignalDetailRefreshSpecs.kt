/*
 * Colours and sizes for the detail page's refresh state. Most values are read directly from
 * NcCommentComposerSpecs, so changing the composer specs also changes this screen. AiProbe,
 * LikedRed and the dp sizes at the end are defined here.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.comment.NcCommentComposerSpecs

/** 详情页刷新态所用的颜色与尺寸规格。 */
internal object SignalDetailRefreshSpecs {
    // --- 与 NcCommentComposerSpecs 对齐 ---
    val Primary: Color = NcCommentComposerSpecs.Primary
    val PrimaryEnd: Color = NcCommentComposerSpecs.PrimaryEnd
    val TextPrimary: Color = NcCommentComposerSpecs.TextPrimary
    val TextSecondary: Color = NcCommentComposerSpecs.TextSecondary
    val TextPlaceholder: Color = NcCommentComposerSpecs.TextPlaceholder
    val InputBg: Color = NcCommentComposerSpecs.InputBg
    /**
     * Defined locally rather than taken from NcCommentComposerSpecs.
     */
    val AiProbe: Color = Color(0xFFC06BDE)
    /** 点赞激活 */
    val LikedRed: Color = Color(0xFFFF2F3D)

    val ToolIcon: Dp = NcCommentComposerSpecs.ToolIcon
    val ToolHit: Dp = NcCommentComposerSpecs.ToolHit

    val PublishHeight: Dp = NcCommentComposerSpecs.PublishHeight
    val PublishWidth: Dp = NcCommentComposerSpecs.PublishWidth

    val EntryTrailingIconSide: Dp = 21.dp

    /**
     * Width kept free for the top bar's right-hand actions.
     */
    val TopBarRightActionsReservedWidth: Dp = 200.dp

    /** 顶栏图标触点边长。 */
    val TopBarIconHitSize: Dp = 36.dp

    /** 顶栏分享图标边长。 */
    val TopBarShareIconSize: Dp = 20.dp
}
