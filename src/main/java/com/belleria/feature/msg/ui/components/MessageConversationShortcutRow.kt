/*
 * Renders one tappable shortcut entry for the message screen: a circular icon picked from the
 * model's kind, then a title line and a subtitle line, each cut to one line. The row keeps no
 * state. The caller supplies the model and the click handler. Because clickable comes before
 * padding, the whole padded row is the touch and ripple area.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.R
import com.belleria.feature.msg.ui.model.MessageConversationShortcutKind
import com.belleria.feature.msg.ui.model.MessageConversationShortcutUiModel

/**
 * Inner padding of the row, inside the clickable area, so it enlarges the touch target rather than
 * adding dead space around it.
 */
private val ShortcutRowPaddingV = 16.dp
private val ShortcutRowPaddingH = 18.dp
/**
 * The icon is laid out as a square of this size and then clipped to a circle.
 */
private val ShortcutIconSize = 48.dp
private val ShortcutTitleBodyGap = 4.dp

@Composable
fun MessageConversationShortcutRow(
    model: MessageConversationShortcutUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Used as an expression, this when must cover every kind, so a new
    // MessageConversationShortcutKind value will not compile here until it is mapped to a
    // drawable.
    val iconRes = when (model.kind) {
        MessageConversationShortcutKind.FRIENDS -> R.drawable.ic_msg_shortcut_friend
        MessageConversationShortcutKind.JOINED_GROUPS -> R.drawable.ic_msg_shortcut_group
    }
    // fillMaxWidth makes the row span its parent, so taps anywhere across the width, not just on
    // the text, trigger onClick.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = ShortcutRowPaddingH, vertical = ShortcutRowPaddingV),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility. Crop fills the
        // full square before the circular clip, so no empty corners show.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(ShortcutIconSize)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        // weight(1f) gives the text column all width left after the icon and the 14dp gap, so long
        // text ellipsizes instead of pushing past the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Turning off includeFontPadding on both lines removes the platform's extra font
            // padding, so ShortcutTitleBodyGap is the real visible gap between title and subtitle.
            Text(
                text = model.title,
                color = NcColors.messageTitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
            )
            Text(
                text = model.subtitle,
                modifier = Modifier.padding(top = ShortcutTitleBodyGap),
                color = NcColors.messageSubtitle,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
            )
        }
    }
}
