/*
 * Shows a white, shadowed notice card with a bell icon, a one-line title and a body of up to two
 * lines, taking every size from InAppNoticeBannerSpecs. Passing onClick makes the row tappable and
 * adds a trailing arrow. With null, the banner only displays.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/** 应用内通知横幅：图标 + 标题 + 正文；有 onClick 时整条可点并显示箭头。 */
@Composable
fun NcInAppNoticeBanner(
    title: String,
    content: String,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val specs = InAppNoticeBannerSpecs
    // The margins are padding outside the Surface, so the shadow and rounded corners sit inside
    // them rather than at the screen edge.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = specs.horizontalMargin, vertical = specs.verticalMargin),
        shape = RoundedCornerShape(specs.cornerRadius),
        color = NcColors.White,
        shadowElevation = 6.dp,
    ) {
        // clickable comes before the content padding, so the touch target and ripple cover the
        // padded area as well as the text.
        Row(
            modifier = Modifier
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = specs.contentPaddingH, vertical = specs.contentPaddingV),
            horizontalArrangement = Arrangement.spacedBy(specs.iconTextGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A tinted rounded square with the notification icon centered inside it.
            Box(
                modifier = Modifier
                    .size(specs.iconContainerSize)
                    .background(NcColors.MessagePrimaryLight, RoundedCornerShape(specs.iconContainerRadius)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Notifications, contentDescription = null, tint = NcColors.MessagePrimary, modifier = Modifier.size(specs.iconSize))
            }
            // weight(1f) gives the text all the width left after the icon and the optional arrow.
            // Long text then ellipsizes instead of pushing the arrow off the row.
            Column(modifier = Modifier.weight(1f)) {
                // The title is cut to one line and the body below to two, each ending in an
                // ellipsis when too long.
                Text(title, style = NcTypography.medium, fontWeight = FontWeight.SemiBold, color = NcColors.TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(content, style = NcTypography.sub, color = NcColors.TextSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // The arrow appears only when the banner reacts to taps, which matches the clickable
            // modifier above.
            if (onClick != null) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = NcColors.TextMuted, modifier = Modifier.size(specs.chevronSize))
            }
        }
    }
}
