/*
 * Maps each named avatar slot to a fixed Dp size in value; declaration order does not follow size,
 * so ordinals don't rank sizes.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 统一头像 — Size 槽位
 */
enum class NcAvatarSize(val value: Dp) {
    SMALL(40.dp),
    WATCHING_FEED_LIST(70.dp),
    LIST(48.dp),
    GRID(52.dp),
    PROFILE_HERO(80.dp),
    PROFILE_TAB(132.dp),
    SIGNAL_DETAIL_AUTHOR(36.dp),   // 信号详情作者头像
    SIGNAL_DETAIL_REPLY(24.dp)     // 信号详情回复头像
}
