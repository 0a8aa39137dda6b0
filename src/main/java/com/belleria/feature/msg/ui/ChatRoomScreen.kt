/*
 * Shows one conversation: a top bar, a scrolling list of message rows and a composer whose draft
 * lives in this screen, while all loading, listening, sending and error clearing go through
 * ChatRoomViewModel. The view model's uiState flows down into the bar, the rows and the composer,
 * and the composer's callbacks flow back up into the draft or into view model calls. A
 * DisposableEffect ties the view model to the screen's time on screen, and keyed LaunchedEffects
 * react to a new error, a new message count or a mention request. chatRoomMessageDisplayText turns
 * a message into the text used by both bubbles and image descriptions.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.msg.ChatRoomMessageType
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.ChatRoomUiState
import com.belleria.feature.msg.ChatRoomViewModel
import com.belleria.feature.msg.card.render.ImCardPresentationMapper
import com.belleria.feature.msg.card.render.ImCardRendererRegistry

/**
 * Chat room for msg/chat_room (private or group) and the chat tab of msg/circle_chat. The view model loads the
 * conversation; a private chat listens for messages while the screen is shown, a group chat's
 * coordinator starts listening from load(). Text goes out through the view model's send path.
 */
@Composable
fun ChatRoomScreen(
    viewModel: ChatRoomViewModel,
    onBack: () -> Unit = {},
    isGroupChat: Boolean = false,
    onOpenSettings: (ChatRoomUiState) -> Unit = {},
    onOpenCardLink: (String) -> Unit = {},
    mentionInsertNonce: Int = 0,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so a
    // screen in the background stops reading the flow.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // rememberSaveable keeps an unsent draft across configuration changes, so the seed below must
    // not overwrite it.
    var draft by rememberSaveable { mutableStateOf("") }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A picked photo or video goes out through the same path as the attachment panel.
    val mediaPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { sendPickedMedia(context, uri, viewModel) }
    }

    // Keyed on the view model: the block runs when the screen enters composition and again only if
    // a different view model is passed, and onDispose undoes it when the screen leaves. When this
    // screen is the chat tab of the circle screen, switching tabs disposes it and returning runs
    // load() again.
    DisposableEffect(viewModel) {
        // The seed is taken before load() and only fills an empty or blank draft, so text the user
        // already typed or that was restored is kept.
        viewModel.consumePendingComposerSeed()?.let { seed -> if (draft.isBlank()) draft = seed }
        viewModel.load()
        if (!isGroupChat) viewModel.startListening()
        onDispose {
            // stopListening is called for group chats as well, even though this screen never
            // started their listening.
            viewModel.stopListening()
            viewModel.markConversationExit()
        }
    }

    // The circle chat's @交子 entry: each new request toggles the hosted mention at the draft's start.
    LaunchedEffect(mentionInsertNonce) {
        // Zero is the starting value and means no request, so a plain chat never toggles a mention
        // when it first shows.
        if (mentionInsertNonce > 0) draft = toggleHostedGroupMentionInComposer(draft, "CIRCLE")
    }

    // Each error is shown once and then cleared, so it does not repeat on recomposition.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            NcWeakPrompt.show(it)
            viewModel.consumeError()
        }
    }

    // Messages are oldest first; a new one scrolls the list to the bottom.
    LaunchedEffect(uiState.messages.size) {
        // Keyed on the count only, so changes that keep the count, such as a status update, do not
        // scroll; with 30 messages the target index is 29.
        if (uiState.messages.isNotEmpty()) listState.animateScrollToItem(uiState.messages.lastIndex)
    }

    // The composer is the bottomBar, so Scaffold's innerPadding keeps the last rows above the
    // composer and any blocked-send hint.
    Scaffold(
        topBar = {
            ChatRoomTopBar(
                title = uiState.title.ifBlank { "聊天" },
                subtitle = uiState.headerSubtitle,
                onBack = onBack,
                onOpenSettings = { onOpenSettings(uiState) },
            )
        },
        bottomBar = {
            ChatRoomComposer(
                draft = draft,
                onDraftChange = { draft = it },
                onPickMedia = {
                    mediaPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
                },
                enabled = uiState.canSendPrivateMessage || uiState.isGroup,
                blockedHint = uiState.privateSendBlockReasonMessage,
                onSend = {
                    val text = draft.trim()
                    if (text.isNotEmpty()) {
                        // Only the trimmed text is sent, and a draft of spaces alone is neither
                        // sent nor cleared; the draft is emptied as soon as the text is handed
                        // over, without waiting for the send result.
                        viewModel.sendTextMessage(text)
                        draft = ""
                    }
                },
            )
        },
        containerColor = SocialDesignTokens.SLATE50,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // The loading line replaces the list only when nothing is cached, so a reload over
            // existing messages keeps the list on screen.
            if (uiState.isLoading && uiState.messages.isEmpty()) {
                Text(
                    text = "正在加载消息...",
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    color = SocialDesignTokens.SLATE500,
                    fontSize = 14.sp,
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // LazyColumn requires unique keys, so listItemKey, or id when it is null, must
                    // not repeat within messages.
                    items(
                        items = uiState.messages,
                        key = { message -> message.listItemKey ?: message.id },
                    ) { message ->
                        ChatRoomTextRow(
                            message = message,
                            onOpenCardLink = onOpenCardLink,
                            senderName = uiState.groupMembers
                                .firstOrNull { it.first == message.senderUserId }
                                ?.second
                                ?.takeIf { uiState.isGroup && !message.isMine },
                        )
                    }
                }
            }
        }
    }
}

/**
 * CenterAlignedTopAppBar is an experimental Material 3 API, which is why the opt-in is needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ChatRoomTopBar(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    CenterAlignedTopAppBar(
        title = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = title,
                    color = SocialDesignTokens.SLATE900,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                // A blank subtitle adds no second line, so the title stays centred alone.
                if (subtitle.isNotBlank()) {
                    Text(text = subtitle, color = SocialDesignTokens.SLATE500, fontSize = 12.sp, maxLines = 1)
                }
            }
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
        actions = {
            IconButton(onClick = onOpenSettings, modifier = Modifier.size(40.dp)) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "聊天设置",
                    tint = SocialDesignTokens.SLATE900,
                )
            }
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = NcColors.white),
    )
}

/** One message: mine on the right in the accent colour, others on the left in white. */
@Composable
private fun ChatRoomTextRow(
    message: ChatRoomMessageUiModel,
    onOpenCardLink: (String) -> Unit,
    senderName: String?,
) {
    // A system notice is a bare grey line with no bubble, sender name or send status, and the
    // early return skips the rest of the row.
    if (message.messageType == ChatRoomMessageType.SYSTEM_NOTICE) {
        Text(
            text = message.text,
            modifier = Modifier.fillMaxWidth(),
            color = SocialDesignTokens.SLATE500,
            fontSize = 12.sp,
        )
        return
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.isMine) Arrangement.End else Arrangement.Start,
    ) {
        Column(horizontalAlignment = if (message.isMine) Alignment.End else Alignment.Start) {
            if (senderName != null) {
                Text(text = senderName, color = SocialDesignTokens.SLATE500, fontSize = 12.sp)
            }
            // Only IMAGE or VIDEO messages with a non-blank URL become images; a VIDEO also goes
            // to AsyncImage with its media URL, and AUDIO, FILE and STICKER messages fall through
            // to the text bubble.
            val imageUrl = message.mediaUrl?.takeIf {
                it.isNotBlank() && (message.messageType == ChatRoomMessageType.IMAGE || message.messageType == ChatRoomMessageType.VIDEO)
            }
            // A CARD without a cardEnvelope is not an IMAGE or VIDEO, so it falls to the text
            // bubble and shows its label, for example "[卡片]".
            if (message.messageType == ChatRoomMessageType.CARD && message.cardEnvelope != null) {
                // Cards render through the registry; a tap hands the card's action URL on.
                ImCardRendererRegistry.Render(
                    model = ImCardPresentationMapper.fromMessage(message),
                    onCardClick = onOpenCardLink,
                )
            } else if (imageUrl != null) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = chatRoomMessageDisplayText(message),
                    modifier = Modifier
                        .size(160.dp)
                        .clip(RoundedCornerShape(12.dp)),
                )
            } else Text(
                text = chatRoomMessageDisplayText(message),
                modifier = Modifier
                    .widthIn(max = 280.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (message.isMine) NcColors.socialSky500 else NcColors.white)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                color = if (message.isMine) Color.White else SocialDesignTokens.SLATE900,
                fontSize = 15.sp,
            )
            // A failed state wins over a sending state when both are set; with neither, no status
            // line is added.
            when {
                message.isFailed -> Text(text = "发送失败", color = Color(0xFFEF4444), fontSize = 11.sp)
                message.isSending -> Text(text = "发送中…", color = SocialDesignTokens.SLATE500, fontSize = 11.sp)
            }
        }
    }
}

/** Text for a row; media and cards show their title or a bracketed kind label. */
internal fun chatRoomMessageDisplayText(message: ChatRoomMessageUiModel): String {
    // The when covers every message type, so a new type fails to compile until it gets a label.
    // TEXT and SYSTEM_NOTICE return their raw text at once, even when it is empty.
    val label = when (message.messageType) {
        ChatRoomMessageType.TEXT, ChatRoomMessageType.SYSTEM_NOTICE -> return message.text
        ChatRoomMessageType.IMAGE -> "[图片]"
        ChatRoomMessageType.VIDEO -> "[视频]"
        ChatRoomMessageType.AUDIO -> "[语音]"
        ChatRoomMessageType.CARD -> "[卡片]"
        ChatRoomMessageType.FILE -> "[文件]"
        ChatRoomMessageType.STICKER -> "[表情]"
    }
    // A non-blank attachmentTitle is preferred over the message text. For example, an IMAGE with a
    // blank title and the text "sunset" gives "[图片] sunset", and with both blank it gives just
    // "[图片]".
    val title = message.attachmentTitle?.takeIf { it.isNotBlank() } ?: message.text.takeIf { it.isNotBlank() }
    return if (title != null) "$label $title" else label
}

@Composable
private fun ChatRoomComposer(
    draft: String,
    onDraftChange: (String) -> Unit,
    onPickMedia: () -> Unit,
    enabled: Boolean,
    blockedHint: String?,
    onSend: () -> Unit,
) {
    // navigationBarsPadding and imePadding lift the composer above the system navigation bar and
    // the on-screen keyboard.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(NcColors.white)
            .navigationBarsPadding()
            .imePadding()
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // The hint shows only when sending is blocked and there is something to say; a blocked
        // chat with no reason only greys out the controls.
        if (!enabled && !blockedHint.isNullOrBlank()) {
            Text(text = blockedHint, color = SocialDesignTokens.SLATE500, fontSize = 12.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPickMedia, enabled = enabled, modifier = Modifier.size(40.dp)) {
                Icon(
                    imageVector = Icons.Default.AddCircle,
                    contentDescription = "发送图片或视频",
                    tint = SocialDesignTokens.SLATE500,
                )
            }
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                modifier = Modifier.weight(1f),
                enabled = enabled,
                placeholder = { Text(text = "发消息…", fontSize = 14.sp) },
                maxLines = 4,
            )
            // The send button also needs a non-blank draft, which matches the trim check in
            // onSend, so a tap never reaches it with whitespace alone.
            TextButton(onClick = onSend, enabled = enabled && draft.isNotBlank()) {
                Text(text = "发送", fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
