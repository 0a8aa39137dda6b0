package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.ShareImConversationTarget
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.msg.ImConversationSharePickerUiState
import com.belleria.feature.msg.ImConversationSharePickerViewModel

/**
 * Share picker for msg/contacts_picker: lists recent conversations; tapping one sends the pending
 * share card (PendingImShareCard) there and then opens that chat.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImConversationSharePickerScreen(
    viewModel: ImConversationSharePickerViewModel,
    onBack: () -> Unit,
    onNavigateToChatRoom: (ShareRecentContact) -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val content = ImConversationSharePickerContent(
        uiState = uiState,
        viewModel = viewModel,
        context = context,
        onNavigateToChatRoom = onNavigateToChatRoom,
        secondaryTextColor = SocialDesignTokens.SLATE500,
        cardBg = NcColors.white,
        textColor = SocialDesignTokens.SLATE900,
    )
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "发送给",
                        color = SocialDesignTokens.SLATE900,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.size(40.dp)) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回",
                            tint = SocialDesignTokens.SLATE900,
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = SocialDesignTokens.SLATE50,
    ) { innerPadding ->
        content(innerPadding)
    }
}

/** Error line, or the empty/selection hint, above the contacts. */
@Composable
internal fun PickerHeader(uiState: ImConversationSharePickerUiState, secondaryTextColor: Color) {
    val error = uiState.error
    val hint = uiState.emptyHint?.takeIf { it.isNotBlank() }
        ?: if (uiState.items.isNotEmpty()) "选择要发送的会话" else ""
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
            color = Color(0xFFEF4444),
            fontSize = 14.sp,
        )
    } else if (hint.isNotEmpty()) {
        Text(
            text = hint,
            modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
            color = secondaryTextColor,
            fontSize = 14.sp,
        )
    }
}

@Composable
internal fun ShareRecentContactAvatarRow(contact: ShareRecentContact) {
    NcAvatar(
        name = contact.displayName,
        kind = if (contact.target is ShareImConversationTarget.Group) NcAvatarKind.GROUP else NcAvatarKind.USER,
        explicitImageUrl = contact.avatarUrl,
        modifier = Modifier.size(44.dp),
    )
}

/** Bottom spacing so the last card is not flush with the screen edge. */
@Composable
internal fun PickerFooter() {
    Box(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp), contentAlignment = Alignment.Center) {}
}
