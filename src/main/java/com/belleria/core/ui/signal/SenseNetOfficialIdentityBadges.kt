/*
 * Picks at most one identity badge for an account from its identity tags and member id kind, and
 * renders nothing when no check matches. The official AI pill is a rounded accent capsule with a
 * label, and it embeds the same V badge that is used on its own for official and curator accounts.
 * Each V badge keeps its own tooltip state. A tap opens a Popup just below the icon, and
 * dismissing the popup hides it again.
 */
package com.belleria.core.ui.signal

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.R
import com.belleria.core.ui.theme.NcColors

@Composable
fun SenseNetOfficialIdentityBadges(
    identityTags: List<String>,
    memberIdKind: String?,
    modifier: Modifier = Modifier,
    aiPillIconSize: Dp = 12.dp,
    officialBadgeSize: Dp = 16.dp,
    curatorBadgeSize: Dp = 16.dp,
    textSize: TextUnit = 9.sp
) {
    // The branches are tested top to bottom and the first match wins. When the AI check fails, an
    // account that passes both hasOfficialIdentity and hasCuratorIdentity gets only the official
    // badge.
    when {
        SenseNetIdentityDisplay.shouldShowOfficialAiBadge(identityTags, memberIdKind) -> {
            // The caller's modifier styles the whole pill; the badge inside it gets no external
            // modifier.
            SenseNetOfficialAiIdentityPill(
                modifier = modifier,
                iconSize = aiPillIconSize,
                textSize = textSize
            )
        }
        SenseNetIdentityDisplay.hasOfficialIdentity(identityTags) -> {
            OfficialVerifiedVBadgeWithTooltip(
                modifier = modifier,
                size = officialBadgeSize
            )
        }
        SenseNetIdentityDisplay.hasCuratorIdentity(identityTags) -> {
            // The curator case reuses the official badge component, but supplies its own drawable
            // and tooltip text, so the tinted Verified icon is not drawn.
            OfficialVerifiedVBadgeWithTooltip(
                modifier = modifier,
                size = curatorBadgeSize,
                tooltipText = "示例平台主理人认证账号",
                customRes = R.drawable.ic_curator_verified_v
            )
        }
    }
}

@Composable
fun SenseNetOfficialAiIdentityPill(
    modifier: Modifier = Modifier,
    iconSize: Dp = 12.dp,
    textSize: TextUnit = 9.sp
) {
    // A 999.dp corner radius is far larger than half the pill's height, so both ends come out
    // fully round whatever the text size.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(NcColors.messagePinnedAccent)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The inner badge keeps its own tap handler, so tapping the icon inside the pill still
        // opens the default official tooltip.
        OfficialVerifiedVBadgeWithTooltip(
            size = iconSize
        )
        Text(
            text = "官方 AI",
            color = Color.White,
            fontSize = textSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/** 认证 V 标：点按后在下方显示说明气泡，点外部收起。 */
@Composable
fun OfficialVerifiedVBadgeWithTooltip(
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
    tooltipText: String = "官方认证账号",
    @DrawableRes customRes: Int? = null,
) {
    // Because of remember, each badge instance holds its own flag across recompositions, so
    // opening one tooltip does not affect other badges.
    var showTooltip by remember { mutableStateOf(false) }
    // The Popup offset is in pixels. With the default 16.dp size on a density-2 screen, (16 +
    // 4).dp becomes 40px, so the bubble starts 4dp below the icon's bottom edge.
    val tooltipOffsetY = with(LocalDensity.current) { (size + 4.dp).roundToPx() }
    // size is applied before clickable, so the touch target matches the icon size. The tap only
    // opens the tooltip, and closing is left to the popup's dismiss callback.
    Box(modifier = modifier.size(size).clickable { showTooltip = true }) {
        // A custom drawable is drawn with its own colours, while the fallback Material icon is
        // tinted with the accent colour.
        if (customRes != null) {
            Image(painter = painterResource(customRes), contentDescription = tooltipText, modifier = Modifier.size(size))
        } else {
            Icon(Icons.Filled.Verified, contentDescription = tooltipText, tint = NcColors.messagePinnedAccent, modifier = Modifier.size(size))
        }
        if (showTooltip) {
            // Taps outside the Popup or a back press trigger onDismissRequest, which clears the
            // flag and removes the popup.
            Popup(
                alignment = Alignment.TopCenter,
                offset = IntOffset(0, tooltipOffsetY),
                onDismissRequest = { showTooltip = false },
            ) {
                Text(
                    text = tooltipText,
                    color = Color.White,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color.Black.copy(alpha = 0.8f))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
        }
    }
}
