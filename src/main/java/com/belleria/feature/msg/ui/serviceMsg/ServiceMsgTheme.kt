/*
 * Maps message-domain NcColors onto named roles for the service notice page, where CardBorder and
 * Divider share one color, and adds a 16dp card corner.
 */
package com.belleria.feature.msg.ui.serviceMsg

import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors

/**
 * 消息服务公告页仅使用 [NcColors]（消息域语义色为主）。
 */
internal object ServiceMsgTheme {
    val PageBg = NcColors.messagePageBg
    val CardBg = NcColors.messageCardBg
    val CardBorder = NcColors.messageBorder
    val TextPrimary = NcColors.messageTitle
    val TextSecondary = NcColors.messageSubtitle
    val TextTertiary = NcColors.messageMeta
    val Divider = NcColors.messageBorder
    val CardCorner = 16.dp
}
