/*
 * Renders the Lumi assistant home screen: a modal drawer around a chat view driven by
 * AiChatViewModel, plus the top bar, message row and input bar used inside it. LumiHomeScreen
 * collects the view model's UI state and hides friend-accept notifications from the message list.
 * It then passes that list, one shared LazyListState, the drawer state and a haptic handle down to
 * LumiHomeContent. The view model's listening and heartbeat are tied to this composable: they
 * start when it enters composition and stop when it leaves. Haptic feedback follows the length of
 * the message currently streaming. Message text has tags and card tokens stripped before display.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.interaction.rememberNcHaptic
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.isFriendAcceptNotification
import com.belleria.feature.aiChat.ui.agentTrace.AgentTraceColumn

/**
 * Shared teal accent, used for the user's bubble fill, the text cursor and the enabled send icon.
 */
internal val TealUserBubble = Color(0xFF2BB8AA)
private val SlateMuted = Color(0xFF64748B)
private val SlateMessageBody = Color(0xFF334155)
private val SlateTitle = Color(0xFF0F172A)
/**
 * ARGB with alpha 0x0D, about 5% black, used as the hairline border on assistant bubbles.
 */
private val BorderBlack5 = Color(0x0D000000)
private val LumiMessageLineHeight = LumiVisualTokens.messageLineHeight
private val LumiMessageText = LumiVisualTokens.messageText
private val BubbleRadiusLg = LumiVisualTokens.bubbleRadiusLg
/**
 * Matches card placeholders such as "{{CARD:3}}" or "{{ CARD : 12 }}". Whitespace is allowed
 * around each part, but at least one digit is required.
 */
private val LumiCardPlaceholderRegex = Regex("\\{\\{\\s*CARD\\s*:\\s*\\d+\\s*\\}\\}")
/**
 * Matches "=PC=" plus everything up to and including the next "|". For example, "=PC=abc|rest"
 * becomes "rest". Without a closing pipe, nothing is removed.
 */
private val LumiAgentCardTokenRegex = Regex("=PC=[^|]*\\|")

// 去掉 HTML 标签与卡片占位符，并压缩多余空行。
private fun String.stripSimpleHtml(): String =
    replace(Regex("<[^>]+>"), "")
        .replace(LumiCardPlaceholderRegex, "")
        .replace(LumiAgentCardTokenRegex, "")
        .replace(Regex("\n{3,}"), "\n\n")
        .trim()

/**
 * Screen entry point. The nullable counts are handed to the drawer unchanged. bottomInset is
 * forwarded to the content as its bottom inset.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LumiHomeScreen(
    aiChatViewModel: AiChatViewModel,
    userName: String = "",
    taskCount: Int?,
    activeSkillCount: Int?,
    pendingSkillCount: Int? = null,
    memoryCount: Int? = null,
    isPremium: Boolean,
    onRefreshDrawerCounts: () -> Unit,
    onOpenAgentTasks: () -> Unit,
    onOpenSkillsActive: () -> Unit,
    onOpenSkillsPending: () -> Unit,
    onOpenAgentDynamics: () -> Unit,
    onOpenAgentMemory: () -> Unit,
    onOpenAgentSettings: () -> Unit,
    onOpenFullChat: () -> Unit,
    onOpenNotifications: () -> Unit,
    bottomInset: Dp = 0.dp,
    onOpenTopicSearch: () -> Unit = {},
) {
    // The State holder is kept alongside the delegated value because LumiHomeContent takes the
    // State object itself, not a snapshot of it.
    val uiStateHolder = aiChatViewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    // Recomputed only when the messages list instance changes. The size used for auto-scroll below
    // counts only these filtered messages.
    val visibleMessages = remember(uiState.messages) {
        uiState.messages.filterNot { it.isFriendAcceptNotification() }
    }
    val listState = rememberLazyListState()
    val drawerState = androidx.compose.material3.rememberDrawerState(DrawerValue.Closed)
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()
    val imeVisible = androidx.compose.foundation.layout.WindowInsets.isImeVisible
    val configuration = LocalConfiguration.current
    // The drawer is 88% of screen width, clamped to 240..360dp. A 400dp screen gives 352dp, a
    // 250dp screen gives 220 raised to 240, and a 480dp screen gives 422 capped to 360.
    val drawerWidth = minOf(360, (configuration.screenWidthDp * 0.88f).toInt().coerceAtLeast(240)).dp
    // Read once for the lifetime of this composition because remember has no key. A null, zero or
    // negative ID becomes an empty string, which the code below treats as not logged in.
    val memberIdText = remember { IMConnectionManager.getMemberId()?.takeIf { it > 0L }?.toString().orEmpty() }
    val memberAvatarIdentity = remember {
        // No identity when there is no member ID. The avatar then gets only the display name.
        if (memberIdText.isEmpty()) null else AvatarIdentity.Member(memberIdText)
    }
    val memberDisplayName = remember(userName) {
        // A blank or whitespace-only name falls back to "我".
        userName.trim().ifBlank { "我" }
    }

    // currentValue changes only once the drawer settles. Checking for Open gives one refresh per
    // completed opening, and none on closing.
    LaunchedEffect(drawerState.currentValue) {
        if (drawerState.currentValue == DrawerValue.Open) {
            onRefreshDrawerCounts()
        }
    }

    // Re-runs when the message count changes or streaming starts or stops, not while streamed text
    // grows. It jumps without animation to the last item the list last laid out, and does nothing
    // if the list is empty.
    LaunchedEffect(visibleMessages.size, uiState.isStreaming) {
        if (listState.layoutInfo.totalItemsCount > 0) {
            listState.scrollToItem(listState.layoutInfo.totalItemsCount - 1)
        }
    }

    // Keyed on the view model instance: replacing it disposes the old one, then starts the new
    // one. On dispose, foreground is cleared first, then the heartbeat and listening are stopped.
    DisposableEffect(aiChatViewModel) {
        aiChatViewModel.startListening(autoCreate = false)
        aiChatViewModel.startHeartbeat()
        onDispose {
            aiChatViewModel.setAppForeground(false)
            aiChatViewModel.stopHeartbeat()
            aiChatViewModel.stopListening()
        }
    }

    // ── 触觉反馈 ──
    // 流式开始 / 流式过程（每推进 30 字一次轻震）/ 流式结束的稳定点震一次不同节拍。
    val haptic = rememberNcHaptic()
    // Keyed on the streaming message ID. A new ID cancels the previous collector and resets both
    // counters. A null ID starts no work.
    LaunchedEffect(uiState.streamingMsgId) {
        val sid = uiState.streamingMsgId ?: return@LaunchedEffect
        var streamStarted = false
        var tickBucket = 0
        // Emits the streaming message's text length whenever the state it reads changes. A missing
        // message counts as length 0. Repeated equal lengths are not re-emitted.
        androidx.compose.runtime.snapshotFlow {
            val txt = uiState.messages.find { it.id == sid }?.text
            txt?.length ?: 0
        }.collect { len ->
            if (!streamStarted) {
                if (len > 0) {
                    streamStarted = true
                    haptic.confirm()
                }
                return@collect
            }
            val newBucket = len / 30
            if (newBucket != tickBucket) {
                tickBucket = newBucket
                haptic.streamKey()
            }
        }
    }
    // Ensures done() fires only on a true-to-false streaming change seen by this screen, not when
    // the screen first composes with isStreaming already false.
    var lumiHasObservedStreaming by remember { mutableStateOf(false) }
    LaunchedEffect(uiState.isStreaming) {
        if (uiState.isStreaming) {
            lumiHasObservedStreaming = true
        } else if (lumiHasObservedStreaming) {
            lumiHasObservedStreaming = false
            haptic.done()
        }
    }
    // Fires each time the error changes to a different non-blank value. Clearing the error, or
    // setting it to the same text again, does not vibrate.
    LaunchedEffect(uiState.error) {
        if (!uiState.error.isNullOrBlank()) haptic.error()
    }

    // Scrim is ARGB 0x33 black, about 20% opacity. The ID label reads "未登录" whenever memberIdText
    // is empty.
    ModalNavigationDrawer(
        drawerContent = {
            LumiHomeDrawerContent(
                drawerWidth = drawerWidth,
                userDisplayName = memberDisplayName,
                userIdLabel = if (memberIdText.isEmpty()) "未登录" else "ID $memberIdText",
                memberAvatarIdentity = memberAvatarIdentity,
                taskCount = taskCount,
                activeSkillCount = activeSkillCount,
                isPremium = isPremium,
                pendingSkillCount = pendingSkillCount,
                memoryCount = memoryCount,
                coroutineScope = coroutineScope,
                drawerState = drawerState,
                onOpenAgentDynamics = onOpenAgentDynamics,
                onOpenAgentMemory = onOpenAgentMemory,
                onOpenAgentSettings = onOpenAgentSettings,
                onOpenAgentTasks = onOpenAgentTasks,
                onOpenSkillsActive = onOpenSkillsActive,
                onOpenSkillsPending = onOpenSkillsPending,
                onOpenFullChat = onOpenFullChat,
                onOpenTopicSearch = onOpenTopicSearch,
            )
        },
        drawerState = drawerState,
        scrimColor = Color(0x33000000),
    ) {
        // Content receives the filtered list for display, but the raw State holder, so its reads
        // of uiState are not limited to visibleMessages.
        LumiHomeContent(
            lumiMemberAvatarIdentity = memberAvatarIdentity,
            lumiSelfDisplayNameForAvatar = memberDisplayName,
            scope = coroutineScope,
            drawerState = drawerState,
            onOpenNotifications = onOpenNotifications,
            bottomContentInset = bottomInset,
            listState = listState,
            displayMessages = visibleMessages,
            imeOpen = imeVisible,
            ncHaptic = haptic,
            aiChatViewModel = aiChatViewModel,
            uiState = uiStateHolder,
        )
    }
}

/**
 * Three-part header: a 40dp avatar button, a title taking all remaining width through weight(1f),
 * and a 40dp action button showing the notification bell. Both clicks go straight to the
 * callbacks.
 */
@Composable
internal fun LumiTopBar(
    memberAvatarIdentity: AvatarIdentity?,
    memberDisplayName: String,
    title: String,
    onAvatarClick: () -> Unit,
    onActionClick: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .border(1.dp, Color(0xFFF8FAFC))
            .padding(horizontal = 20.dp, vertical = 14.dp),
    ) {
        IconButton(onClick = onAvatarClick, modifier = Modifier.size(40.dp)) {
            NcAvatar(
                name = memberDisplayName,
                kind = NcAvatarKind.USER,
                identity = memberAvatarIdentity,
                size = NcAvatarSize.SMALL,
                outlineWidth = 1.dp,
                outlineColor = Color(0xFFE2E8F0),
                contentDescription = "个人头像",
            )
        }
        Text(
            text = title,
            color = SlateTitle,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-0.2).sp,
            lineHeight = 20.sp,
            modifier = Modifier.weight(1f),
        )
        IconButton(onClick = onActionClick, modifier = Modifier.size(40.dp)) {
            LumiTopBarActionIcon()
        }
    }
}

/**
 * Draws one chat message. Assistant messages sit on the left with an "L" badge, user messages on
 * the right with the member avatar.
 */
@Composable
internal fun LumiMessageRow(message: AiChatMessage, memberAvatarIdentity: AvatarIdentity?, memberDisplayName: String) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // Bubble width is capped at 80% of the screen minus 40dp of side margin. A 400dp screen gives
    // (400 − 40) × 0.8 = 288dp. The cap covers the tool trace as well as the bubble.
    val bubbleMaxWidth = (screenWidth - 20.dp * 2) * 0.80f
    
    // 处理 message.text 中的 HTML/占位符
    val plainText = remember(message.text) { message.text.stripSimpleHtml() }
    // Tool-call traces are shown only for assistant messages that have at least one tool call.
    val showToolCalls = !message.isMe && message.toolCalls.isNotEmpty()
    // A user message always gets a bubble, even with empty text. An assistant message gets one
    // only if stripped text is non-blank or it carries cards. Only the stripped text is drawn
    // inside the bubble.
    val showBubble = message.isMe || !plainText.isNullOrBlank() || message.cards.isNotEmpty()

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.isMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Assistant badge: a 36dp teal gradient circle with a fixed "L", placed before the content
        // column.
        if (!message.isMe) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(Color(0xFF5EEAD4), Color(0xFF34D399))))
                    .border(1.dp, Color(0xFFCCFBF1), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Text("L", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black)
            }
            Spacer(Modifier.width(6.dp))
        }

        Column(
            modifier = Modifier.widthIn(max = bubbleMaxWidth),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = if (message.isMe) Alignment.End else Alignment.Start,
        ) {
            // assistantReplyVisible tells the trace whether a reply bubble follows it in this same
            // column.
            if (showToolCalls) {
                AgentTraceColumn(
                    items = message.toolCalls,
                    assistantReplyVisible = showBubble,
                )
            }
            
            if (showBubble) {
                // The bottom corner on the speaker's side is square, forming the tail. That is
                // bottom-end for the user and bottom-start for the assistant.
                val bubbleShape = RoundedCornerShape(
                    topStart = BubbleRadiusLg,
                    topEnd = BubbleRadiusLg,
                    bottomStart = if (message.isMe) BubbleRadiusLg else 0.dp,
                    bottomEnd = if (message.isMe) 0.dp else BubbleRadiusLg,
                )
                // Adds 4dp on the side away from the speaker's avatar.
                val bubbleModifier = if (message.isMe) {
                    Modifier.padding(start = 4.dp)
                } else {
                    Modifier.padding(end = 4.dp)
                }
                Surface(
                    shape = bubbleShape,
                    color = if (message.isMe) TealUserBubble else Color.White,
                    border = if (message.isMe) null else BorderStroke(1.dp, BorderBlack5),
                    tonalElevation = 0.dp,
                    shadowElevation = 2.dp,
                    modifier = bubbleModifier,
                ) {
                    Text(
                        text = plainText,
                        color = if (message.isMe) Color.White else SlateMessageBody,
                        fontSize = LumiMessageText,
                        lineHeight = LumiMessageLineHeight,
                        modifier = Modifier.padding(
                            horizontal = LumiVisualTokens.messagePaddingH,
                            vertical = LumiVisualTokens.messagePaddingV,
                        ),
                    )
                }
            }
        }

        // The user avatar comes after the column so it sits at the right edge. It has no content
        // description, unlike the top-bar avatar.
        if (message.isMe) {
            Spacer(Modifier.width(6.dp))
            NcAvatar(
                name = memberDisplayName,
                kind = NcAvatarKind.USER,
                identity = memberAvatarIdentity,
                size = NcAvatarSize.SMALL,
                outlineWidth = 1.dp,
                outlineColor = Color(0xFFE2E8F0),
                contentDescription = null,
            )
        }
    }
}

/**
 * Input text is held in rememberSaveable, so a draft survives configuration changes. Sending is
 * disabled whenever enabled is false.
 */
@Composable
internal fun LumiInputBar(enabled: Boolean, compact: Boolean = false, onSend: (String) -> Unit, bottomInset: Dp = 0.dp) {
    var text by rememberSaveable { mutableStateOf("") }
    // Needs non-whitespace text and an enabled bar. Whitespace-only drafts keep the send button
    // disabled.
    val canSend = text.isNotBlank() && enabled
    // A positive inset adds to the base 6dp, so a 24dp inset gives 30dp. Without an inset, compact
    // mode uses 0dp and normal mode uses 6dp.
    val bottomPad = if (bottomInset > 0.dp) 6.dp + bottomInset else if (compact) 0.dp else 6.dp

    Surface(
        shape = RoundedCornerShape(LumiVisualTokens.inputBarOuterRadius),
        color = Color.White.copy(alpha = 0.92f),
        shadowElevation = 10.dp,
        tonalElevation = 0.dp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = if (compact) 4.dp else 6.dp, end = 20.dp, bottom = bottomPad),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Color.White.copy(alpha = 0.55f), RoundedCornerShape(LumiVisualTokens.inputBarOuterRadius))
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 40.dp)
                    .clip(RoundedCornerShape(LumiVisualTokens.inputFieldInnerRadius))
                    .background(Color(0xE6F1F5F9))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // 输入框前缀图标：只露出图标，不留独立胶囊底色。
                LumiHomeSparkleIcon(null, modifier = Modifier.padding(top = 2.dp))
                Spacer(Modifier.width(12.dp))
                val inputTextStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = SlateTitle,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = LumiMessageLineHeight,
                )
                // The placeholder and the field stack in one Box. The hint is composed only while
                // the text is empty, and the field draws over it at the same top-start position.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    if (text.isEmpty()) {
                        Text(
                            text = "问我任何关于生活的问题...",
                            color = Color(0xFF94A3B8),
                            style = inputTextStyle,
                            maxLines = 1,
                            overflow = TextOverflow.Clip,
                        )
                    }
                    // Grows from one to five lines, then scrolls inside.
                    BasicTextField(
                        value = text,
                        onValueChange = { text = it },
                        enabled = enabled,
                        singleLine = false,
                        minLines = 1,
                        maxLines = 5,
                        textStyle = inputTextStyle,
                        modifier = Modifier.fillMaxWidth(),
                        cursorBrush = SolidColor(TealUserBubble),
                    )
                }
            }
            Spacer(Modifier.width(4.dp))
            Icon(
                imageVector = Icons.Outlined.Mic,
                contentDescription = "语音",
                tint = Color(0xFF94A3B8),
                modifier = Modifier
                    .size(40.dp)
                    .padding(9.dp),
            )
            // Sends the trimmed text, then clears the draft only after onSend returns. If onSend
            // throws, the draft is kept.
            IconButton(
                onClick = {
                    val trimmed = text.trim()
                    if (trimmed.isNotEmpty()) {
                        onSend(trimmed)
                        text = ""
                    }
                },
                modifier = Modifier.size(40.dp),
                enabled = canSend,
            ) {
                LumiInputSendIcon(enabled = canSend)
            }
        }
    }
}

/** 顶栏右侧通知入口图标。 */
@Composable
private fun LumiTopBarActionIcon() {
    Icon(imageVector = Icons.Outlined.Notifications, contentDescription = "通知", tint = SlateTitle)
}

/** 发送按钮图标；不可发送时置灰。 */
@Composable
private fun LumiInputSendIcon(enabled: Boolean) {
    // The enabled tint matches the user bubble teal, so the active button and sent messages share
    // one accent.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "发送",
        tint = if (enabled) TealUserBubble else Color(0xFFCBD5E1),
    )
}
