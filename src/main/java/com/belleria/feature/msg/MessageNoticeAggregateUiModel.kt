/*
 * Holds the display data for one aggregated notice row: text labels, an unread count, a drawable
 * icon with tint and background colours, and the tap target chosen for the row.
 */
package com.belleria.feature.msg

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

data class MessageNoticeAggregateUiModel(
    val id: String,
    val title: String,
    val subtitle: String,
    val timeLabel: String,
    val unreadCount: Int,
    @DrawableRes val iconRes: Int,
    val iconTint: Color,
    val iconBackground: Color,
    val tapTarget: MessageNoticeTapTarget,
)
