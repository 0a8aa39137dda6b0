/*
 * Renders a paged notification list for one inbox category, showing either a single notice type or
 * comments and mentions merged together, and builds the matching ViewModel through a factory
 * chosen from that mode. The screen collects the ViewModel's state in a lifecycle-aware way and
 * shows one of four bodies: a full-screen spinner, an error message, an empty message, or the
 * list. The list watches its scroll position through EndReachedEffect and calls the ViewModel's
 * loadMore when the last visible row nears the end. Its footer reflects the appending and has-more
 * flags. Each row uses either an actor-avatar layout with a composed social subtitle or an icon
 * layout with a separate timestamp.
 */
package com.belleria.feature.lumi.notification

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 通知分类的二级列表页。
 *
 * 按 (category, type) 或“评论与@合并”模式通过工厂构造 ViewModel；
 * 滚动到尾部自动加载下一页，加载中或没有更多时在列表末尾追加提示行。
 */
@Composable
fun NotificationTypeDetailScreen(
    category: NoticeInboxCategory,
    type: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null,
    title: String? = null,
    mergedCommentsAndMentions: Boolean = false,
    onBack: () -> Unit,
    onItemClick: (NotificationListEntry) -> Unit = {},
    onAvatarClick: (NotificationListEntry) -> Unit = {},
    model: NotificationTypeDetailViewModel = viewModel(
        factory = if (mergedCommentsAndMentions) {
            NotificationTypeDetailViewModel.factoryMergedCommentsAndMentions(category)
        } else {
            // In the non-merged mode a type is required, and the !! throws if it is null; this
            // default argument is evaluated only when the caller passes no model.
            NotificationTypeDetailViewModel.factory(category, type!!)
        },
    ),
) {
    val state by model.state.collectAsStateWithLifecycle()
    // An explicit title always wins; otherwise the label comes from the notice type, which is
    // typically null in the merged mode.
    val displayTitle = title ?: toDisplayLabel(type)

    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFFAFAFA))
        .statusBarsPadding()) {
        DetailTopBar(title = displayTitle, onBack = onBack)

        // Branch order matters: the spinner and the error text replace the screen only while no
        // items are loaded, so a failing or in-progress later page keeps the existing rows
        // visible. isEmpty is consulted only after both of those checks.
        when {
            state.isLoading && state.items.isEmpty() -> {
                DetailLoadingPlaceholder()
            }
            state.error != null && state.items.isEmpty() -> {
                DetailMessagePlaceholder(text = state.error)
            }
            state.isEmpty -> {
                // The empty text is "暂无" followed by the same title shown in the top bar.
                DetailMessagePlaceholder(text = "暂无$displayTitle")
            }
            else -> {
                // The ViewModel's loadMore is passed as a method reference, so the list decides
                // when to page while the ViewModel owns the paging state.
                DetailEntryList(
                    entries = state.items,
                    hasMore = state.hasMore,
                    isAppending = state.isAppending,
                    onLoadMore = model::loadMore,
                    onItemClick = onItemClick,
                    onAvatarClick = onAvatarClick,
                )
            }
        }
    }
}

@Composable
private fun DetailTopBar(title: String, onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .height(44.dp)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        NcBackButton(
            onClick = onBack,
            modifier = Modifier.align(Alignment.CenterStart),
            tint = Color(0xFF0F172A),
        )
        // The 48dp horizontal padding keeps a long centered title from running under the back
        // button, which sits at the start edge.
        Text(
            text = title,
            color = Color(0xFF0F172A),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 48.dp),
        )
    }
}

@Composable
private fun DetailLoadingPlaceholder() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = Color(0xFFFB7185),
            strokeWidth = 2.dp,
        )
    }
}

@Composable
private fun DetailMessagePlaceholder(text: String?) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // A null message falls back to "加载失败".
        Text(
            text = text ?: "加载失败",
            color = Color(0xFF94A3B8),
            fontSize = 13.sp,
        )
    }
}

@Composable
private fun DetailEntryList(
    entries: List<NotificationListEntry>,
    hasMore: Boolean,
    isAppending: Boolean,
    onLoadMore: () -> Unit,
    onItemClick: (NotificationListEntry) -> Unit,
    onAvatarClick: (NotificationListEntry) -> Unit,
) {
    val listState = rememberLazyListState()

    // 滚动到底部阈值命中时触发 loadMore。
    EndReachedEffect(listState = listState, hasMore = hasMore, threshold = 4, onLoadMore = onLoadMore)

    // Footer rows are extra items in this LazyColumn, so they count toward the totalItemsCount
    // that EndReachedEffect compares against.
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Rows are keyed by entry id, so when a page is appended the existing rows keep their
        // identity and the scroll position stays stable.
        itemsIndexed(entries, key = { _, item -> item.id }) { _, entry ->
            DetailListItem(
                entry = entry,
                onClick = { onItemClick(entry) },
                onAvatarClick = { onAvatarClick(entry) },
            )
        }
        // The loading footer takes precedence. The "没有更多了" footer appears only when nothing is
        // appending, no more pages exist and at least one entry is loaded, so an empty list never
        // shows it.
        if (isAppending) {
            item(key = "__loading__") { LoadMoreFooter() }
        } else if (!hasMore && entries.isNotEmpty()) {
            item(key = "__no_more__") { NoMoreFooter() }
        }
    }
}

/**
 * 最后一个可见项进入末尾 [threshold] 项范围内且仍有更多数据时触发 [onLoadMore]。
 */
@Composable
private fun EndReachedEffect(
    listState: LazyListState,
    hasMore: Boolean,
    threshold: Int,
    onLoadMore: () -> Unit,
) {
    // Keyed on hasMore, so the derived state is rebuilt when paging becomes possible or
    // impossible. derivedStateOf re-reads layoutInfo as the list scrolls but only notifies readers
    // when the boolean result changes.
    val shouldLoadMore by remember(hasMore) {
        derivedStateOf {
            if (!hasMore) return@derivedStateOf false
            val info = listState.layoutInfo
            val total = info.totalItemsCount
            // An empty list, or one not yet laid out with no visible items, never requests a page.
            if (total <= 0) return@derivedStateOf false
            val last = info.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf false
            // Example: 20 entries plus a loading footer give a total of 21; with threshold 4 the
            // check turns true once the last visible index reaches 17.
            last.index >= total - threshold
        }
    }

    // The effect restarts whenever the flag changes, and its flow first emits the current value.
    // As a result, onLoadMore runs once each time the flag turns true, not on every scroll frame
    // while it stays true.
    LaunchedEffect(shouldLoadMore) {
        snapshotFlow { shouldLoadMore }
            .distinctUntilChanged()
            .collect { reached ->
                if (reached) onLoadMore()
            }
    }
}

/**
 * 通知列表行：左侧为头像或彩色图标块，整卡可点击。
 */
@Composable
internal fun DetailListItem(
    entry: NotificationListEntry,
    onClick: () -> Unit,
    onAvatarClick: () -> Unit,
) {
    // The card is clipped to its rounded shape before clickable is applied, so the press
    // indication stays inside the corners.
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // showsActorAvatar selects both the leading element here and the subtitle format
            // below. A null or blank actor name shows as "用户", and a null member id becomes an
            // empty string. The avatar's own clickable sits inside the card's, so a tap on it goes
            // to onAvatarClick instead of onClick.
            if (entry.showsActorAvatar) {
                // 左侧展示可点击的发起人头像。
                NcAvatar(
                    name = entry.actorName.orEmpty().ifBlank { "用户" },
                    kind = NcAvatarKind.USER,
                    identity = AvatarIdentity.Member(entry.actorMemberId.orEmpty()),
                    size = NcAvatarSize.LIST,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onAvatarClick),
                )
            } else {
                // Non-social rows show a 36dp rounded block whose background, icon and tint all
                // come from the entry.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(entry.iconBackground),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(entry.iconRes),
                        contentDescription = null,
                        tint = entry.iconTint,
                        modifier = Modifier.size(20.dp),
                    )
                }
            }
            Spacer(modifier = Modifier.size(12.dp))
            // The weight lets the text column take whatever width remains after the leading block
            // and the optional 56dp preview, so neither of those shrinks.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = entry.title,
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Social rows fold the timestamp into the subtitle string; other rows show the
                // timestamp as separate trailing text.
                if (entry.showsActorAvatar) {
                    Text(
                        text = socialDetailSubtitle(entry),
                        color = Color(0xFF475569),
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = entry.description,
                            color = Color(0xFF475569),
                            fontSize = 12.sp,
                            lineHeight = 18.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f),
                        )
                        // A blank timestamp adds neither the spacer nor the text, so the
                        // description spans the full row width.
                        val ts = entry.timestampLabel.trim()
                        if (ts.isNotEmpty()) {
                            Spacer(modifier = Modifier.size(12.dp))
                            Text(
                                text = ts,
                                color = Color(0xFF94A3B8),
                                fontSize = 11.sp,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
            if (entry.showsTargetPreview) {
                // A missing or blank preview text falls back to "内容". The label serves as the
                // image's content description and as the visible text when there is no image.
                val previewLabel = entry.targetPreviewText?.trim().orEmpty().ifBlank { "内容" }
                Spacer(modifier = Modifier.size(12.dp))
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color(0xFF312E81)),
                    contentAlignment = Alignment.Center,
                ) {
                    val img = entry.targetImageUrl
                    // The image is loaded only for a non-blank URL; otherwise the label is drawn
                    // on the dark block, clipped to two lines.
                    if (!img.isNullOrBlank()) {
                        AsyncImage(
                            model = img,
                            contentDescription = previewLabel,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        Text(
                            text = previewLabel,
                            color = Color.White.copy(alpha = 0.85f),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(horizontal = 6.dp),
                        )
                    }
                }
            }
        }
    }
}

/** 按通知类型（LIKE / COMMENT / AT / FOLLOW）生成社交类通知的副标题。 */
private fun socialDetailSubtitle(entry: NotificationListEntry): String = when {
    // Type matching ignores case, and any unrecognized type returns the description unchanged.
    // Example: description "赞了你" and time " 1小时前 " give "赞了你 · 1小时前", while a blank time leaves
    // the description as is.
    entry.rawNoticeType.equals("LIKE", ignoreCase = true) -> {
        val ts = entry.timestampLabel.trim()
        if (ts.isNotEmpty()) "${entry.description} · $ts" else entry.description
    }
    // COMMENT and AT share one formatter, which picks the prefix from the raw type string.
    entry.rawNoticeType.equals("COMMENT", ignoreCase = true) ||
        entry.rawNoticeType.equals("AT", ignoreCase = true) ->
        commentNoticeSubtitleForDetail(
            entry.rawNoticeType,
            entry.description,
            entry.timestampLabel,
        )
    // FOLLOW ignores the entry's description and builds fixed text around the time.
    entry.rawNoticeType.equals("FOLLOW", ignoreCase = true) ->
        followNoticeSubtitleForDetail(entry.timestampLabel)
    else -> entry.description
}

private fun followNoticeSubtitleForDetail(timeText: String): String {
    // The output is "关注了你 · " plus the trimmed time, or just "关注了你" when the time is blank.
    val t = timeText.trim()
    return if (t.isNotEmpty()) {
        "关注了你 · $t"
    } else {
        "关注了你"
    }
}

private fun commentNoticeSubtitleForDetail(
    noticeType: String,
    commentContent: String,
    timeText: String,
): String {
    // Example: type "at", content "  " and time "昨天" give "@了你：内容暂不可见 · 昨天"; any type other than
    // AT gets the "新增评论：" prefix.
    val content = commentContent.trim().ifBlank { "内容暂不可见" }
    val prefix = if (noticeType.equals("AT", ignoreCase = true)) {
        "@了你："
    } else {
        "新增评论："
    }
    val base = "$prefix$content"
    val t = timeText.trim()
    return if (t.isNotEmpty()) "$base · $t" else base
}

/** 标题缺省时由通知类型得出。 */
private fun toDisplayLabel(type: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?): String =
    type.toDefaultTitle()

/**
 * Shown as the last list item while a further page is appending; it is smaller than the
 * full-screen spinner and uses the indicator's default color.
 */
@Composable
private fun LoadMoreFooter() {
    Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
    }
}

/**
 * Terminal footer, shown only under the conditions checked in DetailEntryList.
 */
@Composable
private fun NoMoreFooter() {
    Text(
        text = "没有更多了",
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        textAlign = TextAlign.Center,
        color = Color(0xFF94A3B8),
        fontSize = 12.sp,
    )
}
