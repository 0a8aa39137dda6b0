package com.belleria.feature.aiChat.ui

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.VoiceCallMessage
import com.belleria.feature.aiChat.VoiceCallMessageRole
import com.belleria.feature.aiChat.VoiceCallStatus
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.VoiceCallViewModel
import com.belleria.feature.aiChat.canStartVoiceCallWithPermissionGrantResult
import com.belleria.feature.aiChat.voiceCallRequiredPermissions

/**
 * The real-time voice call: the status line, the transcript of both sides, and the call
 * controls. It asks for the microphone when the call starts, mutes and unmutes, and hangs up and
 * leaves through [onBack]. The transcript shows each message with its tool trace and cards
 * ([VoiceMessageItem]); the card callbacks open what the cards point at and drive the checkout card.
 */
@Composable
fun VoiceCallScreen(
    viewModel: VoiceCallViewModel,
    onBack: () -> Unit,
    onFlightDetailRequested: (AiChatFlightDetailTarget) -> Unit = {},
    onProductCardRequested: (String, Int?) -> Unit = { _, _ -> },
    onOrderRequested: (String) -> Unit = {},
    onActivityRequested: (String) -> Unit = {},
    onSignalRequested: (String) -> Unit = {},
    onMemberRequested: (String) -> Unit = {},
    onCircleRequested: (String, String) -> Unit = { _, _ -> },
    peekCheckoutCardState: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState? = { _, _ -> null },
    checkoutStatePair: Pair<AiChatCheckoutCardState?, Map<String, AiChatCheckoutCardState>> = null to emptyMap(),
    onCheckoutPreviewRequested: (AiChatCheckoutPreviewTarget) -> Unit = {},
    onCheckoutManageRequested: (AiChatCheckoutPreviewTarget) -> Unit = {},
    onCheckoutAddressSelected: (AiChatCheckoutPreviewTarget, String) -> Unit = { _, _ -> },
    onCheckoutRemarkChanged: (AiChatCheckoutPreviewTarget, String) -> Unit = { _, _ -> },
    onCheckoutCouponSelected: (AiChatCheckoutPreviewTarget, Long?) -> Unit = { _, _ -> },
    onCheckoutJiaoziToggled: (AiChatCheckoutPreviewTarget, Boolean) -> Unit = { _, _ -> },
    onCheckoutPaid: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit = { _, _ -> },
    onCheckoutCashDeskRequested: (AiChatCheckoutPreviewTarget, String) -> Unit = { _, _ -> },
    onCheckoutGoodsSpecSelected: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit = { _, _, _ -> },
    onCheckoutQuantityChanged: (AiChatCheckoutPreviewTarget, Int) -> Unit = { _, _ -> },
    onCheckoutDraftRefreshRequested: () -> Unit = {},
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        if (canStartVoiceCallWithPermissionGrantResult(grants)) viewModel.onPermissionGranted() else viewModel.onPermissionDenied()
    }
    val startCall = {
        val missing = missingVoiceCallPermissions(context)
        if (missing.isEmpty()) viewModel.onPermissionGranted() else permissionLauncher.launch(missing.toTypedArray())
    }
    LaunchedEffect(Unit) {
        if (!state.connected && !state.connecting) startCall()
    }

    Column(Modifier.fillMaxSize().background(Color(0xFF101218)).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
            }
            Text("语音通话", color = Color.White, style = MaterialTheme.typography.titleMedium)
        }
        Text(state.status.tip, color = Color(0xFFB0B8C4), modifier = Modifier.padding(vertical = 8.dp))
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The transcript shows only in text mode; the list stays empty otherwise.
        val transcript = if (state.isTextMode) state.messages else emptyList()
        val transcriptItem = VoiceMessageItem(
            items = transcript,
            screenWidth = LocalConfiguration.current.screenWidthDp.dp,
            currentStreamingMessageId = state.currentStreamingMessageId.orEmpty(),
            conversationId = state.conversationId.orEmpty(),
            onFlightDetailClick = onFlightDetailRequested,
            onGoodsDetailClick = onProductCardRequested,
            onOrderDetailClick = onOrderRequested,
            onSignalActivityClick = onActivityRequested,
            onSignalDetailClick = onSignalRequested,
            onSignalPersonClick = onMemberRequested,
            onSignalCircleClick = onCircleRequested,
            latestAssistantMessageId = transcript.lastOrNull { it.role != VoiceCallMessageRole.User }?.id.orEmpty(),
            checkoutCardStateProvider = peekCheckoutCardState,
            checkoutCardStateRefresh = checkoutStatePair,
            onCheckoutPreviewConfirm = onCheckoutPreviewRequested,
            onCheckoutAddressEdit = onCheckoutManageRequested,
            onSelectCheckoutAddress = onCheckoutAddressSelected,
            onCheckoutRemarkEdit = onCheckoutRemarkChanged,
            onCheckoutCouponSelect = onCheckoutCouponSelected,
            onCheckoutJiaoziToggle = onCheckoutJiaoziToggled,
            onCheckoutOrderDetailClick = onCheckoutPaid,
            onCheckoutOpenCashDesk = onCheckoutCashDeskRequested,
            onCheckoutGoodsSpecOption = onCheckoutGoodsSpecSelected,
            onCheckoutGoodsQuantityChange = onCheckoutQuantityChanged,
        )
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(transcript.size, key = VoiceMessageListKeyLambda<VoiceCallMessage>({ it.id }, transcript)) { index -> transcriptItem(this, index) }
            if (state.isTextMode && state.liveAsrText.isNotBlank()) {
                item { Text(state.liveAsrText, color = Color(0xFF7FD4CA)) }
            }
        }
        VoiceBottomBar(
            state = state,
            onToggleRecording = viewModel::toggleRecording,
            onVoiceButton = {
                if (state.connected || state.connecting) {
                    viewModel.endCall()
                    onBack()
                } else {
                    startCall()
                }
            },
            onToggleTextMode = viewModel::toggleTextMode,
        )
    }
}

/** The voice call permissions (microphone, and Bluetooth from Android 12) not yet granted. */
internal fun missingVoiceCallPermissions(context: Context): List<String> =
    voiceCallRequiredPermissions().filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }

/**
 * The call controls: mute or unmute while connected, the main button that hangs up a live call or
 * starts one, and the switch between voice and text display.
 */
@Composable
internal fun VoiceBottomBar(
    state: VoiceCallUiState,
    onToggleRecording: () -> Unit,
    onVoiceButton: () -> Unit,
    onToggleTextMode: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        OutlinedButton(onClick = onToggleRecording, enabled = state.connected) {
            Text(if (state.status == VoiceCallStatus.MicMuted) "取消静音" else "静音")
        }
        Button(onClick = onVoiceButton) {
            Text(if (state.connected || state.connecting) "挂断" else "接通")
        }
        OutlinedButton(onClick = onToggleTextMode) {
            Text(if (state.isTextMode) "隐藏文字" else "显示文字")
        }
    }
}

/** A voice offered in the settings: its name and value, a select tap and a preview button. */
@Composable
internal fun VoiceOptionRow(
    title: String,
    subtitle: String,
    isSelected: Boolean,
    isPreviewing: Boolean,
    showDivider: Boolean,
    onSelect: () -> Unit,
    onPreview: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, color = if (isSelected) Color(0xFF2BB8AA) else Color.White)
                Text(subtitle, color = Color(0xFFB0B8C4), style = MaterialTheme.typography.bodySmall)
            }
            OutlinedButton(onClick = onPreview) { Text(if (isPreviewing) "停止" else "试听") }
            Button(onClick = onSelect, enabled = !isSelected) { Text(if (isSelected) "已选" else "选择") }
        }
        if (showDivider) HorizontalDivider(color = Color.White.copy(alpha = 0.08f))
    }
}

/** The greeting shown at the top of a call before anyone has spoken. */
@Composable
internal fun VoiceWelcomeBubble() {
    Text(
        VoiceCallStatus.Ready.tip,
        color = Color.White,
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
    )
}
