package com.belleria.feature.aiChat.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.belleria.core.common.integration.SystemAlarmManager
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatAgentMode
import com.belleria.feature.aiChat.AiChatCardMessage
import com.belleria.feature.aiChat.AiChatMessageType
import com.belleria.feature.aiChat.AiChatSuggestionAction
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.ui.agentTrace.AgentTraceColumn
import java.io.File
import kotlinx.coroutines.launch

/**
 * The AI assistant chat: the agent or transform skill to talk to, the conversation with the agent's
 * tool trace, the quick actions, and a composer that sends text with album or camera photos or a held
 * voice note, sent as its transcript. A live voice
 * call shows a bar with mute and hang-up. The first send of a launch asks for location once when
 * it is not granted. A long press copies a message. A reminder the agent proposes is confirmed or
 * cancelled in place; a confirmed one is set as a system alarm.
 */
@Composable
fun AiChatScreen(
    viewModel: AiChatViewModel,
    isFullScreen: Boolean = false,
    homeVisualStyle: AiChatHomeVisualStyle = AiChatHomeVisualStyle.Dark,
    rhythmEnabled: Boolean = false,
    onNavigateBack: () -> Unit = {},
    onNavigateToVoiceCall: () -> Unit = {},
    voiceCallPresentation: JiaoziVoiceCallPresentation? = null,
    onVoiceMuteToggle: () -> Unit = {},
    onVoiceHangup: () -> Unit = {},
    voiceCallUiState: VoiceCallUiState? = null,
    isLumiVoiceAwaitingDiscussEreply: Boolean = false,
    onClearMessagesRequest: () -> Unit = {},
    composerBottomInset: Dp = 0.dp,
    scaffoldStartContentPadding: Dp = 0.dp,
    topSafeAreaInset: Dp = 0.dp,
    onHeaderBack: (() -> Unit)? = null,
    hideHeaderBackButton: Boolean = false,
    headerBackUsesCloseGlyph: Boolean = false,
    forceMorphingAvatarAnimation: Boolean = false,
    hasCheckedLocationOnFirstSendThisLaunch: () -> Boolean = { true },
    onShowLocationPermissionDialog: () -> Unit = {},
    onHasCheckedLocationOnFirstSendThisLaunchChanged: () -> Unit = {},
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val listState = rememberLazyListState()
    var draft by remember { mutableStateOf("") }
    val composerState = remember { AiChatComposerState() }
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { stagePickedImage(viewModel, context, composerState, uri) }
    }
    var cameraFile by remember { mutableStateOf<File?>(null) }
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = cameraFile
        if (saved && file != null) scope.launch { uploadCameraPhoto(viewModel, file.absolutePath, composerState) }
    }
    val openCamera = {
        val file = File.createTempFile("aichat_camera_", ".jpg", context.cacheDir)
        cameraFile = file
        takePicture.launch(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
    }
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) openCamera()
    }
    val recorder = remember(context) { PttWavRecorder(context) }
    val isPttProcessing = remember { mutableStateOf(false) }
    var isVoiceRecording by remember { mutableStateOf(false) }
    val audioPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    val isLumi = homeVisualStyle == AiChatHomeVisualStyle.Lumi
    val background = if (isLumi) aiChatLumiBackgroundColor else Color(0xFF101218)
    val textColor = if (isLumi) Color(0xFF0F172A) else Color.White

    DisposableEffect(viewModel) {
        viewModel.startListening()
        viewModel.startHeartbeat()
        viewModel.setAppForeground(true)
        onDispose {
            viewModel.setAppForeground(false)
            viewModel.stopHeartbeat()
            viewModel.stopListening()
        }
    }
    LaunchedEffect(viewModel) {
        viewModel.loadSuggestions()
        viewModel.refreshTransformSkills()
    }
    LaunchedEffect(state.messages.size) {
        if (state.messages.isNotEmpty()) listState.animateScrollToItem(state.messages.lastIndex)
    }

    fun send() {
        val text = draft.trim()
        val imageKeys = composerState.readyImages.mapNotNull { it.objectKey }
        if (text.isEmpty() && imageKeys.isEmpty()) return
        if (!hasCheckedLocationOnFirstSendThisLaunch()) {
            onHasCheckedLocationOnFirstSendThisLaunchChanged()
            val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
            if (!granted) onShowLocationPermissionDialog()
        }
        viewModel.collapseHomeHero("onSendText")
        viewModel.sendTextMessage(text, imageKeys)
        draft = ""
        composerState.clearStagedImages()
    }

    Column(
        Modifier.fillMaxSize().background(background)
            .padding(top = topSafeAreaInset, start = scaffoldStartContentPadding, bottom = composerBottomInset),
    ) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            val back = onHeaderBack ?: onNavigateBack.takeIf { isFullScreen }
            if (back != null && !hideHeaderBackButton) {
                IconButton(onClick = back) {
                    Icon(
                        if (headerBackUsesCloseGlyph) Icons.Default.Close else Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "返回",
                        tint = textColor,
                    )
                }
            }
            Text(
                state.activeTransformSkill?.displayName?.ifBlank { null } ?: "AI 助手",
                color = textColor,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            )
            IconButton(onClick = onNavigateToVoiceCall) {
                Icon(Icons.Default.Call, contentDescription = "语音通话", tint = textColor)
            }
        }
        if (voiceCallUiState != null && (voiceCallUiState.connected || voiceCallUiState.connecting)) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(voiceCallUiState.status.tip, color = textColor, modifier = Modifier.weight(1f))
                TextButton(onClick = onVoiceMuteToggle) { Text("静音") }
                TextButton(onClick = onVoiceHangup) { Text("挂断") }
            }
        }
        if (state.transformSkills.isNotEmpty()) {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(horizontal = 12.dp),
            ) {
                item {
                    FilterChip(
                        selected = state.activeAgentMode == AiChatAgentMode.Default,
                        onClick = viewModel::selectDefaultAgent,
                        label = { Text("默认助手") },
                    )
                }
                items(state.transformSkills, key = { it.transformSkillId }) { skill ->
                    FilterChip(
                        selected = state.activeTransformSkill?.transformSkillId == skill.transformSkillId,
                        onClick = { viewModel.selectTransformSkill(skill) },
                        label = { Text(skill.displayName.ifBlank { skill.skillName }) },
                    )
                }
            }
        }
        state.error?.let {
            Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
        }
        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(state.messages, key = { it.id }) { message ->
                Column {
                    AiChatPlainBubble(message, isLumi, onCopy = { clipboard.setText(AnnotatedString(message.text)) })
                    message.pendingReminders.forEach { reminder ->
                        Row(
                            Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                listOf(reminder.title, reminder.triggerAt).filter { it.isNotBlank() }.joinToString(" · "),
                                color = textColor,
                                modifier = Modifier.weight(1f),
                            )
                            TextButton(
                                onClick = {
                                    scope.launch {
                                        if (viewModel.answerReminder(message.id, reminder, confirm = true)) {
                                            SystemAlarmManager.setAlarm(context, reminder.title, reminder.triggerAtUnix)
                                        }
                                    }
                                },
                            ) { Text("确认提醒") }
                            TextButton(onClick = { scope.launch { viewModel.answerReminder(message.id, reminder, confirm = false) } }) {
                                Text("取消")
                            }
                        }
                    }
                }
            }
        }
        if (state.suggestions.isNotEmpty()) {
            AiChatSuggestionRow(
                suggestions = state.suggestions,
                listState = rememberLazyListState(),
                onClick = { suggestion ->
                    if (suggestion.action == AiChatSuggestionAction.VoiceCall) {
                        onNavigateToVoiceCall()
                    } else {
                        viewModel.sendTextMessage(suggestion.text)
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            )
        }
        if (composerState.stagedImages.isNotEmpty()) {
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                val uploading = composerState.stagedImages.count { it.isUploading }
                Text(
                    if (uploading > 0) "图片上传中（$uploading）" else "已选 ${composerState.readyImages.size} 张图片",
                    color = textColor,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = composerState::clearStagedImages) { Text("清除") }
            }
        }
        // Hold to record a voice note; releasing sends its transcript, a cancelled press drops it.
        Text(
            when {
                isVoiceRecording -> "松开发送"
                isPttProcessing.value -> "识别中…"
                else -> "按住说话"
            },
            color = textColor,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
                .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                .pointerInput(recorder) {
                    detectTapGestures(
                        onPress = {
                            if (!recorder.hasPermission()) {
                                audioPermission.launch(Manifest.permission.RECORD_AUDIO)
                            } else if (!isPttProcessing.value && recorder.start()) {
                                isVoiceRecording = true
                                val released = tryAwaitRelease()
                                isVoiceRecording = false
                                if (released) {
                                    isPttProcessing.value = true
                                    scope.launch { transcribePttRecording(viewModel, composerState, recorder, isPttProcessing) }
                                } else {
                                    scope.launch { discardPttRecording(recorder) }
                                }
                            }
                        },
                    )
                }
                .padding(vertical = 10.dp),
            textAlign = TextAlign.Center,
        )
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) {
                Icon(Icons.Default.Add, contentDescription = "图片", tint = textColor)
            }
            TextButton(
                onClick = {
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                    if (granted) openCamera() else cameraPermission.launch(Manifest.permission.CAMERA)
                },
            ) { Text("拍照", color = textColor) }
            OutlinedTextField(
                value = draft,
                onValueChange = { draft = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("有什么想问的？") },
                maxLines = 4,
            )
            IconButton(
                onClick = ::send,
                enabled = (draft.isNotBlank() || composerState.readyImages.isNotEmpty()) && !state.isSending,
            ) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "发送", tint = textColor)
            }
        }
    }
}

@Composable
private fun AiChatPlainBubble(message: AiChatMessage, isLumi: Boolean, onCopy: () -> Unit) {
    val bubbleColor = when {
        message.isMe -> Color(0xFF2BB8AA)
        isLumi -> Color.White
        else -> Color(0xFF1F2430)
    }
    val textColor = if (message.isMe || !isLumi) Color.White else Color(0xFF334155)
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        contentAlignment = if (message.isMe) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Column(
            Modifier.widthIn(max = 300.dp)
                .aiChatMessageCopyGesture(onCopy.takeIf { message.text.isNotBlank() })
                .background(bubbleColor, RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            if (!message.isMe && message.toolCalls.isNotEmpty()) {
                AgentTraceColumn(items = message.toolCalls, assistantReplyVisible = message.text.isNotBlank())
            }
            val image = message.imageUri ?: message.imageUris.firstOrNull()
            if (message.type == AiChatMessageType.Image && image != null) {
                AsyncImage(model = image, contentDescription = "图片", modifier = Modifier.widthIn(max = 240.dp))
            }
            if (message.text.isBlank() && message.isStreaming) {
                AiChatSpinner(isActive = true)
            } else if (message.text.isNotBlank()) {
                Text(message.text, color = textColor)
            }
            message.cards.forEach { card -> AiChatPlainCard(card) }
            if (message.status == "failed") {
                Text("发送失败", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/**
 * One card of a reply: its title, its line of detail and picture when the card has them. A card
 * that carries an action link opens it in the app.
 */
@Composable
private fun AiChatPlainCard(card: AiChatCardMessage) {
    val context = LocalContext.current
    fun value(vararg keys: String): String? =
        keys.firstNotNullOfOrNull { key -> card.card[key]?.toString()?.trim()?.takeIf { it.isNotEmpty() } }
    val title = value("title", "taskTitle", "name", "flightNo") ?: card.isCard.name
    val detail = value("summary", "recommendReason", "price", "date")
    val image = value("mainPic", "imageUrl", "image")
    val actionUrl = value("actionUrl", "actionURL")
    Row(
        Modifier.fillMaxWidth().padding(top = 6.dp)
            .background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(8.dp))
            .clickable(enabled = actionUrl != null) {
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)).setPackage(context.packageName))
                }
            }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (image != null) {
            AsyncImage(model = image, contentDescription = title, modifier = Modifier.size(48.dp))
            Spacer(Modifier.width(8.dp))
        }
        Column {
            Text(title, color = Color(0xFF0F172A), style = MaterialTheme.typography.bodyMedium)
            detail?.let { Text(it, color = Color(0xFF64748B), style = MaterialTheme.typography.bodySmall) }
        }
    }
}
