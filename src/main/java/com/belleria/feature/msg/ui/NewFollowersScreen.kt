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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import androidx.compose.material3.TextButton
import com.belleria.feature.msg.FollowerNoticeUiModel
import com.belleria.feature.msg.FollowersNoticeViewModel
import com.belleria.feature.msg.followerNoticeAvatarIdentity
import com.belleria.feature.msg.followerNoticeProfileMemberId
import com.belleria.feature.msg.likeNoticeActorTitle
import com.belleria.feature.msg.noticeDescriptionWithTime

/**
 * New-follower notices (msg/new_followers), in the same dark list style as the likes page. Each row
 * opens the follower's profile and offers a follow-back while the user does not follow them yet.
 */
@Composable
fun NewFollowersScreen(
    viewModel: FollowersNoticeViewModel,
    onBack: () -> Unit,
    onOpenUserProfile: (String) -> Unit = {}
) {
    val darkBg = Color(0xFF0A0A0F)

    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        viewModel.load()
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .statusBarsPadding(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box {
                    NcBackButton(
                        onClick = onBack,
                        size = 40.dp,
                        iconSize = 30.dp,
                        tint = Color.White
                    )
                }
                Spacer(Modifier.width(16.dp))
                Text(
                    text = "新增关注",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        },
        containerColor = darkBg
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(darkBg),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            if (uiState.error != null) {
                item {
                    Text(
                        text = uiState.error.orEmpty(),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFFFCA5A5),
                        fontSize = 13.sp
                    )
                }
            }
            if (uiState.isLoading && uiState.items.isEmpty()) {
                item {
                    Text(
                        text = "正在同步关注通知...",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFF9CA3AF),
                        fontSize = 13.sp
                    )
                }
            }
            if (!uiState.isLoading && uiState.items.isEmpty()) {
                item {
                    Text(
                        text = "暂时没有新的关注通知",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFF9CA3AF),
                        fontSize = 13.sp
                    )
                }
            }
            items(uiState.items, key = { it.noticeId }) { model ->
                FollowerItem(
                    item = model,
                    isPending = uiState.pendingFollowBackId == model.noticeId,
                    onOpenUserProfile = { followerNoticeProfileMemberId(model)?.let(onOpenUserProfile) },
                    onFollowBack = { viewModel.followBack(model) }
                )
            }
        }
    }
}

@Composable
fun FollowerItem(
    item: FollowerNoticeUiModel,
    isPending: Boolean,
    onOpenUserProfile: () -> Unit,
    onFollowBack: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpenUserProfile)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(Color(0xFF1F2937))
        ) {
            NcAvatar(
                name = item.userName,
                kind = NcAvatarKind.USER,
                identity = followerNoticeAvatarIdentity(item),
                size = NcAvatarSize.LIST,
                modifier = Modifier.fillMaxSize()
            )
        }

        Spacer(Modifier.width(12.dp))

        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = likeNoticeActorTitle(
                    memberId = item.actorMemberId.toString(),
                    userName = item.userName
                ),
                color = if (item.isRead) Color(0xFFE5E7EB) else Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = noticeDescriptionWithTime("关注了你", item.timeText),
                color = Color(0xFF9CA3AF),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        Spacer(Modifier.width(12.dp))

        TextButton(
            onClick = onFollowBack,
            enabled = !item.isFollowingBack && !isPending,
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(if (item.isFollowingBack) Color(0xFF1F2937) else Color(0xFF312E81))
        ) {
            Text(
                text = when {
                    item.isFollowingBack -> "互相关注"
                    isPending -> "关注中…"
                    else -> "回关"
                },
                color = Color.White,
                fontSize = 13.sp
            )
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 76.dp)
            .height(0.5.dp)
            .background(Color(0x0DFFFFFF))
    )
}
