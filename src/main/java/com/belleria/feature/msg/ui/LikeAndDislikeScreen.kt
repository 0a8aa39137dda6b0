/*
 * Shows a list of like notices from LikesNoticeViewModel. The screen collects the view model's
 * uiState, asks it to load once when it enters composition, and builds a lazy list with an
 * optional error row, a loading or empty placeholder, and one LikeItem per notice. Each row sends
 * taps outward in two ways: the avatar opens a profile using the id from
 * likeNoticeProfileMemberId, and the row body and thumbnail open the target only when the notice
 * has a targetSignalId. Title and subtitle text come from helper functions in the msg package.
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
import com.belleria.feature.msg.LikeNoticeUiModel
import com.belleria.feature.msg.LikesNoticeViewModel
import com.belleria.feature.msg.likeNoticeActorTitle
import com.belleria.feature.msg.likeNoticeAvatarIdentity
import com.belleria.feature.msg.likeNoticeProfileMemberId
import com.belleria.feature.msg.likeNoticeSubtitleWithTime

/**
 * The navigation callbacks default to no-ops, so a caller can leave out profile or target
 * navigation and those taps do nothing.
 */
@Composable
fun LikeAndDislikeScreen(
    viewModel: LikesNoticeViewModel,
    onBack: () -> Unit,
    onOpenUserProfile: (String) -> Unit = {},
    onOpenTarget: (String) -> Unit = {}
) {
    // The same color fills both the Scaffold container and the list, so no other shade shows
    // behind or between rows.
    val darkBg = Color(0xFF0A0A0F)

    // By default this only collects while the lifecycle is at least STARTED, so state changes made
    // in the background are picked up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The Unit key means recomposition never restarts this, but leaving and re-entering
    // composition, for example by navigating back to the screen, calls load again.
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
                    text = "赞和收藏",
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
            // The error row goes first and does not replace the other rows, so it can appear above
            // the placeholder or above a list that is already loaded.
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
            // The loading text shows only when there is nothing else to display; a reload over
            // existing items keeps them on screen with no placeholder.
            if (uiState.isLoading && uiState.items.isEmpty()) {
                item {
                    Text(
                        text = "正在同步赞和收藏通知...",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFF9CA3AF),
                        fontSize = 13.sp
                    )
                }
            }
            // The empty message waits until loading ends; with an error and no items, both the
            // error text and this message appear.
            if (!uiState.isLoading && uiState.items.isEmpty()) {
                item {
                    Text(
                        text = "暂时没有新的赞和收藏通知",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color(0xFF9CA3AF),
                        fontSize = 13.sp
                    )
                }
            }
            // Keying by noticeId keeps each row's state tied to its notice across reloads, so
            // noticeId must be unique within items, because LazyColumn rejects duplicate keys. A
            // notice without a targetSignalId makes onOpenTarget a no-op.
            items(uiState.items, key = { it.noticeId }) { model ->
                LikeItem(
                    item = model,
                    onOpenUserProfile = { onOpenUserProfile(likeNoticeProfileMemberId(model)) },
                    onOpenTarget = { model.targetSignalId?.let(onOpenTarget) }
                )
            }
        }
    }
}

@Composable
fun LikeItem(
    item: LikeNoticeUiModel,
    onOpenUserProfile: () -> Unit,
    onOpenTarget: () -> Unit
) {
    // With no targetSignalId the row is not clickable at all, so there is no ripple and no
    // callback.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = item.targetSignalId != null, onClick = onOpenTarget)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(Color(0xFF1F2937))
        ) {
            // Inside the row, this clickable handles the tap first, so tapping the avatar opens
            // the profile and not the target.
            NcAvatar(
                name = item.userName,
                kind = NcAvatarKind.USER,
                identity = likeNoticeAvatarIdentity(item),
                size = NcAvatarSize.LIST,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(onClick = onOpenUserProfile)
            )
        }

        Spacer(Modifier.width(12.dp))

        Column(modifier = Modifier.weight(1f)) {
            // actorMemberId is turned into a string here, and the helper combines it with userName
            // into one ellipsized line.
            Text(
                text = likeNoticeActorTitle(
                    memberId = item.actorMemberId.toString(),
                    userName = item.userName
                ),
                color = Color(0xFFE5E7EB),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(4.dp))
            // The subtitle combines actionType with timeText and may wrap to two lines before it
            // is cut off.
            Text(
                text = likeNoticeSubtitleWithTime(item.actionType, item.timeText),
                color = Color(0xFF9CA3AF),
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }

        Spacer(Modifier.width(12.dp))

        // The thumbnail background shows read state, with one color for read notices and another
        // for unread ones. It uses the same target condition as the row, so both tap areas enable
        // and disable together.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(if (item.isRead) Color(0xFF1F2937) else Color(0xFF312E81))
                .clickable(enabled = item.targetSignalId != null, onClick = onOpenTarget),
            contentAlignment = Alignment.Center
        ) {
            // Null, empty or whitespace-only URLs fall back to the preview text, which also serves
            // as the image's content description.
            if (!item.targetImageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = item.targetImageUrl,
                    contentDescription = item.targetPreviewText,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Text(
                    text = item.targetPreviewText,
                    modifier = Modifier.padding(horizontal = 6.dp),
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 11.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }

    // The 76dp start inset equals 16dp row padding plus the 48dp avatar plus the 12dp spacer, so
    // the divider starts under the text column.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 76.dp)
            .height(0.5.dp)
            .background(Color(0x0DFFFFFF))
    )
}
