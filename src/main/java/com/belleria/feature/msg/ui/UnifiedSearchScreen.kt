/*
 * Renders a unified search page: a top bar with a back button, a single-line query field and a
 * search action, above a lazy list with one card per result section from UnifiedSearchViewModel.
 * Typed text flows to the view model through setQuery, and the view model's state flows back as
 * the field text, the sections and the query used for highlighting. Each section picks a row
 * layout by its type, and row clicks pass the matching id and display name to the caller's
 * callbacks. Matches of the query in names and message snippets are drawn in the primary color.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.avatarIdentityForUserId
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.UnifiedSearchViewModel
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle

/**
 * Shared spacing for the top bar and result rows, so the header, contact, group and message rows
 * all line up on the same horizontal inset.
 */
private val SearchTopBarHorizontalPadding = 20.dp
private val SearchTopBarVerticalPadding = 10.dp
private val SearchFieldHeight = 38.dp
private val SearchFieldCornerRadius = 8.dp
private val SearchRowPaddingH = 18.dp
private val SearchRowPaddingV = 16.dp
private val SearchAvatarGap = 14.dp
/**
 * Section title color is a fixed literal, not a theme color, so it does not follow NcColors.
 */
private val SearchSectionTitleColor = Color(0xFF8991A2)

/**
 * All navigation is delegated to the callbacks, which default to no-ops. The view model is
 * resolved through viewModel() unless a caller supplies one.
 */
@Composable
fun UnifiedSearchScreen(
    onBack: () -> Unit = {},
    onContactClick: (userId: String, name: String) -> Unit = { _, _ -> },
    onGroupClick: (groupId: String, name: String) -> Unit = { _, _ -> },
    onChatClick: (conversationId: String, name: String) -> Unit = { _, _ -> },
    onMoreFriend: () -> Unit = {},
    onMoreGroup: () -> Unit = {},
    viewModel: UnifiedSearchViewModel = viewModel(),
) {
    val state by viewModel.state.collectAsState()
    // The local text is keyed on the view model's query, so whenever that query changes the
    // remembered value is recreated from it. The field shows the last accepted query instead of
    // stale local text.
    var query by remember(state.query) { mutableStateOf(state.query) }
    // Keep the local field text in sync with the query held by the view model
    LaunchedEffect(state.query) {
        // Runs after composition each time state.query changes and copies it into the field text.
        // This covers a query set from outside the field.
        query = state.query
    }
    // The bottom content padding is the navigation bar height plus the extra list padding from
    // MessageHomeListCardStyle. The last card can scroll clear of the system bar and the home
    // list's bottom chrome.
    val extraBottomPad =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() +
            MessageHomeListCardStyle.messageHomeLazyListBottomExtraPadding
    Scaffold(
        topBar = {
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.messageCardBg)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = SearchTopBarHorizontalPadding, vertical = SearchTopBarVerticalPadding),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 40dp tap target around the 28dp icon gives the back arrow a larger touch
                    // area than its drawn size.
                    NcBackButton(
                        onClick = onBack,
                        tint = NcColors.messageTitle,
                        size = 40.dp,
                        iconSize = 28.dp,
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(SearchFieldHeight)
                            .background(NcColors.messageActionBg, RoundedCornerShape(SearchFieldCornerRadius))
                            .padding(horizontal = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Default.Search, null, modifier = Modifier.size(18.dp), tint = NcColors.messageMeta)
                        Spacer(modifier = Modifier.width(8.dp))
                        // Every keystroke is pushed to the view model first and then stored
                        // locally, so searching is live and needs no separate submit.
                        BasicTextField(
                            value = query,
                            onValueChange = { viewModel.setQuery(it); query = it },
                            modifier = Modifier.weight(1f),
                            singleLine = true,
                            textStyle = TextStyle(color = NcColors.messageTitle, fontSize = 16.sp),
                            cursorBrush = SolidColor(NcColors.messagePrimary),
                            decorationBox = { innerTextField ->
                                Box {
                                    // The placeholder is drawn under the inner text field only
                                    // while the local text is empty. It disappears on the first
                                    // character typed.
                                    if (query.isEmpty()) {
                                        Text("搜索", color = NcColors.messageMeta, fontSize = 16.sp)
                                    }
                                    innerTextField()
                                }
                            },
                        )
                        // The clear icon exists only while there is text. Tapping it resets both
                        // the view model query and the local text to empty in the same click.
                        if (query.isNotEmpty()) {
                            Icon(
                                Icons.Default.Clear,
                                "清除",
                                modifier = Modifier.size(20.dp).clickable { viewModel.setQuery(""); query = "" },
                                tint = NcColors.messageMeta,
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // Resends the current local text to the view model. Since typing already calls
                    // setQuery, this repeats the last query rather than starting a new kind of
                    // search.
                    Text(
                        "搜索",
                        color = NcColors.messagePrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable { viewModel.setQuery(query) },
                    )
                }
            }
        },
        containerColor = NcColors.messagePageBg,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = { values ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(values)
                    .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal)),
                contentPadding = PaddingValues(bottom = extraBottomPad),
            ) {
                // Each section becomes one lazy item keyed by its type name. The list may hold at
                // most one section per UnifiedSearchType, because LazyColumn rejects duplicate
                // keys. The rows get state.query, not the local text, so highlighting matches the
                // query the results were produced for.
                state.sections.forEach { section ->
                    item(key = section.type.name, contentType = "searchSection") {
                        SearchResultSection(
                            section = section,
                            query = state.query,
                            onContactClick = onContactClick,
                            onGroupClick = onGroupClick,
                            onChatClick = onChatClick,
                            onMoreFriend = onMoreFriend,
                            onMoreGroup = onMoreGroup,
                        )
                    }
                }
            }
        },
    )
}

/**
 * Draws one result card: a header, then one row per item, with the row composable chosen by
 * section.type. Every row uses the same query for highlighting.
 */
@Composable
private fun SearchResultSection(
    section: UnifiedSearchSection,
    query: String,
    onContactClick: (String, String) -> Unit,
    onGroupClick: (String, String) -> Unit,
    onChatClick: (String, String) -> Unit,
    onMoreFriend: () -> Unit,
    onMoreGroup: () -> Unit,
) {
    // Only friend and group sections get the header link. For any other type this is null, and
    // SectionHeader then draws no link.
    val showMoreAction = when (section.type) {
        UnifiedSearchType.FRIEND, UnifiedSearchType.GROUP -> "更多"
        else -> null
    }
    // Picks the callback that goes with the header link. It is null exactly when showMoreAction is
    // null, so a link never appears without a handler from this caller.
    val onAction: (() -> Unit)? = when (section.type) {
        UnifiedSearchType.FRIEND -> onMoreFriend
        UnifiedSearchType.GROUP -> onMoreGroup
        else -> null
    }

    Column(modifier = Modifier.fillMaxWidth().background(NcColors.messageCardBg)) {
        SectionHeader(
            title = section.title,
            actionText = showMoreAction,
            onAction = onAction,
            modifier = Modifier.padding(top = 12.dp),
        )
        Spacer(modifier = Modifier.height(10.dp))

        Column(modifier = Modifier.fillMaxWidth()) {
            section.items.forEach { item ->
                when (section.type) {
                    // A row whose userId is null is still drawn and clickable, but the let skips
                    // the callback, so tapping it does nothing.
                    UnifiedSearchType.FRIEND -> ContactItem(
                        name = item.name,
                        identity = item.avatarIdentityForRow(),
                        query = query,
                        onClick = { item.userId?.let { onContactClick(it, item.name) } },
                    )
                    UnifiedSearchType.GROUP -> DiscoverGroupItem(
                        name = item.name,
                        identity = item.avatarIdentityForRow(),
                        query = query,
                        subtitle = item.subtitle.orEmpty(),
                        onClick = { item.groupId?.let { onGroupClick(it, item.name) } },
                    )
                    // A message row counts as a group chat when groupId is present and not blank.
                    // That choice decides the avatar kind, while the avatar identity itself comes
                    // from avatarIdentityForRow.
                    UnifiedSearchType.MESSAGE -> ChatHistoryItem(
                        name = item.name,
                        timeAgo = item.timeLabel.orEmpty(),
                        identity = item.avatarIdentityForRow(),
                        isGroup = item.groupId?.isNotBlank() == true,
                        message = buildAnnotatedString {
                            // The snippet is highlighted the same way as names. A null subtitle
                            // becomes an empty string, which appends nothing.
                            val subtitle = item.subtitle.orEmpty()
                            if (query.isBlank()) { append(subtitle) } else {
                                // split cuts at each literal, case-sensitive occurrence of the
                                // query, and the query is re-inserted, styled, between consecutive
                                // parts. For example, subtitle "Anna Banana" with query "an"
                                // splits into ["Anna B", "a", "a"] and rebuilds as "Anna B" + "an"
                                // + "a" + "an" + "a". The capital "An" in "Anna" is not
                                // highlighted.
                                val parts = subtitle.split(query)
                                parts.forEachIndexed { i, part ->
                                    append(part)
                                    if (i < parts.size - 1) {
                                        withStyle(SpanStyle(color = NcColors.messagePrimary)) { append(query) }
                                    }
                                }
                            }
                        },
                        onClick = { item.conversationId?.let { onChatClick(it, item.name) } },
                    )
                }
            }
        }
    }
}

/**
 * The title sits on the left and the optional action text on the right, pushed apart by
 * SpaceBetween.
 */
@Composable
private fun SectionHeader(
    title: String,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = SearchRowPaddingH, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = SearchSectionTitleColor, fontSize = 13.sp, fontWeight = FontWeight.Normal)
        if (actionText != null) {
            // The action text is drawn whenever actionText is set. It only reacts to taps when
            // onAction is non-null as well.
            Text(actionText, color = NcColors.messagePrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = if (onAction != null) Modifier.clickable { onAction() } else Modifier)
        }
    }
}

/**
 * Drawn for friend results. The whole row is the tap target, so a tap anywhere, including the pill
 * on the right, runs onClick.
 */
@Composable
private fun ContactItem(
    name: String,
    identity: AvatarIdentity?,
    query: String,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable { onClick?.invoke() }
            .padding(horizontal = SearchRowPaddingH, vertical = SearchRowPaddingV),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcAvatar(
            name = name,
            kind = NcAvatarKind.USER,
            identity = identity,
            modifier = Modifier.size(48.dp),
            size = NcAvatarSize.LIST,
            shapeKind = NcAvatarShapeKind.CIRCLE,
        )
        Spacer(modifier = Modifier.width(SearchAvatarGap))
        Text(
            buildAnnotatedString {
                if (query.isBlank()) {
                    append(name)
                } else {
                    val parts = name.split(query)
                    parts.forEachIndexed { i, part ->
                        append(part)
                        if (i < parts.size - 1) {
                            withStyle(SpanStyle(color = NcColors.messagePrimary)) { append(query) }
                        }
                    }
                }
            },
            modifier = Modifier.weight(1f),
            color = NcColors.messageTitle,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // A 999dp corner radius is larger than half the pill's height, so the ends are fully
        // rounded whatever the text width.
        Box(
            modifier = Modifier.background(NcColors.messagePrimary, RoundedCornerShape(999.dp)).padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("去聊天", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Drawn for message results. Unlike the other rows it receives a ready-made AnnotatedString,
 * because the caller already applied the highlighting to the snippet.
 */
@Composable
private fun ChatHistoryItem(
    name: String,
    timeAgo: String,
    identity: AvatarIdentity?,
    isGroup: Boolean,
    message: androidx.compose.ui.text.AnnotatedString,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable { onClick?.invoke() }
            .padding(horizontal = SearchRowPaddingH, vertical = SearchRowPaddingV),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar kind follows isGroup, while the identity is the one the caller derived. A row
        // can therefore show the group avatar style with whatever identity avatarIdentityForRow
        // returned.
        NcAvatar(
            name = name,
            kind = if (isGroup) NcAvatarKind.GROUP else NcAvatarKind.USER,
            identity = identity,
            modifier = Modifier.size(48.dp),
            size = NcAvatarSize.LIST,
            shapeKind = NcAvatarShapeKind.CIRCLE,
        )
        Spacer(modifier = Modifier.width(SearchAvatarGap))
        Column(modifier = Modifier.weight(1f)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // The weighted name is measured after the time label, so a long name is ellipsized
                // and the time label is never squeezed.
                Text(name, modifier = Modifier.weight(1f), color = NcColors.messageTitle, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(modifier = Modifier.width(8.dp))
                Text(timeAgo, color = NcColors.messageMeta, fontSize = 12.sp)
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(message, color = NcColors.messageSubtitle, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * Drawn for group results. It stacks the highlighted group name above a plain subtitle, and both
 * are limited to one line.
 */
@Composable
private fun DiscoverGroupItem(
    name: String,
    identity: AvatarIdentity?,
    query: String,
    subtitle: String,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable { onClick?.invoke() }
            .padding(horizontal = SearchRowPaddingH, vertical = SearchRowPaddingV),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcAvatar(
            name = name,
            kind = NcAvatarKind.GROUP,
            identity = identity,
            modifier = Modifier.size(48.dp),
            size = NcAvatarSize.LIST,
            shapeKind = NcAvatarShapeKind.CIRCLE,
        )
        Spacer(modifier = Modifier.width(SearchAvatarGap))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                buildAnnotatedString {
                    // The highlight applies only to the group name. The subtitle below is drawn as
                    // given, even if it contains the query.
                    if (query.isBlank()) { append(name) } else {
                        val parts = name.split(query)
                        parts.forEachIndexed { i, part ->
                            append(part)
                            if (i < parts.size - 1) {
                                withStyle(SpanStyle(color = NcColors.messagePrimary)) { append(query) }
                            }
                        }
                    }
                },
                color = NcColors.messageTitle, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(subtitle, color = NcColors.messageSubtitle, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

// Group rows use the trimmed group id; everything else falls back to the user id
private fun UnifiedSearchItem.avatarIdentityForRow(): AvatarIdentity? {
    // Whitespace is trimmed before the emptiness check. A groupId of "  g1 " gives Group("g1"),
    // while a groupId of only spaces counts as absent and falls through to the user id.
    val gid = groupId?.trim().orEmpty()
    if (gid.isNotEmpty()) return AvatarIdentity.Group(gid)
    return avatarIdentityForUserId(userId)
}
