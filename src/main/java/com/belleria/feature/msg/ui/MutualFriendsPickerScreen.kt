/*
 * Renders a friend-picker screen driven by MutualFriendsPickerViewModel. It observes the view
 * model's uiState and chatTarget flows and shows one of three things: a loading text, an
 * empty-state illustration, or a lazy list of friends. A tapped row calls viewModel.openChat, the
 * view model publishes a chatTarget, and an effect here consumes it by clearing it and then
 * calling onNavigateToChatRoom. Errors follow the same consume-once pattern through NcWeakPrompt
 * and clearError. The top bar, section header and row composables hold no state and receive their
 * colors from the screen.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.msg.MutualFriendUiModel
import com.belleria.feature.msg.MutualFriendsPickerViewModel
import com.belleria.feature.msg.R
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind

/**
 * Both callbacks default to no-ops, so a caller that supplies no navigation still gets a working
 * list; a tapped row then clears chatTarget and nothing else happens.
 */
@Composable
fun MutualFriendsPickerScreen(
    viewModel: MutualFriendsPickerViewModel,
    onBack: () -> Unit = {},
    onNavigateToChatRoom: (targetId: String, title: String, groupId: String?, isGroup: Boolean, hostBotUserID: String?, mode: String?) -> Unit = { _, _, _, _, _, _ -> },
) {
    // Reading .value during composition makes every emission recompose the screen; collection
    // pauses while the lifecycle is below STARTED.
    val state = viewModel.uiState.collectAsStateWithLifecycle().value
    val chatTarget = viewModel.chatTarget.collectAsStateWithLifecycle().value
    // Rebuilt on each composition; the gradient runs top to bottom from the darkest sky tone to
    // white and sits behind the transparent Scaffold.
    val background = Brush.verticalGradient(
        colors = listOf(
            NcColors.socialSky100,
            NcColors.socialSky50,
            NcColors.white,
        )
    )

    // Keyed on the error value. A non-null message is shown once and then reset to null, so the
    // same text arriving later changes the key and is shown again. Without clearError, a repeat of
    // an identical message would not restart this effect.
    LaunchedEffect(state.error) {
        state.error?.let {
            NcWeakPrompt.show(it)
            viewModel.clearError()
        }
    }

    // The target is cleared before navigating, so a later recomposition or a return to this screen
    // does not navigate twice for the same tap.
    LaunchedEffect(chatTarget) {
        chatTarget?.let { target ->
            viewModel.clearChatTarget()
            // The last argument is the fixed mode literal only when target.isCircleGroup is true,
            // and null for every other chat.
            onNavigateToChatRoom(
                target.targetId,
                target.title,
                target.groupId,
                target.isGroup,
                target.hostBotUserID,
                if (target.isCircleGroup) "圈子" else null,
            )
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(background)) {
        Scaffold(
            topBar = {
                MutualFriendsPickerTopBar(
                    slate900 = SocialDesignTokens.SLATE900,
                    onBack = onBack,
                    socialSky500 = NcColors.socialSky500,
                )
            },
            containerColor = Color.Transparent,
        ) { paddingValues ->
            // Places the empty-state content 222dp below the top of the screen, never above the content area
            val listTopSpacer = (222.dp - paddingValues.calculateTopPadding()).coerceAtLeast(0.dp)
            // Branch order matters. The loading text replaces only an empty list, so a reload that
            // already has items keeps the list on screen. An empty list that is not loading shows
            // the empty state instead.
            when {
                state.isLoading && state.items.isEmpty() -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "加载中…",
                            color = SocialDesignTokens.SLATE500,
                            fontSize = 14.sp,
                        )
                    }
                }

                state.items.isEmpty() -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                    ) {
                        // Worked example: with a 64dp top inset, listTopSpacer is 222 - 64 =
                        // 158dp. The illustration then starts 222dp below the screen top; an inset
                        // above 222dp gives 0.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = listTopSpacer),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Color.Unspecified leaves the drawable in its own colors instead of
                            // tinting it.
                            Icon(
                                painter = painterResource(R.drawable.im_share_no_friends),
                                contentDescription = "暂无好友",
                                modifier = Modifier.size(width = 150.dp, height = 137.dp),
                                tint = Color.Unspecified,
                            )
                            Spacer(modifier = Modifier.height(26.5.dp))
                            Text(
                                text = "暂无好友信息",
                                color = Color(0xFF606266),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 15.sp,
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = "关注好友后可以在此快速选择好友",
                                color = Color(0xFF8991A2),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 12.sp,
                            )
                        }
                    }
                }

                else -> {
                    // The 20dp side padding adds to each row's own 16dp margin, so cards sit 36dp
                    // from each edge.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                            .padding(horizontal = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        item {
                            // The header is the first lazy item, so it scrolls away with the rows
                            // instead of staying pinned.
                            MutualFriendsPickerSection(
                                slate500 = SocialDesignTokens.SLATE500,
                            )
                        }

                        // memberId is the item key and must be unique within state.items, because
                        // LazyColumn rejects duplicate keys. The key also keeps each row's
                        // composition tied to its member when the list changes order.
                        items(
                            state.items,
                            key = { it.memberId },
                        ) { item ->
                            MutualFriendsPickerItem(
                                item = item,
                                slate900 = SocialDesignTokens.SLATE900,
                                brandBlue = SocialDesignTokens.BRAND_BLUE,
                                viewModel = viewModel,
                                onClick = { viewModel.openChat(item) },
                            )
                        }

                        item {
                            // Leaves 80dp of blank space after the last row.
                            Spacer(modifier = Modifier.height(80.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * The opt-in is required because CenterAlignedTopAppBar is marked as experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MutualFriendsPickerTopBar(
    slate900: Color,
    onBack: () -> Unit,
    socialSky500: Color,
) {
    // The container color is transparent so the screen's gradient shows through the bar.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = "选择好友",
                color = slate900,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(40.dp),
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "返回",
                    tint = slate900,
                )
            }
        },
        actions = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "搜索",
                tint = socialSky500.copy(alpha = 0.2f),
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(24.dp),
            )
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent,
        ),
    )
}

/**
 * A stateless header for the list, given only the text color.
 */
@Composable
private fun MutualFriendsPickerSection(
    slate500: Color,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, start = 4.dp, end = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = "共同关注",
            color = slate500,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = "选择好友查看与他/她的共同关注",
            color = slate500,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

@Composable
private fun MutualFriendsPickerItem(
    item: MutualFriendUiModel,
    slate900: Color,
    brandBlue: Color,
    viewModel: MutualFriendsPickerViewModel,
    onClick: () -> Unit,
) {
    // Modifier order sets the layout. The first padding is an outer margin outside the white card,
    // and clip and background then shape the card. Because clickable comes after clip, the touch
    // ripple stays inside the rounded corners, and the last padding insets the content by 16dp.
    // The gap between cards is 8 + 12 + 8 = 28dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp, horizontal = 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .clickable { onClick() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcAvatar(
            name = item.name,
            kind = NcAvatarKind.USER,
            explicitImageUrl = item.avatar,
            modifier = Modifier.size(48.dp),
        )

        // weight(1f) gives the text column all the width left after the 48dp avatar and the 12dp
        // spacing, so a long name is cut at one line rather than pushing the row wider.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = item.name,
                color = slate900,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            // The phone line is composed only when item.phone is non-null; otherwise the column
            // holds just the name.
            item.phone?.let { phone ->
                Text(
                    text = "手机号：$phone",
                    color = brandBlue,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }
}
