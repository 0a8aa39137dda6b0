/*
 * Renders a nickname search page whose whole state comes from the view model's uiState flow, while
 * keyword edits and search actions go back to the view model and row taps pass a member id to the
 * caller. The main composable collects that state, shows each error once as a weak prompt, then
 * picks one body: spinner, empty-keyword hint, no-result hint or the result list. SearchInput,
 * FriendNicknameSearchRow and EmptySearchHint hold no state of their own and draw only what they
 * are given.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.backend.message.MemberNicknameSearchResult
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.FriendNicknameSearchViewModel
import com.belleria.feature.msg.friendNicknameSearchRelationLabel
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle

/**
 * 好友昵称搜索页。
 *
 * 页面只负责“输入、搜索、展示结果”，跳转交给调用方处理。
 */
@Composable
fun FriendNicknameSearchScreen(
    viewModel: FriendNicknameSearchViewModel,
    onBackClick: () -> Unit = {},
    onOpenUserProfile: (Long) -> Unit = {},
) {
    // Collection is lifecycle-aware, so updates are not collected while the screen is below
    // STARTED, and each new state value recomposes the page.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The effect is keyed on the error value, so it reruns only when that value changes, and a
    // null error does nothing.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { message ->
            NcWeakPrompt.show(message)
            // The prompt is shown before clearError is called, so the message is read from the
            // captured value and not from state that clearing may replace.
            viewModel.clearError()
        }
    }

    // contentWindowInsets is zero, so innerPadding carries only the top bar's height, and the
    // status bar inset is applied once inside the bar instead.
    Scaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.messageTopBarBg),
            ) {
                // statusBarsPadding sits inside the column that draws the background, so the bar
                // colour also fills the area under the status bar.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 20.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    NcBackButton(
                        onClick = onBackClick,
                        size = 40.dp,
                        iconSize = 28.dp,
                        color = NcColors.messageTitle,
                    )
                    Text(
                        text = "昵称搜索",
                        modifier = Modifier.padding(start = 8.dp),
                        color = NcColors.messageTitle,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                HorizontalDivider(
                    thickness = 1.dp,
                    color = NcColors.messageDivider,
                )
            }
        },
        containerColor = NcColors.messagePageBg,
        contentWindowInsets = WindowInsets(0),
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(NcColors.messagePageBg),
        ) {
            // Every edit goes straight to updateKeyword, and both the "搜索" text and the keyboard
            // search key call search.
            SearchInput(
                keyword = uiState.keyword,
                onKeywordChange = viewModel::updateKeyword,
                onSearch = viewModel::search,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = MessageHomeListCardStyle.horizontalInset,
                        top = 16.dp,
                        end = MessageHomeListCardStyle.horizontalInset,
                    ),
            )

            // Branch order decides the body. Loading wins even with a blank keyword, and a blank
            // keyword hides any earlier results. A non-blank keyword that has not been searched
            // yet, with no items, falls through to an empty list card.
            when {
                uiState.isLoading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 180.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            color = NcColors.messagePrimary,
                            strokeWidth = 3.dp,
                        )
                    }
                }

                // Trimming makes a keyword of only spaces, such as "   ", count as empty.
                uiState.keyword.trim().isEmpty() -> {
                    EmptySearchHint(text = "输入昵称搜索好友")
                }

                // The no-result hint needs both flags, so an empty list before the first search
                // does not show it.
                uiState.hasSearched && uiState.items.isEmpty() -> {
                    EmptySearchHint(text = "未找到相关用户")
                }

                else -> {
                    // clip comes before background, so the card colour follows the rounded shape,
                    // and the extra bottom content padding lets the last row scroll clear of the
                    // bottom edge.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(
                                start = MessageHomeListCardStyle.horizontalInset,
                                top = 16.dp,
                                end = MessageHomeListCardStyle.horizontalInset,
                            )
                            .clip(MessageHomeListCardStyle.shape)
                            .background(NcColors.messageCardBg),
                        contentPadding = PaddingValues(
                            bottom = MessageHomeListCardStyle.messageHomeLazyListBottomExtraPadding,
                        ),
                    ) {
                        // memberId is the item key, so it must be unique within items, because
                        // LazyColumn rejects duplicate keys. It also lets rows keep their identity
                        // when results are reordered.
                        itemsIndexed(uiState.items, key = { _, item -> item.memberId }) { index, item ->
                            FriendNicknameSearchRow(
                                result = item,
                                onClick = { onOpenUserProfile(item.memberId) },
                            )
                            // Dividers go only between rows. With three items, dividers follow
                            // indexes 0 and 1 and none follows the last one. The start padding
                            // indents them past the avatar.
                            if (index != uiState.items.lastIndex) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(start = 64.dp),
                                    thickness = 1.dp,
                                    color = NcColors.messageDivider,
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
 * 昵称搜索输入框。
 *
 * 背景使用消息列表卡片色，并隐藏下划线指示器。
 */
@Composable
private fun SearchInput(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    // The field is single-line and its height is fixed at 52dp. The shape and colours give it the
    // card look without an underline.
    TextField(
        value = keyword,
        onValueChange = onKeywordChange,
        modifier = modifier.height(52.dp),
        singleLine = true,
        placeholder = {
            Text(
                text = "输入昵称",
                color = NcColors.messageMeta,
                fontSize = 14.sp,
            )
        },
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                tint = NcColors.messageMeta,
            )
        },
        trailingIcon = {
            val searchEnabled = keyword.trim().isNotEmpty()
            Text(
                text = "搜索",
                modifier = Modifier.clickable(
                    enabled = searchEnabled,
                    onClick = onSearch,
                ),
                color = if (searchEnabled) NcColors.messagePrimary else NcColors.messageMeta,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        shape = shape,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = NcColors.messageCardBg,
            unfocusedContainerColor = NcColors.messageCardBg,
            focusedIndicatorColor = androidx.compose.ui.graphics.Color.Transparent,
            unfocusedIndicatorColor = androidx.compose.ui.graphics.Color.Transparent,
        ),
    )
}

/**
 * Shows one search result as a full-width clickable row: avatar, nickname with ID beneath, the
 * relation label, then a chevron. The single onClick covers the whole row, including the label and
 * chevron.
 */
@Composable
internal fun FriendNicknameSearchRow(
    result: MemberNicknameSearchResult,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar identity is built from the member id as a string, and the nickname serves as
        // both the display name and the accessibility description.
        NcAvatar(
            name = result.nickname,
            kind = NcAvatarKind.USER,
            identity = AvatarIdentity.Member(result.memberId.toString()),
            size = NcAvatarSize.LIST,
            contentDescription = result.nickname,
        )
        Spacer(modifier = Modifier.width(14.dp))
        // weight(1f) gives the name column all leftover width, which pushes the relation label and
        // chevron to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = result.nickname,
                color = NcColors.messageTitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The numeric memberId is shown as is, after an "ID " prefix, for example "ID 1024".
            Text(
                text = "ID ${result.memberId}",
                color = NcColors.messageMeta,
                fontSize = 13.sp,
            )
        }
        // The label text comes from friendNicknameSearchRelationLabel, which maps the result's
        // relationType.
        Text(
            text = friendNicknameSearchRelationLabel(result.relationType),
            color = NcColors.messageMeta,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = NcColors.messageMeta,
        )
    }
}

/**
 * Centres a hint message in the area below the search field.
 */
@Composable
private fun EmptySearchHint(text: String) {
    // The 180dp minimum height matches the loading box, so switching between the spinner and a
    // hint keeps the same space.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 180.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = NcColors.messageSubtitle,
            fontSize = 15.sp,
        )
    }
}
