/*
 * Renders one signal either as a compact waterfall tile or as a full list card, chosen by layout.
 * The waterfall branch returns early, so the list branch never runs for it. Both branches first
 * derive the author name, identity label, shown title and liked state from signal plus the
 * caller's overrides. Most optional controls are driven by nullable callbacks: SignalCardAction
 * and the header texts render nothing when theirs is null, so callers turn a control on just by
 * passing it. formatRelativeTime feeds the list card's meta line, and SignalFeedScreenLikeIcon is
 * shared with the detail comment bar.
 */
package com.belleria.app.ui.signalpublish

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belleria.app.data.model.SignalItem
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.signal.FeedInlineVideoAnchor
import com.belleria.core.ui.signal.SignalMediaStrip
import com.belleria.core.ui.signal.SignalMediaStripStyle

/** 相对时间（「3 分钟前」）；秒级时间戳按秒换算，缺失或非正数时为空串。 */
internal fun formatRelativeTime(createdAt: Long?): String {
    // A null timestamp gives an empty string, so callers can drop the field with ifBlank.
    val raw = createdAt ?: return ""
    // Zero and negative values also count as missing and give the empty string.
    if (raw <= 0L) return ""
    // Values below 100_000_000_000 are taken as seconds and multiplied by 1000; larger ones are
    // already milliseconds. For example, 5_000 becomes 5_000_000 ms, while 200_000_000_000 passes
    // through unchanged.
    val millis = if (raw < 100_000_000_000L) raw * 1000L else raw
    // The span is measured against the current clock at composition time, with minute resolution
    // and abbreviated units.
    return DateUtils.getRelativeTimeSpanString(
        millis,
        System.currentTimeMillis(),
        DateUtils.MINUTE_IN_MILLIS,
        DateUtils.FORMAT_ABBREV_RELATIVE,
    ).toString()
}

/** 点赞图标（dislikeIcon–shareIcon 的同类：颜色由调用方给出）。 */
internal val SignalFeedScreenLikeIcon: @Composable (Color) -> Unit = { tint ->
    androidx.compose.material3.Icon(
        painter = androidx.compose.ui.res.painterResource(com.belleria.core.ui.R.drawable.ic_signal_thumb_up),
        contentDescription = "赞",
        modifier = Modifier.size(SignalActionBarSpecs.IconSize),
        tint = tint,
    )
}

/**
 * 信号卡片：[SignalCardLayout.List] 为头像行 + 正文 + 媒体 + 话题 + 操作栏；
 * [SignalCardLayout.Waterfall] 为封面 + 标题 + 作者与点赞数。
 * 为 null 的回调不展示对应操作。
 */
@Composable
fun SignalCard(
    signal: SignalItem,
    modifier: Modifier = Modifier,
    currentMemberId: String? = null,
    likeAction: String? = null,
    isDetail: Boolean = false,
    onCardClick: () -> Unit = {},
    onLike: (() -> Unit)? = null,
    onDislike: (() -> Unit)? = null,
    onComment: (() -> Unit)? = null,
    onContentClick: (() -> Unit)? = null,
    onShare: (() -> Unit)? = null,
    onFollow: (() -> Unit)? = null,
    onBlock: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    onMemberClick: (() -> Unit)? = null,
    onTagClick: (String) -> Unit = {},
    palette: SignalFeedPalette = SignalFeedPalette.Light,
    horizontalGuttersEnabled: Boolean = true,
    itemIndex: Int = 0,
    layout: SignalCardLayout = SignalCardLayout.List,
    bottomPadding: Dp? = null,
    mentionMap: Map<String, List<String>> = emptyMap(),
    afterActionsContent: @Composable ((Modifier) -> Unit)? = null,
    tailSlotVideoBackgroundSync: FeedInlineVideoAnchor? = null,
    onSyncFailureRetry: (() -> Unit)? = null,
    title: String = "",
    subtitle: String? = null,
    showActions: Boolean = true,
    onAction: () -> Unit = {},
    onSecondaryAction: (() -> Unit)? = null,
    compact: Boolean = false,
    radius: Dp = 0.dp,
    tags: Map<String, List<String>> = emptyMap(),
    followed: Boolean = false,
    cardBackground: Color? = null,
) {
    // Taps on the body and media go to onContentClick when one is given; otherwise they go to the
    // same handler as the whole card.
    val open = onContentClick ?: onCardClick
    // Only a null nickname falls back to the fixed name; a blank nickname is shown as is.
    val authorName = signal.resolvedMemberNickname ?: "用户"
    // The identity label comes from tags first and from mentionMap only when tags has no entry for
    // the author, and only the first string is used. An empty list under tags still wins and gives
    // no label.
    val identity = (tags[signal.memberId] ?: mentionMap[signal.memberId]).orEmpty().firstOrNull()
    // A non-blank title argument replaces the signal's own display title.
    val shownTitle = title.ifBlank { signal.displayTitle }
    // An explicit likeAction wins over the stored likeType: "like" means liked and any other
    // non-null value means not liked. Only when likeAction is null does likeType == 1 count. For
    // example, likeAction "dislike" with likeType 1 renders as not liked.
    val liked = likeAction == "like" || (likeAction == null && signal.likeType == 1)
    val shape = RoundedCornerShape(radius)
    if (layout == SignalCardLayout.Waterfall) {
        Column(
            modifier = modifier.fillMaxWidth().clip(shape).background(cardBackground ?: palette.cardBg).clickable(onClick = open),
        ) {
            // Only the first media URL becomes the cover; with no media the tile starts directly
            // at the title.
            val cover = signal.mediaUrls.firstOrNull()
            if (cover != null) {
                // The cover's width/height ratio is clamped to 0.75..1.33, so a 2.0 image is laid
                // out at 1.33 and an unknown ratio at 0.75.
                AsyncImage(
                    model = cover,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().aspectRatio(signal.getCoverWidthOverHeight()?.coerceIn(0.75f, 1.33f) ?: 0.75f),
                )
            }
            // When no title is available this falls back to the summary or content, capped at two
            // lines.
            Text(
                text = shownTitle.ifBlank { signal.displaySummaryOrContent },
                color = palette.textPrimary,
                fontSize = SignalListCardSpecs.ListMetaTextSize * 1.1f,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            )
            // A blank subtitle is skipped entirely rather than leaving an empty line.
            subtitle?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = palette.accent, fontSize = SignalListCardSpecs.ListTimestampTextSize, modifier = Modifier.padding(horizontal = 8.dp))
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The author area is clickable only when a secondary action or a member click is
                // supplied, and onSecondaryAction takes priority.
                Row(
                    modifier = Modifier.weight(1f).clickable(enabled = onSecondaryAction != null || onMemberClick != null) {
                        (onSecondaryAction ?: onMemberClick)?.invoke()
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    NcAvatar(name = authorName, kind = NcAvatarKind.USER, explicitImageUrl = signal.resolvedMemberAvatar, diameter = 18.dp)
                    Spacer(Modifier.width(4.dp))
                    Text(authorName, color = palette.textSecondary, fontSize = SignalListCardSpecs.ListTimestampTextSize, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // The like counter is always clickable: without onLike it falls back to onAction,
                // which defaults to a no-op.
                Row(
                    modifier = Modifier.clickable { (onLike ?: onAction).invoke() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SignalFeedScreenLikeIcon(if (liked) palette.accent else palette.textSecondary)
                    // The raw count is shown here, including 0, unlike the list action bar, which
                    // blanks zero.
                    Text("${signal.likeCount}", color = palette.textSecondary, fontSize = SignalListCardSpecs.ListTimestampTextSize)
                }
            }
        }
        // Returning here stops the list layout below from also being emitted.
        return
    }
    // The gutter only affects the inner content padding, so turning it off lets the content reach
    // the card's edges.
    val gutter = if (horizontalGuttersEnabled) 16.dp else 0.dp
    // Modifier order matters. The bottom padding sits outside clip and background, so the gap
    // between cards stays unfilled. The inner padding comes after clickable, so taps on the
    // padding still reach onCardClick.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = bottomPadding ?: 12.dp)
            .clip(shape)
            .background(cardBackground ?: palette.cardBg)
            .clickable(onClick = onCardClick)
            .padding(horizontal = gutter, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar is clickable only when onMemberClick is given.
            NcAvatar(
                name = authorName,
                kind = NcAvatarKind.USER,
                explicitImageUrl = signal.resolvedMemberAvatar,
                diameter = 36.dp,
                modifier = Modifier.clickable(enabled = onMemberClick != null) { onMemberClick?.invoke() },
            )
            Spacer(Modifier.width(8.dp))
            Column(Modifier.weight(1f)) {
                Text(authorName, color = palette.textPrimary, fontSize = SignalListCardSpecs.ListAuthorTextSize, fontWeight = FontWeight.Medium, maxLines = 1)
                // The meta line joins identity, relative time and place with " · ", skipping any
                // that are null or blank. For example, no identity, time T and place P gives "T ·
                // P".
                val meta = listOfNotNull(identity, formatRelativeTime(signal.createdAt).ifBlank { null }, signal.poiName.ifBlank { null })
                if (meta.isNotEmpty()) Text(meta.joinToString(" · "), color = palette.textSecondary, fontSize = SignalListCardSpecs.ListTimestampTextSize, maxLines = 1)
            }
            // The follow pill needs a callback and is hidden when the signal's memberId equals
            // currentMemberId.
            if (onFollow != null && signal.memberId != currentMemberId) {
                Text(
                    text = if (followed) "已关注" else "关注",
                    color = palette.accent,
                    fontSize = SignalListCardSpecs.ListFollowPillTextSize,
                    modifier = Modifier.clickable(onClick = onFollow).padding(8.dp),
                )
            }
            if (onDelete != null) {
                Text("删除", color = palette.textSecondary, fontSize = SignalListCardSpecs.ListMetaTextSize, modifier = Modifier.clickable(onClick = onDelete).padding(8.dp))
            }
            if (onBlock != null) {
                Text("屏蔽", color = palette.textSecondary, fontSize = SignalListCardSpecs.ListMetaTextSize, modifier = Modifier.clickable(onClick = onBlock).padding(8.dp))
            }
        }
        // Title and body share one click target that opens the content, separate from the
        // card-wide onCardClick.
        Column(Modifier.clickable(onClick = open).padding(top = 8.dp)) {
            if (shownTitle.isNotBlank()) {
                Text(shownTitle, color = palette.textPrimary, fontSize = SignalListCardSpecs.ListBodyTextSize, fontWeight = FontWeight.SemiBold)
            }
            // In the feed the body is cut to six lines with an ellipsis; with isDetail it is shown
            // in full.
            Text(
                text = signal.content,
                color = palette.textPrimary,
                fontSize = SignalListCardSpecs.ListBodyTextSize,
                lineHeight = SignalListCardSpecs.ListBodyLineHeight,
                maxLines = if (isDetail) Int.MAX_VALUE else 6,
                overflow = TextOverflow.Ellipsis,
            )
        }
        if (signal.mediaUrls.isNotEmpty()) {
            // Navigating away from the strip reuses the content-open handler; isDetail picks the
            // strip's detail style.
            SignalMediaStrip(
                urls = signal.mediaUrls,
                style = if (isDetail) SignalMediaStripStyle.Detail else SignalMediaStripStyle.Feed,
                mediaType = signal.mediaType,
                onNavigateAway = open,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // Blank topics are dropped and at most the first four are shown. A tap passes the bare
        // topic without the # prefix.
        val topics = signal.tags.orEmpty().filter { it.isNotBlank() }
        if (topics.isNotEmpty()) {
            Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                topics.take(4).forEach { t ->
                    Text("#$t", color = palette.accent, fontSize = SignalListCardSpecs.ListMetaTextSize, modifier = Modifier.clickable { onTagClick(t) })
                }
            }
        }
        // The retry line appears only while the caller supplies a retry callback.
        if (onSyncFailureRetry != null) {
            Text("同步失败，点击重试", color = Color(0xFFE5484D), fontSize = SignalListCardSpecs.ListMetaTextSize, modifier = Modifier.clickable(onClick = onSyncFailureRetry).padding(top = 6.dp))
        }
        if (showActions) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(SignalActionBarSpecs.GroupSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each action hides itself when its callback is null, so the row holds zero to
                // four items. Dislike is highlighted only for likeAction "dislike", with no
                // fallback to stored data. Share passes a null count, so it shows only its icon.
                SignalCardAction(SignalFeedScreenLikeIcon, signal.likeCount, liked, palette, onLike)
                SignalCardAction(SignalFeedScreenLambdas.dislikeIcon, signal.dislikeCount, likeAction == "dislike", palette, onDislike)
                SignalCardAction(SignalFeedScreenLambdas.replyIcon, signal.commentCount, false, palette, onComment)
                SignalCardAction(SignalFeedScreenLambdas.shareIcon, null, false, palette, onShare)
            }
        }
        // The trailing slot receives a full-width modifier and is drawn even when showActions is
        // false.
        afterActionsContent?.invoke(Modifier.fillMaxWidth())
    }
}

/**
 * Draws an action bar button whose icon and count share one tint, the accent when active. A null
 * callback renders nothing. A null count omits both the spacer and the text, while a count of zero
 * or less keeps the spacer but shows empty text, so 0 leaves a blank label beside the icon.
 */
@Composable
private fun SignalCardAction(
    icon: @Composable (Color) -> Unit,
    count: Int?,
    active: Boolean,
    palette: SignalFeedPalette,
    onClick: (() -> Unit)?,
) {
    if (onClick == null) return
    val tint = if (active) palette.accent else palette.textSecondary
    Row(Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        icon(tint)
        if (count != null) {
            Spacer(Modifier.width(SignalActionBarSpecs.IconToCountSpacing))
            Text(if (count > 0) "$count" else "", color = tint, fontSize = SignalActionBarSpecs.CountTextSize)
        }
    }
}
