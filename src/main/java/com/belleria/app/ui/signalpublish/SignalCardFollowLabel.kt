/*
 * Composable text label for a signal card that shows the follow state in semi-bold, sized by the
 * list meta text size.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.SignalCardFollowLabel(isFollowed: Boolean) {
    Text(
        text = if (isFollowed) "已关注" else "+关注",
        fontSize = SignalListCardSpecs.ListMetaTextSize,
        fontWeight = FontWeight.SemiBold
    )
}
