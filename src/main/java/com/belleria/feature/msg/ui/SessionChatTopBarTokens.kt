package com.belleria.feature.msg.ui

import androidx.compose.ui.unit.dp

/**
 * 聊天顶栏的布局尺寸。
 *
 * @property barHorizontalPadding 工具条左右内边距。
 * @property middleHorizontalPadding 中间标题区的左右内边距。
 * @property avatarStartSpacing 头像起始一侧的水平间距。
 * @property toolbarBodyFixedHeight 工具条主体区（不含顶部状态栏）固定高度。
 * @property secondLineSlotHeight 第二行占位高度。
 */
object SessionChatTopBarTokens {
    val barHorizontalPadding = 12.dp
    val middleHorizontalPadding = 10.dp
    val avatarStartSpacing = 4.dp
    /**
     * Excludes the status bar inset, which the group bar adds separately through
     * statusBarsPadding.
     */
    val toolbarBodyFixedHeight = 72.dp
    val secondLineSlotHeight = 22.dp
}
