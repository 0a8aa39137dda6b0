/*
 * Text sizes, line heights and colors for the card's author, meta, body and action rows; the body
 * values come from the list card specs and the theme, so the two stay aligned.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

object WatchingFeedCardTypographySpecs {
    val AuthorTextSize = 15.sp
    val AuthorLineHeight = 20.sp
    val AuthorColor = Color(0xFF606266)

    val MetaTextSize = 11.sp
    val MetaLineHeight = 20.sp
    val MetaColor = Color(0xFF909399)

    val BodyTextSize = SignalListCardSpecs.ListBodyTextSize
    val BodyLineHeight = SignalListCardSpecs.ListBodyLineHeight
    val BodyColor = NcColors.MessageTitle

    val ActionCountTextSize = 12.sp
    val ActionIconColor = Color(0xFF8991A2)
}
