/*
 * Renders one member's profile page with an avatar, a name, an ID and an optional action button,
 * all drawn from the view model's uiState. It also reacts to two one-shot signals, an error
 * message and a chat target, and the screen itself navigates nowhere except through its two
 * callbacks. Loading starts once when the screen enters composition. Errors are shown as a prompt
 * and then cleared, and a chat target is cleared and then handed to onNavigateToChatRoom.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ncAvatarInitial
import com.belleria.feature.msg.MemberProfileViewModel

/**
 * The navigation callback receives the chat target's fields in a fixed order, and the last
 * argument is a conversation kind string that is set only for circle groups.
 */
@Composable
fun MemberProfileScreen(
    viewModel: MemberProfileViewModel,
    onBackClick: () -> Unit = {},
    onNavigateToChatRoom: (
        targetId: String,
        title: String,
        groupId: String?,
        isGroup: Boolean,
        hostBotUserID: String?,
        conversationKind: String?
    ) -> Unit = { _, _, _, _, _, _ -> }
) {
    val context = LocalContext.current
    // Both flows are collected with collectAsStateWithLifecycle, so updates are only observed
    // while the lifecycle is at least started, and every new value recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val chatTarget by viewModel.chatTarget.collectAsStateWithLifecycle()

    val darkBg = Color(0xFF0A0A0F)
    val cardBg = Color(0xFF1C1C24)
    val textColor = Color.White
    val secondaryTextColor = Color(0xFF9CA3AF)
    val primaryColor = Color(0xFF5B61DB)

    // Keyed on Unit, so recomposition never calls load again, but leaving and re-entering
    // composition calls it once more.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    // Keyed on the error value, so the same message that appears again after being cleared to null
    // still triggers a new prompt.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { message ->
            NcWeakPrompt.show(message)
            // Setting the error back to null re-runs this effect with a null key, where the let
            // block does nothing.
            viewModel.clearError()
        }
    }

    // The target is cleared before navigating, so the effect's next run sees null and navigation
    // fires only once per target, even if this screen is composed again later.
    LaunchedEffect(chatTarget) {
        chatTarget?.let { target ->
            viewModel.clearChatTarget()
            onNavigateToChatRoom(
                target.targetId,
                target.title,
                target.groupId,
                target.isGroup,
                target.hostBotUserID,
                if (target.isCircleGroup) "圈子" else null
            )
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    NcBackButton(onClick = onBackClick, tint = textColor)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBg)
            )
        },
        containerColor = darkBg
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            // Avatar(圆角方形)
            Box(
                modifier = Modifier
                    .size(108.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(cardBg),
                contentAlignment = Alignment.Center
            ) {
                // The avatar branches are checked in order: the spinner while loading, then the
                // initial of a fixed placeholder name for a removed account, and otherwise the
                // remote image.
                if (uiState.isLoading) {
                    CircularProgressIndicator(color = primaryColor, strokeWidth = 3.dp)
                } else if (uiState.isRemovedUserAccount) {
                    // 已注销账号:用名称首字作头像
                    val initial = ncAvatarInitial("该用户已注销")
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFF312E81)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = initial,
                            color = textColor,
                            fontSize = 36.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    // A null avatarUrl is passed as an empty string, and it is up to NcImage how
                    // that is drawn.
                    NcImage(
                        uiState.avatarUrl ?: "",
                        Modifier.fillMaxSize()
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Name
            Text(
                text = when {
                    // The loading text wins over any name already in state, and a blank name,
                    // including one made only of whitespace, falls back to the placeholder.
                    uiState.isLoading -> "加载中..."
                    uiState.displayName.isBlank() -> "未命名用户"
                    else -> uiState.displayName
                },
                color = textColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(8.dp))

            // ID
            Text(
                text = if (uiState.memberId > 0) "ID: ${uiState.memberId}" else "ID: --",
                color = secondaryTextColor,
                fontSize = 14.sp
            )

            // The weighted spacer takes up the leftover height, which pushes the button to the
            // bottom of the column.
            Spacer(modifier = Modifier.weight(1f))

            // If the flag is false, the button is left out of the layout, and the spacers above
            // and below it keep the spacing.
            if (uiState.showPrimaryAction) {
                Button(
                    onClick = viewModel::onPrimaryAction,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .padding(bottom = 8.dp),
                    enabled = !uiState.isLoading && !uiState.isActionLoading,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryColor,
                        contentColor = Color.White,
                        disabledContainerColor = Color(0xFF353542),
                        disabledContentColor = Color(0xFF9CA3AF)
                    )
                ) {
                    // The spinner replaces the label rather than sitting beside it, so the button
                    // keeps its size while the action runs.
                    if (uiState.isActionLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            text = uiState.actionLabel,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
