/*
 * Shows a list of comment items taken from MyCommentsViewModel's uiState, either as a full page
 * with a top bar or as a block with no top bar. Each composable collects the state and then picks
 * one of three views: a spinner while the first load runs, an empty notice when there are no
 * items, or the rows. Every row is drawn by CommentRow. Tapping a row passes the row's signal id
 * and comment id to onOpenSignal, but only when the signal id is not blank. The full page also
 * asks for the next page through loadMore when its footer is composed, and it reports how long the
 * page stayed open through onPageLeave when it leaves composition.
 */
package com.belleria.feature.profile.ui.mycomments

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.network.api.SenseNetMyCommentItemDto
import com.belleria.core.network.api.SenseNetMyCommentSignalMiniDto
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SignalDetailMetaSpecs
import com.belleria.core.ui.theme.SocialDesignTokens

/** 上报页面名 */
private const val ANALYTICS_PAGE_NAME_MY_COMMENTS = "my_comments"

/** 上报页面 URL */
private const val ANALYTICS_PAGE_URL_MY_COMMENTS = "android://page/profile/my_comments"

/**
 * This is the full-page variant. Its lazy list footer is the only place in this file that asks for
 * more items, and its stay time is reported once, on disposal. The default onPageLeave does
 * nothing with the report.
 */
@Composable
fun MyCommentsScreen(
    viewModel: MyCommentsViewModel,
    onNavigateBack: () -> Unit,
    onOpenSignal: (String, String) -> Unit,
    onPageLeave: (pageName: String, pageUrl: String, pageDurationMs: Long) -> Unit = { _, _, _ -> },
) {
    // Every uiState emission recomposes the screen, and the branches below all read
    // isInitialLoading, items, hasMore and isLoadingMore from this one snapshot.
    val state by viewModel.uiState.collectAsState()

    // 记录进入时间，离开页面时上报停留时长
    val pageEnterTimestamp = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The Unit key sets up the effect once for each entry into composition, so onDispose runs once
    // when the screen leaves, not on each recomposition.
    DisposableEffect(Unit) {
        onDispose {
            // For example, entering at 10_000 ms and disposing at 13_500 ms reports 3_500. If the
            // wall clock moved backwards in between, the negative result is clamped to 0.
            val pageDurationMs = (System.currentTimeMillis() - pageEnterTimestamp.longValue).coerceAtLeast(0L)
            onPageLeave(ANALYTICS_PAGE_NAME_MY_COMMENTS, ANALYTICS_PAGE_URL_MY_COMMENTS, pageDurationMs)
        }
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color(0xFFF8FAFC)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NcTopBar(
            title = "我的评论",
            onNavigateBack = onNavigateBack,
            backgroundColor = Color.White,
            contentColor = Color(0xFF111827),
        )
        // The order of the checks matters. isInitialLoading is tested first, so the spinner wins
        // even when items already hold data, and the empty notice appears only after loading ends
        // with no items.
        when {
            state.isInitialLoading -> {
                CenterLoading()
            }
            state.items.isEmpty() -> {
                EmptyState("暂无评论")
            }
            else -> {
                // The list is built only in this branch, so the footer below never appears without
                // at least one row above it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp),
                ) {
                    // Keys must be distinct across the whole list. Rows with an empty commentId
                    // fall back to their position and the hash of their content, so two such rows
                    // with identical text still get different keys.
                    itemsIndexed(
                        state.items,
                        key = { index, it ->
                            it.commentId.ifEmpty { "#$index-${it.content.hashCode()}" }
                        },
                    ) { index, item ->
                        CommentRow(
                            item = item,
                            onClick = {
                                item.signal?.signalId?.takeIf { it.isNotBlank() }?.let {
                                    // The tap is dropped when the item has no signal or its
                                    // signalId is blank. The commentId is passed as it is and may
                                    // be empty.
                                    onOpenSignal(it, item.commentId)
                                }
                            },
                        )
                        // Dividers go only between rows. With 3 items, lastIndex is 2, so dividers
                        // follow rows 0 and 1 and none sits above the footer.
                        if (index < state.items.lastIndex) {
                            // At 90% width with no alignment given, this divider sits at the start
                            // edge of the item, whereas the inline variant centers its divider.
                            HorizontalDivider(
                                modifier = Modifier
                                    .fillMaxWidth(0.9f),
                                thickness = 0.5.dp,
                                color = Color(0xFFE2E8F0).copy(alpha = 0.65f),
                            )
                        }
                    }
                    // The footer item exists only while hasMore is true. Once hasMore turns false,
                    // the footer leaves composition and this screen makes no further loadMore
                    // calls.
                    if (state.hasMore) {
                        item {
                            // 列表底部可见时加载下一页
                            LaunchedEffect(state.items.size) {
                                // The effect is keyed on the item count. It runs when the footer
                                // first composes, and again whenever a page adds rows while the
                                // footer is still composed. If the count stays the same, it does
                                // not run again. Scrolling the footer out of view and back in
                                // starts it anew, so any guard against duplicate requests has to
                                // live in loadMore.
                                viewModel.loadMore()
                            }
                            Box(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 14.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The spinner is fully opaque while isLoadingMore is true and
                                // dimmed to 0.55 alpha while it waits for the next request.
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    color = Color(0xFF6B7280).copy(
                                        alpha = if (state.isLoadingMore) 1f else 0.55f,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 我的评论内嵌内容：不含顶栏。加载中显示转圈，无数据显示 [NcEmpty]，否则为评论行列表；
 * 有更多时底部转圈，无更多时留白。
 */
@Composable
fun MyCommentsInlineContent(
    viewModel: MyCommentsViewModel,
    onOpenSignal: (signalId: String, commentId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.uiState.collectAsState()

    // The branch order is the same as on the full page: loading first, then empty, then rows.
    when {
        state.isInitialLoading -> {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 28.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color(0xFF6B7280),
                )
            }
        }
        state.items.isEmpty() -> {
            NcEmpty(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 28.dp),
                textColor = SocialDesignTokens.SLATE500,
                subtitle = "暂无评论",
            )
        }
        else -> {
            // A plain Column with forEachIndexed composes every loaded row at once. No keys are
            // given, so rows are matched by their position.
            Column(modifier = modifier.fillMaxWidth()) {
                state.items.forEachIndexed { index, item ->
                    CommentRow(
                        item = item,
                        onClick = {
                            item.signal?.signalId?.takeIf { it.isNotBlank() }?.let {
                                onOpenSignal(it, item.commentId)
                            }
                        },
                    )
                    if (index < state.items.lastIndex) {
                        // This divider is centered through the Column's align, unlike the divider
                        // on the full page.
                        HorizontalDivider(
                            modifier = Modifier
                                .fillMaxWidth(0.9f)
                                .align(Alignment.CenterHorizontally),
                            thickness = 0.5.dp,
                            color = Color(0xFFE2E8F0).copy(alpha = 0.65f),
                        )
                    }
                }
                // Nothing here calls loadMore; the footer only mirrors the state. It also stays
                // visible while isLoadingMore is true, even if hasMore is already false.
                if (state.hasMore || state.isLoadingMore) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 14.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color(0xFF6B7280)
                                .copy(alpha = if (state.isLoadingMore) 1f else 0.55f),
                        )
                    }
                } else {
                    // Once there is nothing more to load, a 12 dp gap closes the block in place of
                    // the spinner.
                    Spacer(Modifier.height(12.dp))
                }
            }
        }
    }
}

/**
 * The spinner fills all the space left under the top bar and is used only by the full-page
 * variant.
 */
@Composable
private fun CenterLoading() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color(0xFF6B7280),
        )
    }
}

@Composable
private fun EmptyState(text: String) {
    NcEmpty(
        modifier = Modifier.fillMaxSize(),
        textColor = SocialDesignTokens.SLATE500,
        subtitle = text,
    )
}

/**
 * Lays out one comment: the avatar, then a column holding the name with an optional badge and the
 * time, the comment text, and an optional strip summarising the item's signal.
 */
@Composable
internal fun CommentRow(
    item: SenseNetMyCommentItemDto,
    onClick: () -> Unit,
) {
    val sig = item.signal
    // A null or blank nickname becomes "用户". The avatar below gets the raw nickname and applies
    // its own fallback.
    val displayName = sig?.author?.nickname?.takeIf { it.isNotBlank() } ?: "用户"
    // clickable comes before padding, so the whole row, padding included, responds to taps.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        AuthorAvatar(
            avatarUrl = sig?.author?.avatar,
            nickname = sig?.author?.nickname,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this row all the width the timestamp does not need. Inside it,
                // weight(1f, fill = false) lets a long name shrink and ellipsize while the badge
                // keeps its own size right after the name.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = displayName,
                        modifier = Modifier.weight(1f, fill = false),
                        color = Color(0xFF111827),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The comparison ignores case, so "DIGITAL" and "digital" both show the badge.
                    if (item.authorMemberIdKind.equals("DIGITAL", ignoreCase = true)) {
                        DigitalAvatarBadge()
                    }
                }
                Text(
                    text = SignalDetailMetaSpecs.formatCommentPublishTime(item.createdAt),
                    color = Color(0xFF9CA3AF),
                    fontSize = 12.sp,
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            // The comment body has no maxLines, so a long comment makes the row taller.
            Text(
                text = item.content,
                color = Color(0xFF111111),
                fontSize = 14.sp,
                lineHeight = 18.sp,
            )
            // summary is "" when sig is null or when both its title and summary are blank, and in
            // either case the strip is skipped.
            val summary = sig?.let { signalSummaryText(it) }.orEmpty()
            if (sig != null && summary.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFF8FAFC), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.ChatBubbleOutline,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color(0xFF94A3B8),
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = summary,
                        color = Color(0xFF6B7280),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}

@Composable
private fun AuthorAvatar(
    avatarUrl: String?,
    nickname: String?,
) {
    // The URL is trimmed first, so a URL made only of whitespace counts as missing and falls
    // through to the letter placeholder.
    val url = avatarUrl?.trim().orEmpty()
    if (url.isEmpty()) {
        // For example, " Anna " gives "A". A null, empty or blank nickname gives "用".
        val letter = nickname?.trim()?.take(1)?.takeIf { it.isNotEmpty() } ?: "用"
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color(0xFFE5E7EB)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = letter,
                color = Color(0xFF6B7280),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    } else {
        // The gray background is drawn behind the image, so it shows while the image loads or if
        // it never paints. The image itself is cropped to fill the circle.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color(0xFFE5E7EB)),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * The title takes priority over the summary. A blank title with the summary " Rain soon " yields
 * "Rain soon", and when both are null the result is "".
 */
private fun signalSummaryText(sig: SenseNetMyCommentSignalMiniDto): String {
    val t = sig.title?.trim().orEmpty()
    if (t.isNotEmpty()) return t
    return sig.summary?.trim().orEmpty()
}

/** 数字分身标识 */
@Composable
private fun DigitalAvatarBadge() {
    // spacedBy(0.dp) puts the icon and the label flush together, and the border and background
    // share the same 3 dp corner shape.
    Row(
        modifier =
            Modifier
                .border(1.dp, NcColors.messagePrimary, RoundedCornerShape(3.dp))
                .background(NcColors.messagePrimaryLight, RoundedCornerShape(3.dp))
                .padding(horizontal = 2.dp, vertical = 1.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(10.dp),
            tint = NcColors.messagePrimary,
        )
        // A line height equal to the font size, with font padding turned off, keeps the label as
        // tall as its 10 sp text, so the badge fits beside the 14 sp name.
        Text(
            text = "AI 分身",
            style =
                TextStyle(
                    color = NcColors.messagePrimary,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 10.sp,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
        )
    }
}
