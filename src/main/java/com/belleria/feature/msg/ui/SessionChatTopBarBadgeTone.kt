/*
 * Holds the badge color sets for the session chat top bar, each pairing text, border and
 * background colors. Teal uses theme sky tokens, while StrangerOrange uses fixed hex tints.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color

import com.belleria.core.ui.theme.NcColors

/** 会话顶部信息条 Badge 配色。 */
private enum class SessionChatTopBarBadgeTone(
    val textColor: Color,
    val borderColor: Color,
    val backgroundColor: Color,
) {
    Teal(
        textColor = NcColors.socialSky600,
        borderColor = NcColors.socialSky100,
        backgroundColor = NcColors.socialSky50,
    ),
    StrangerOrange(
        textColor = NcColors.messageChipOrangeStart,
        borderColor = Color(0xFFFFE4D5),
        backgroundColor = Color(0xFFFFF7ED),
    ),
}
