/*
 * Draws one tappable relationship row: an avatar on the left, a title line with an optional badge
 * and a subtitle in the middle, and a chat icon on the right. The public composable reads every
 * value from RelationshipItemUiModel and passes only actionText to the private chip, which uses it
 * as the icon's accessibility label. The chip has no click handler of its own, so a tap anywhere
 * in the row, the icon included, calls the single onClick.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.R
import com.belleria.feature.msg.ui.model.RelationshipItemUiModel

/**
 * The padding is applied after clickable, so the ripple and touch area cover the padding as well.
 */
private val RelationshipRowPaddingH = 18.dp
private val RelationshipRowPaddingV = 16.dp
private val RelationshipAvatarSize = 52.dp

/**
 * The 48dp outer box holds a 30dp circle with a 17dp icon, leaving (48 - 30) / 2 = 9dp of empty
 * space on each side of the circle.
 */
private val RelationshipChatActionCardSize = 48.dp
private val RelationshipChatActionMintCircle = 30.dp
private val RelationshipChatActionIconSize = 17.dp

/** 浅天蓝圆底填充。 */
private val RelationshipChatActionSkyFill =
    NcColors.socialSky100.copy(alpha = 0.45f)

private val RelationshipChatActionIconTint =
    NcColors.socialSky600

@Composable
fun RelationshipCardItem(
    item: RelationshipItemUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    /** 无分割线、无卡片；仅头像 + 文案列 + 右侧发起聊天入口。 */
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = RelationshipRowPaddingH, vertical = RelationshipRowPaddingV),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Only a non-null identity draws NcAvatar; a null identity falls back to the plain circle
        // below.
        val identity = item.avatarIdentity
        if (identity != null) {
            // useRoundedSquareAvatar only chooses between the GROUP and USER kinds; shapeKind
            // stays CIRCLE in both cases.
            NcAvatar(
                name = item.title,
                kind = if (item.useRoundedSquareAvatar) NcAvatarKind.GROUP else NcAvatarKind.USER,
                identity = identity,
                size = NcAvatarSize.GRID,
                shapeKind = NcAvatarShapeKind.CIRCLE,
                outlineWidth = MessageListAvatarDecoration.outlineWidth,
                outlineColor = Color.Transparent,
                shadowElevation = MessageListAvatarDecoration.shadowElevation,
                shadowAmbientColor = MessageListAvatarDecoration.shadowAmbient,
                shadowSpotColor = MessageListAvatarDecoration.shadowSpot,
            )
        } else {
            // The placeholder is a fixed 52dp circle with no content, so it holds the avatar's
            // slot until an identity exists.
            Box(
                modifier = Modifier
                    .size(RelationshipAvatarSize)
                    .background(NcColors.messagePrimaryLight, CircleShape),
            )
        }
        // The weight makes this column take all the width left after the avatar, the chip and the
        // two 14dp gaps, so the chip always keeps its 48dp.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The title is weighted inside its line, so a long title ends in an ellipsis
                // instead of pushing the badge out of view.
                Text(
                    text = item.title,
                    modifier = Modifier.weight(1f),
                    color = NcColors.messageTitle,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The badge is shown only when it is non-null, not blank, and not exactly "群聊".
                // Otherwise the spacer is skipped as well, and the title fills the whole line.
                item.badge
                    ?.takeIf { it.isNotBlank() && it != "群聊" }
                    ?.let { badge ->
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = badge,
                            color = NcColors.messagePrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
            }
            // The subtitle is always drawn, even when it is empty, so every row has two text
            // lines.
            Text(
                text = item.subtitle,
                color = NcColors.messageSubtitle,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The chip gets actionText only as its content description. The row's clickable handles
        // the tap.
        RelationshipChatActionChip(contentDescription = item.actionText)
    }
}

/**
 * 右侧发起聊天入口：浅天蓝圆底上的消息图标。
 */
@Composable
private fun RelationshipChatActionChip(contentDescription: String) {
    Box(
        modifier = Modifier.size(RelationshipChatActionCardSize),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(RelationshipChatActionMintCircle)
                .background(RelationshipChatActionSkyFill, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is tinted with socialSky600 on the translucent socialSky100 fill, so the
            // drawable's own colors are replaced.
            Icon(
                painter = painterResource(R.drawable.ic_relationship_chat_lucide_message_circle),
                contentDescription = contentDescription,
                tint = RelationshipChatActionIconTint,
                modifier = Modifier.size(RelationshipChatActionIconSize),
            )
        }
    }
}
