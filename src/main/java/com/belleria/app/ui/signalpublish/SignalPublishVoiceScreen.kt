/*
 * Renders the voice step of publishing a signal. A scrolling column shows header media, a title,
 * an AI hint, and either a live waveform or an editable transcript. The mic button, tip line and
 * complete bar are pinned to the bottom over that column, and an upload overlay sits on top of
 * everything. All display state is read from the view model's uiState flow, and the screen derives
 * captions and enabled flags from it. Gestures go back as view-model calls: start, stop or cancel
 * recording, arm cancel, edit the transcript, and skip or complete the upload. Microphone
 * permission is tracked locally, and a press without it launches the permission request instead of
 * recording.
 */
package com.belleria.app.ui.signalpublish

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.belleria.app.ui.goplaypublish.GoPlayPublishVoiceSpecs
import com.belleria.app.ui.goplaypublish.GoPlayVoiceAiHintBubble
import com.belleria.app.ui.goplaypublish.GoPlayVoiceCompleteBar
import com.belleria.app.ui.goplaypublish.GoPlayVoiceMicButton
import com.belleria.app.ui.goplaypublish.GoPlayVoiceTranscriptCard
import com.belleria.app.ui.goplaypublish.GoPlayVoiceWaveformCard
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcColors

@Composable
fun SignalPublishVoiceScreen(viewModel: SignalPublishViewModel) {
    // collectAsState recomposes the screen on every emission, so every value derived below is
    // recomputed from the latest state.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val density = androidx.compose.ui.platform.LocalDensity.current
    // The mic button compares drag distances in pixels, so 80dp is converted with the current
    // density. The swipe-up cancel distance is then the same physical size on every screen.
    val cancelSwipeThresholdPx = with(density) { 80.dp.toPx() }
    // remember without keys keeps this initial check across recompositions. After that, only the
    // launcher callback below changes it, so a grant made elsewhere while the screen is shown is
    // not picked up.
    var hasRecordAudioPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted ->
        hasRecordAudioPermission = granted
        // The press that triggered the request was never turned into a recording, because
        // onStartRecording returned false. The toast therefore asks the user to press again, and
        // it appears only when permission was granted.
        if (granted) {
            Toast.makeText(context, "已开启麦克风权限，请再次按住说话", Toast.LENGTH_SHORT).show()
        }
    }
    // The cover of a captured video takes precedence over the first photo. The value is null when
    // neither exists.
    val headerImageUri = uiState.capturedVideoCoverUri ?: uiState.capturedPhotoUris.firstOrNull()
    // A video without a cover yet still shows the header box. In that case a spinner fills it,
    // together with the play icon.
    val hasHeaderMedia = headerImageUri != null || uiState.capturedVideoUri != null
    // Merges committed text with the in-progress partial result. For speechText "hello" and
    // partialText "world", the result is "hello world". If partialText is "hello " (equal after
    // trimming), only "hello" is kept, so the text is not doubled. With an empty speechText and
    // partial "hi", the isNotEmpty check on the builder leaves no leading space.
    val finalSpeechText = buildString {
        if (uiState.partialText.trim().isNotEmpty() && uiState.partialText.trim() == uiState.speechText.trim()) {
            append(uiState.speechText)
        } else {
            append(uiState.speechText)
            if (uiState.partialText.isNotBlank()) {
                if (isNotEmpty()) append(' ')
                append(uiState.partialText)
            }
        }
    }
    // Branch order matters. Armed cancel overrides recording, and finalizing shows a single space
    // so the tip line stays occupied without visible text. Existing text shows the done tip, and
    // the press-to-speak prompt appears only when nothing has been said.
    val cancelTipText = when {
        uiState.isRecordCancelArmed -> "松手取消"
        uiState.isRecording -> "上滑取消"
        uiState.isFinalizingAsr -> " "
        finalSpeechText.isNotBlank() -> "录音完成"
        else -> "按住说出你的体验"
    }
    // The waveform also covers the finalizing phase. The editable transcript therefore appears
    // only once recognition can no longer change the text.
    val showWaveform = uiState.isRecording || uiState.isFinalizingAsr
    // Completing is allowed only while nothing is recording, uploading or finalizing. The bar's
    // alpha animates between 1 and 0.5 to match.
    val completeFlowEnabled = !uiState.isRecording && !uiState.isUploading && !uiState.isFinalizingAsr
    val completeAlpha by animateFloatAsState(
        targetValue = if (completeFlowEnabled) 1f else 0.5f,
        label = "voice_complete_alpha",
    )

    // Children stack in declaration order: background, scrolling content, pinned bottom controls,
    // then the upload overlay drawn last on top.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        SignalPublishVoicePageBackground()
        // statusBarsPadding comes after verticalScroll, so the inset is part of the scrolled
        // content rather than fixed. imePadding shrinks the scroll area when the keyboard opens
        // over the transcript.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .padding(horizontal = GoPlayPublishVoiceSpecs.pagePaddingH),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = GoPlayPublishVoiceSpecs.topBarPaddingV),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                NcBackButton(
                    onClick = { viewModel.backFromVoice() },
                    color = NcColors.messageSubtitle,
                    size = 40.dp,
                )
                // weight(1f) takes the space between the back button and the skip text, centering
                // the three dots. The dot at index 1 uses the primary colour, and the others are
                // faded.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    repeat(3) { index ->
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(
                                    if (index == 1) NcColors.messagePrimary
                                    else NcColors.messagePinnedAccent.copy(alpha = 0.2f),
                                ),
                        )
                        // Spacers go only between dots, giving two gaps for three dots and nothing
                        // after the last one.
                        if (index < 2) Spacer(modifier = Modifier.size(6.dp))
                    }
                }
                Text(
                    text = "跳过",
                    modifier = Modifier
                        .clickable { viewModel.skipVoiceAndUpload(context) }
                        .padding(8.dp),
                    color = GoPlayPublishVoiceSpecs.hintText,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            if (hasHeaderMedia) {
                Box(
                    modifier = Modifier
                        .padding(top = GoPlayPublishVoiceSpecs.coverMarginTop)
                        .size(GoPlayPublishVoiceSpecs.coverSize)
                        .clip(RoundedCornerShape(GoPlayPublishVoiceSpecs.coverRadius))
                        .background(NcColors.messageCardBg)
                        .border(
                            width = 1.dp,
                            color = NcColors.messagePinnedAccent.copy(alpha = 0.35f),
                            shape = RoundedCornerShape(GoPlayPublishVoiceSpecs.coverRadius),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    if (headerImageUri != null) {
                        AsyncImage(
                            model = headerImageUri,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        CircularProgressIndicator(
                            modifier = Modifier.size(32.dp),
                            color = NcColors.messagePrimary,
                            strokeWidth = 2.5.dp,
                        )
                    }
                    // The play icon is drawn whenever a video URI exists, over either the cover
                    // image or the spinner.
                    if (uiState.capturedVideoUri != null) {
                        Icon(
                            imageVector = Icons.Filled.PlayArrow,
                            contentDescription = "视频预览",
                            modifier = Modifier.size(40.dp),
                            tint = NcColors.messageCardBg,
                        )
                    }
                }
            }

            Text(
                text = "发布动态",
                modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.titleMarginTop),
                color = GoPlayPublishVoiceSpecs.titleText,
                fontSize = GoPlayPublishVoiceSpecs.titleSize,
                fontWeight = FontWeight.Normal,
            )

            GoPlayVoiceAiHintBubble(
                text = "底部麦克风按钮，口述现场的情况和心情，AI将结合素材和语音内容提炼最佳内容",
                modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.aiBubbleMarginTop),
            )

            if (showWaveform) {
                GoPlayVoiceWaveformCard(
                    modifier = Modifier.padding(
                        top = GoPlayPublishVoiceSpecs.transcriptMarginTop,
                    ),
                )
            } else {
                // Edits go to the view model, and the displayed text is rebuilt from uiState. A
                // change is visible only after the view model updates speechText or partialText.
                GoPlayVoiceTranscriptCard(
                    transcript = finalSpeechText,
                    onTranscriptChange = { viewModel.updateVoiceTranscript(it) },
                    modifier = Modifier.padding(
                        top = GoPlayPublishVoiceSpecs.transcriptMarginTop,
                    ),
                    placeholderText = "尝试说：「这边的晚霞绝了，快来看！」",
                )
            }

            // Reserves space at the end of the scroll content. The last card can then scroll clear
            // of the bottom controls that overlap it.
            Spacer(modifier = Modifier.height(GoPlayPublishVoiceSpecs.bottomOverlayReserve))
        }

        // Aligned to the bottom of the outer Box and outside the scroll column, so these controls
        // stay fixed while the content scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = GoPlayPublishVoiceSpecs.pagePaddingH),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // isFinalizing also covers uploading, so the button shows a busy state during both
                // phases. onFinishRecording receives whether the swipe was still armed on release,
                // and routes to cancel or stop accordingly.
                GoPlayVoiceMicButton(
                    recording = uiState.isRecording,
                    recordCancelArmed = uiState.isRecordCancelArmed,
                    blockInteraction = uiState.isUploading || uiState.isFinalizingAsr,
                    cancelSlideThresholdPx = cancelSwipeThresholdPx,
                    onRequestMicPermission = { permissionLauncher.launch(Manifest.permission.RECORD_AUDIO) },
                    onStartRecording = {
                        if (!hasRecordAudioPermission) {
                            // Returning false tells the button that no recording started, so it
                            // must not enter its recording gesture.
                            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                            false
                        } else {
                            // Returns true only after the view model has been asked to start.
                            // Recording state then arrives back through uiState.
                            viewModel.startRecording()
                            true
                        }
                    },
                    onSlideCancelHint = { cancelArmed ->
                        viewModel.updateCancelArmed(cancelArmed)
                    },
                    stopRecording = { cancelled ->
                        if (cancelled) viewModel.cancelRecording() else viewModel.stopRecording()
                    },
                    modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.micMarginTop),
                )

                Text(
                    text = cancelTipText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = GoPlayPublishVoiceSpecs.tipMarginTop,
                            bottom = 16.dp,
                        ),
                    color = if (uiState.isRecordCancelArmed) {
                        // A fixed warning colour is used only while cancel is armed, matching the
                        // release-to-cancel tip.
                        Color(0xFFEF4444)
                    } else {
                        GoPlayPublishVoiceSpecs.titleText
                    },
                    fontSize = GoPlayPublishVoiceSpecs.tipTextSize,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                )
            }

            // The bar shows its finalizing look only for speech recognition. It is enabled by the
            // same idle condition as its alpha.
            GoPlayVoiceCompleteBar(
                isParsing = uiState.isFinalizingAsr,
                canComplete = completeFlowEnabled,
                alpha = completeAlpha,
                onComplete = { viewModel.completeVoiceAndUpload(context) },
            )
        }

        // Drawn last in the Box, so while isUploading is true the translucent layer covers the
        // whole screen, including the bottom controls.
        if (uiState.isUploading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x99000000)),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(color = NcColors.messagePrimary)
                    // A counter appears only when the label equals the image label and uploadTotal
                    // is positive. For uploadCurrent 2 and uploadTotal 5, it reads "正在上传图片 2/5".
                    // Any other label, or a zero total, shows only the generic uploading text with
                    // the label appended.
                    Text(
                        text = if (uiState.uploadLabel == "图片" && uiState.uploadTotal > 0) {
                            "正在上传图片 ${uiState.uploadCurrent}/${uiState.uploadTotal}"
                        } else {
                            "正在上传${uiState.uploadLabel}"
                        },
                        color = NcColors.messageCardBg,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}
