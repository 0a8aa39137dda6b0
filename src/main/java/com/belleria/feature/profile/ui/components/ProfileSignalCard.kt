/*
 * Renders one signal as a full-width profile card with three parts: a hero media area with corner
 * badges, up to two lines of content text, and a footer with avatar, nickname and like control.
 * Display values (media list, nickname, visibility label, status, like count, content) are first
 * derived from the DTO and the parameters, then read by the layout below. The card keeps no state
 * of its own, so every value is recomputed on each composition. A tap anywhere on the card calls
 * onClick, and a video tap in the hero calls it too.
 */
package com.belleria.feature.profile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.common.media.SignalWaterfallCardMetrics
import com.belleria.core.im.avatar.avatarIdentityForUserId
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarBorderStyle
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.signal.SignalMediaStrip
import com.belleria.core.ui.signal.SignalMediaStripStyle
import com.belleria.core.ui.theme.NcColors

/**
 * memberId defaults to signal.memberId and serves twice: as the nickname fallback and as the
 * avatar identity. isLiked only switches the heart icon and its tint; the shown count always comes
 * from signal.likeCount.
 */
@Composable
fun ProfileSignalCard(
    signal: SenseNetSignalDto,
    nickname: String? = null,
    memberId: String? = signal.memberId,
    isLiked: Boolean = false,
    showStatusBadge: Boolean = false,
    onClick: () -> Unit,
    onLikeClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Null media lists become empty, and each URL is trimmed with blank entries dropped, so later
    // code only sees usable strings.
    val cleanUrls = signal.mediaUrls?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    // The hero gets at most one URL. For a video (matched case-insensitively), MediaUrlUtils picks
    // an image URL for the cover, and if it finds none the first URL is used. For any other or
    // null mediaType, only the first URL is kept.
    val displayMediaUrls = if (signal.mediaType?.equals("video", ignoreCase = true) == true) {
        val cover = MediaUrlUtils.firstImageUrlForCover(cleanUrls)
        if (cover != null) listOf(cover) else cleanUrls.firstOrNull()?.let { listOf(it) }.orEmpty()
    } else if (cleanUrls.isNotEmpty()) {
        listOf(cleanUrls.first())
    } else {
        emptyList()
    }

    // A blank nickname counts as missing. Then the last six characters of the trimmed memberId are
    // used: memberId " abc123456 " gives "用户 123456", and a null or blank memberId gives just
    // "用户".
    val displayNickname = nickname?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?: (memberId?.trim().orEmpty().takeLast(6).takeIf { it.isNotEmpty() }?.let { "用户 $it" } ?: "用户")

    // Null or blank visibility falls back to "public", and lowercasing lets "FRIENDS" match
    // "friends". Any value not listed below shows the unknown label instead of failing.
    val visibility = signal.visibility?.trim()?.lowercase().orEmpty().ifEmpty { "public" }
    val (visibilityIcon, visibilityText) = when (visibility) {
        "public" -> "🌍" to "公开"
        "friends", "friends_only" -> "👥" to "好友可见"
        "fans_only", "followers" -> "❤️" to "粉丝可见"
        "anonymous" -> "🙈" to "匿名"
        "private" -> "🔒" to "仅自己可见"
        else -> "❓" to "未知可见"
    }

    // An empty label hides the status badge even when showStatusBadge is true.
    val statusLabel = signal.statusLabel?.trim().orEmpty()
    // Null, zero or negative counts give empty text, so only the heart icon shows. A count of 3
    // shows "3".
    val likeCountText = signal.likeCount?.takeIf { it > 0 }?.toString().orEmpty()
    val content = signal.content?.trim().orEmpty()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(NcColors.messageCardBg)
            .clickable(onClick = onClick),
    ) {
        // Hero（全宽）
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // maxWidth.value is the measured column width in dp. It is passed with the signal's
            // cover aspect ratio to the shared waterfall metrics, and the returned number becomes
            // the hero height.
            val heroHeight = SignalWaterfallCardMetrics.clampedHeroHeight(
                columnWidth = maxWidth.value,
                coverWidthOverHeight = signal.coverWidthOverHeight,
            ).dp
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(heroHeight),
            ) {
                // When no media URL survives the filtering, a translucent gray box fills the hero,
                // so the hero keeps its computed height and the badges still have a backdrop.
                if (displayMediaUrls.isNotEmpty()) {
                    // The viewer is turned off and video taps are sent to onClick, so tapping the
                    // media goes to the same place as tapping the card.
                    SignalMediaStrip(
                        urls = displayMediaUrls,
                        style = SignalMediaStripStyle.Profile,
                        modifier = Modifier.fillMaxSize(),
                        mediaType = signal.mediaType,
                        openMediaInViewer = false,
                        onVideoTap = onClick,
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Gray.copy(alpha = 0.2f)),
                    )
                }

                // 可见性角标 - 右上角
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .background(
                            color = Color.Black.copy(alpha = 0.5f),
                            shape = RoundedCornerShape(10.dp),
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // No color is set on this Text, so the emoji draws in its own glyph colors on
                    // the dark badge.
                    Text(
                        text = visibilityIcon,
                        fontSize = 10.sp,
                    )
                    // The label text is white so it reads against the half-transparent black badge
                    // background.
                    Text(
                        text = visibilityText,
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                }

                // 状态角标 - 左上角（仅 showStatusBadge 且有状态标签时显示）
                if (showStatusBadge && statusLabel.isNotEmpty()) {
                    // The status badge is aligned top-start, so it sits on the opposite corner
                    // from the visibility badge.
                    Text(
                        text = statusLabel,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(8.dp)
                            .background(
                                color = Color.Black.copy(alpha = 0.55f),
                                shape = RoundedCornerShape(8.dp),
                            )
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                }
            }
        }

        // 文字内容区 - 上方内容
        Column(modifier = Modifier.padding(10.dp)) {
            // 内容文字标题
            Text(
                text = content,
                color = NcColors.messageTitle,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )

            // Fixed gap between the content text and the footer row.
            Spacer(modifier = Modifier.height(6.dp))

            // 底部行：头像 + 昵称 + 点赞
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 头像
                NcAvatar(
                    name = displayNickname,
                    kind = NcAvatarKind.USER,
                    identity = avatarIdentityForUserId(memberId.orEmpty()),
                    modifier = Modifier.size(18.dp),
                    size = NcAvatarSize.SMALL,
                    diameter = 18.dp,
                    shapeKind = NcAvatarShapeKind.CIRCLE,
                    borderStyle = NcAvatarBorderStyle.NONE,
                )

                // 昵称
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The parent Row has weight 1, so it takes the width left over after the
                    // avatar and like group. A long nickname is cut to one line with an ellipsis,
                    // which keeps the like group at the trailing edge.
                    Text(
                        text = displayNickname,
                        color = NcColors.messageMeta,
                        fontSize = 11.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }

                // 点赞图标和数量
                Row(
                    modifier = Modifier.clickable(
                        enabled = onLikeClick != null,
                        onClick = { onLikeClick?.invoke() },
                    ),
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The like Row is clickable only when onLikeClick is non-null, so without a
                    // handler tapping it does nothing like-related. The icon has no content
                    // description.
                    Icon(
                        imageVector = if (isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = if (isLiked) Color(0xFFFF5A7D) else NcColors.messageMeta,
                    )
                    // Text is empty when the count is missing or not positive, so the heart stands
                    // alone.
                    Text(
                        text = likeCountText,
                        color = NcColors.messageMeta,
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}
