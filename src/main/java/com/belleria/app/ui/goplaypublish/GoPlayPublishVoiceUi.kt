/*
 * Builds the voice step of the publishing flow. A scrolling page shows a cover, a title, an AI
 * hint bubble and either an editable transcript or a live waveform, with a fixed bottom overlay
 * holding a hold-to-talk microphone, a tip line and a complete button. All state arrives in
 * GoPlayPublishUiState and every action leaves through callbacks, so the screen itself keeps only
 * a microphone-permission flag. A press on the microphone goes through goplayMicHoldToRecord,
 * which checks permission, asks the caller to start recording, tracks an upward slide that arms
 * cancellation and, on release, calls either the stop or the cancel callback. The flags
 * isRecording, isTranscribing, isParsing and isRecordCancelArmed then decide which card shows,
 * what the tip says, how the microphone is drawn and whether completion is allowed.
 */
package com.belleria.app.ui.goplaypublish

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.belleria.app.ui.components.NcAiHintBubble
import com.belleria.app.ui.components.AiHintBubbleBorderBrush
import com.belleria.app.ui.components.AiHintBubbleFillBrush
import com.belleria.app.ui.signalpublish.SignalPublishVoicePageBackground
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.PublishAnimatedVoiceBars
import com.belleria.core.ui.icon.NcLucideIcons
import com.belleria.core.ui.interaction.debouncedClickable
import com.belleria.core.ui.theme.SocialDesignTokens

/** 语音发布步骤：封面、AI 提示、转写卡、麦克风按钮与底部完成按钮。 */
@Composable
fun GoPlayPublishVoiceStep(
    uiState: GoPlayPublishUiState,
    onBack: () -> Unit,
    onSkip: () -> Unit,
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    onCancelRecording: () -> Unit,
    onCancelArmedChange: (Boolean) -> Unit,
    onTranscriptChange: (String) -> Unit,
    onComplete: () -> Unit,
) {
    val context = LocalContext.current
    // Seeded once from the system permission state when first composed; after that, only the
    // launcher result below updates it.
    var hasMicPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    // The same RECORD_AUDIO request is launched from two places: the mic button's explicit
    // permission callback and the start-recording guard further down.
    val micPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        hasMicPermission = granted
        // Recording is not started on grant because the gesture handler has already dropped the
        // press that caused the request, so the toast asks the user to press and hold again.
        if (granted) {
            Toast.makeText(context, "已开启麦克风权限，请再次按住说话", Toast.LENGTH_SHORT).show()
        }
    }


    // Both values are pure functions of uiState and are recomputed on every recomposition.
    val tipText = voiceStepTipText(uiState)
    val canComplete = voiceStepCanComplete(uiState)
    // Fades the complete bar between full and half opacity when canComplete flips, instead of
    // switching at once.
    val completeAlpha by animateFloatAsState(
        targetValue = if (canComplete) 1f else 0.5f,
        label = "voice_complete_alpha",
    )
    val scrollState = rememberScrollState()
    // Uses the first cover item and falls back to the first detail item when there are no covers;
    // with neither, the image model is null.
    val coverUri = uiState.coverMediaItems.firstOrNull()?.localUri ?: uiState.detailMediaItems.firstOrNull()?.localUri
    // 录音中或转写中时以波形卡替换转写卡
    val waveformBusy = uiState.isRecording || uiState.isTranscribing
    val density = LocalDensity.current
    // 80dp converted with the current density; at density 3.0 the finger must travel more than
    // 240px upward before cancellation arms.
    val slideCancelThresholdPx = with(density) { 80.dp.toPx() }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        SignalPublishVoicePageBackground()
        // imePadding sits outside verticalScroll, so the keyboard shrinks the scrollable viewport
        // rather than padding the content inside it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .padding(horizontal = GoPlayPublishVoiceSpecs.pagePaddingH),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GoPlayVoiceStepTopBar(onBack = onBack, onSkip = onSkip)

            AsyncImage(
                model = coverUri,
                contentDescription = null,
                modifier = Modifier
                    .padding(top = GoPlayPublishVoiceSpecs.coverMarginTop)
                    .size(GoPlayPublishVoiceSpecs.coverSize)
                    .clip(RoundedCornerShape(GoPlayPublishVoiceSpecs.coverRadius)),
                contentScale = ContentScale.Crop,
            )
            Text(
                text = "发起活动",
                modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.titleMarginTop),
                color = GoPlayPublishVoiceSpecs.titleText,
                fontSize = GoPlayPublishVoiceSpecs.titleSize,
                fontWeight = FontWeight.Normal,
            )

            GoPlayVoiceAiHintBubble(
                modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.aiBubbleMarginTop),
            )
            // While the waveform shows, the transcript field is removed from composition, so it
            // cannot be edited during recording or transcription.
            if (waveformBusy) {
                GoPlayVoiceWaveformCard(
                    modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.transcriptMarginTop),
                )
            } else {
                GoPlayVoiceTranscriptCard(
                    transcript = uiState.transcriptText,
                    onTranscriptChange = onTranscriptChange,
                    modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.transcriptMarginTop),
                )
            }
            // Reserves room for the bottom overlay so the last card can scroll clear of the
            // microphone and complete button drawn over it.
            Spacer(Modifier.height(GoPlayPublishVoiceSpecs.bottomOverlayReserve))
        }

        // Composed after the scrolling column in the same Box, so it is drawn on top and stays
        // pinned to the bottom whatever the scroll position.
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
                // blockInteraction makes the gesture handler drop presses while a transcription or
                // parse is running.
                GoPlayVoiceMicButton(
                    recording = uiState.isRecording,
                    recordCancelArmed = uiState.isRecordCancelArmed,
                    blockInteraction = uiState.isTranscribing || uiState.isParsing,
                    cancelSlideThresholdPx = slideCancelThresholdPx,
                    onRequestMicPermission = { micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO) },
                    onStartRecording = {
                        if (!hasMicPermission) {
                            // Returning false tells the gesture handler not to track this press,
                            // so neither the stop nor the cancel callback follows it.
                            micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                            false
                        } else {
                            onStartRecording()
                            true
                        }
                    },
                    onSlideCancelHint = onCancelArmedChange,
                    stopRecording = { cancel ->
                        if (cancel) onCancelRecording() else onStopRecording()
                    },
                    modifier = Modifier.padding(top = GoPlayPublishVoiceSpecs.micMarginTop),
                )
                // Text comes from voiceStepTipText; the colour turns red while the slide-up cancel
                // is armed, matching the microphone's cancel look.
                Text(
                    text = tipText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = GoPlayPublishVoiceSpecs.tipMarginTop,
                            bottom = 16.dp,
                        ),
                    color = if (uiState.isRecordCancelArmed) {
                        Color(0xFFEF4444)
                    } else {
                        GoPlayPublishVoiceSpecs.titleText
                    },
                    fontSize = GoPlayPublishVoiceSpecs.tipTextSize,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                )
            }

            // Kept outside the horizontally padded column because the bar applies its own
            // horizontal padding and navigation-bar inset.
            GoPlayVoiceCompleteBar(
                isParsing = uiState.isParsing,
                canComplete = canComplete,
                alpha = completeAlpha,
                onComplete = onComplete,
            )
        }
    }
}

/**
 * Chooses the tip by priority: an armed cancel wins over plain recording, which wins over
 * transcribing. For example, recording with cancel armed gives the release-to-cancel prompt, and
 * transcribing alone gives a single space, which leaves the line visually empty.
 */
fun voiceStepTipText(uiState: GoPlayPublishUiState): String = when {
    uiState.isRecordCancelArmed -> "松手取消"
    uiState.isRecording -> "上滑取消"
    uiState.isTranscribing -> " "
    else -> "按住说出你的安排"
}

/**
 * Completion needs an idle recorder plus a transcript with at least one non-whitespace character.
 * For example, "   " gives false, while any typed or transcribed word gives true once recording,
 * transcription and parsing have all finished.
 */
fun voiceStepCanComplete(uiState: GoPlayPublishUiState): Boolean {
    if (uiState.isRecording || uiState.isTranscribing || uiState.isParsing) return false
    return uiState.transcriptText.isNotBlank()
}

/** 顶栏：返回按钮 / 步骤指示 / 跳过 */
@Composable
fun GoPlayVoiceStepTopBar(
    onBack: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // SpaceBetween pins the back button to the start and the skip label to the end, and puts the
    // step indicator in the gap between them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = GoPlayPublishVoiceSpecs.topBarPaddingV),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.55f))
                .debouncedClickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = NcLucideIcons.arrowLeft,
                contentDescription = "返回",
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF334155),
            )
        }

        // 步骤指示：当前步为胶囊，其余为圆点，间距 8
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Index 1 is always the active capsule, so this bar always marks the second of three
            // steps as current.
            repeat(3) { index ->
                if (index == 1) {
                    // The outer box clips to a pill (50 percent corners) and the inner box fills
                    // that pill with the active colour.
                    Box(
                        modifier = Modifier
                            .width(GoPlayPublishVoiceSpecs.stepActiveWidth)
                            .height(GoPlayPublishVoiceSpecs.stepActiveHeight)
                            .clip(RoundedCornerShape(50)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(GoPlayPublishVoiceSpecs.stepActiveColor),
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .size(GoPlayPublishVoiceSpecs.stepInactiveDot)
                            .clip(CircleShape)
                            .background(GoPlayPublishVoiceSpecs.stepDotColor),
                    )
                }
            }
        }

        // clickable comes before padding, so the 6dp padding counts as part of the touch target.
        Text(
            text = "跳过",
            modifier = Modifier
                .clickable(onClick = onSkip)
                .padding(6.dp),
            color = GoPlayPublishVoiceSpecs.hintText,
            fontSize = 15.sp,
        )
    }
}

/** AI 提示气泡，右上角叠加徽章。 */
@Composable
fun GoPlayVoiceAiHintBubble(
    text: String = "向分身口述活动的想法和安排，AI将为您整理成绝佳的去玩邀请。",
    modifier: Modifier = Modifier,
) {
    // The badge is aligned to the Box's top end and then shifted by offsets. Offsets do not affect
    // layout, so the badge can overhang the bubble without moving or resizing it.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        NcAiHintBubble(
            content = text,
            width = GoPlayPublishVoiceSpecs.aiBubbleWidth,
            fillBrush = AiHintBubbleFillBrush,
            borderBrush = AiHintBubbleBorderBrush,
            fontSize = GoPlayPublishVoiceSpecs.aiHintTextSize,
            cornerRadius = GoPlayPublishVoiceSpecs.aiBubbleRadius,
            tailBaseWidth = GoPlayPublishVoiceSpecs.aiBubbleTailBaseWidth,
            tailHeight = GoPlayPublishVoiceSpecs.aiBubbleTailHeight,
        )
        Image(
            painter = painterResource(GoPlayPublishVoiceSpecs.lumiBadgeRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(
                    x = GoPlayPublishVoiceSpecs.lumiBadgeOffsetX,
                    y = GoPlayPublishVoiceSpecs.lumiBadgeOffsetY,
                )
                .size(
                    width = GoPlayPublishVoiceSpecs.lumiBadgeWidth,
                    height = GoPlayPublishVoiceSpecs.lumiBadgeHeight,
                ),
        )
    }
}

/** 转写卡。 */
@Composable
fun GoPlayVoiceTranscriptCard(
    transcript: String,
    onTranscriptChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholderText: String = "您可以尝试说:「下周六上午8点，想组织。大家去若尔盖草原露营，大概10个人，有想来的吗?」",
) {
    // Colour follows isBlank, but the placeholder shows only when the text isEmpty. A transcript
    // of only spaces therefore shows no placeholder and is drawn in the placeholder colour, while
    // any real character switches to the normal text colour.
    val textColor = if (transcript.isBlank()) {
        GoPlayPublishVoiceSpecs.transcriptPlaceholderColor
    } else {
        GoPlayPublishVoiceSpecs.transcriptTextColor
    }
    Column(
        modifier = modifier
            .width(GoPlayPublishVoiceSpecs.transcriptCardWidth)
            .defaultMinSize(minHeight = 120.dp)
            .clip(RoundedCornerShape(GoPlayPublishVoiceSpecs.transcriptCardRadius))
            .background(GoPlayPublishVoiceSpecs.cardWhite)
            .padding(
                start = GoPlayPublishVoiceSpecs.transcriptCardPaddingH,
                top = GoPlayPublishVoiceSpecs.transcriptCardPaddingTop,
                end = GoPlayPublishVoiceSpecs.transcriptCardPaddingH,
                bottom = GoPlayPublishVoiceSpecs.transcriptCardPaddingBottom,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Fully controlled: each edit goes to onTranscriptChange, and the field shows only what
        // comes back as transcript, so typing has no effect unless the caller feeds the new value
        // back.
        BasicTextField(
            value = transcript,
            onValueChange = onTranscriptChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = textColor,
                fontSize = GoPlayPublishVoiceSpecs.transcriptTextSize,
                lineHeight = GoPlayPublishVoiceSpecs.transcriptLineHeight,
            ),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.TopStart) {
                    if (transcript.isEmpty()) {
                        Text(
                            text = placeholderText,
                            color = GoPlayPublishVoiceSpecs.transcriptPlaceholderColor,
                            fontSize = GoPlayPublishVoiceSpecs.transcriptTextSize,
                            lineHeight = GoPlayPublishVoiceSpecs.transcriptLineHeight,
                        )
                    }
                    // Drawn after the placeholder so the caret and typed text share its top-start
                    // position and sit on top of it.
                    innerTextField()
                }
            },
        )
    }
}

/** 波形卡：白底，居中展示动画波形。 */
@Composable
fun GoPlayVoiceWaveformCard(
    modifier: Modifier = Modifier,
) {
    // Takes the full width at a fixed height, whereas the transcript card has a fixed width and
    // grows with its text, so swapping the two cards can change the page height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(GoPlayPublishVoiceSpecs.waveformCardHeight)
            .clip(RoundedCornerShape(GoPlayPublishVoiceSpecs.waveformCardRadius))
            .background(GoPlayPublishVoiceSpecs.cardWhite),
        contentAlignment = Alignment.Center,
    ) {
        PublishAnimatedVoiceBars(
            color = GoPlayPublishVoiceSpecs.primary,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = GoPlayPublishVoiceSpecs.waveformCardPaddingH),
        )
    }
}

/**
 * 按住录音的麦克风按钮。
 * - 静止：micButton 底图。
 * - 录音中：涟漪动画。
 * - 上滑取消：红色麦克风。
 */
@Composable
fun GoPlayVoiceMicButton(
    recording: Boolean,
    recordCancelArmed: Boolean,
    blockInteraction: Boolean,
    cancelSlideThresholdPx: Float,
    onRequestMicPermission: () -> Unit,
    onStartRecording: () -> Boolean,
    onSlideCancelHint: (Boolean) -> Unit,
    stopRecording: (cancel: Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val primary = GoPlayPublishVoiceSpecs.primary
    val accentRed = Color(0xFFEF4444)
    // Recording and idle both use the primary colour. Only an armed cancel switches the ripple and
    // the inner disc to the red accent.
    val ringColor = when {
        recordCancelArmed -> accentRed
        recording -> primary
        else -> GoPlayPublishVoiceSpecs.primary
    }
    val panelColor = when {
        recordCancelArmed -> Color(0xFFFEE2E2)
        else -> GoPlayPublishVoiceSpecs.micRingColor
    }

    // The gesture is attached to the whole full-width, fixed-height area, not just to the drawn
    // circle.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(GoPlayPublishVoiceSpecs.micAreaHeight)
            .then(
                Modifier.goplayMicHoldToRecord(
                    context = context,
                    blockInteraction = blockInteraction,
                    cancelSlideThresholdPx = cancelSlideThresholdPx,
                    onRequestMicPermission = onRequestMicPermission,
                    startRecording = onStartRecording,
                    onSlideCancelHint = onSlideCancelHint,
                    stopRecording = stopRecording,
                )
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The ripple is composed first so it is drawn beneath the microphone.
        if (recording) {
            GoPlayVoiceMicRipple(
                color = ringColor,
                micSize = GoPlayPublishVoiceSpecs.micOuterSize,
            )
        }
        // An armed cancel replaces the image with drawn circles: a light panel 20dp larger than
        // the normal button, around a disc of the inner size that holds a white mic icon.
        if (recordCancelArmed) {
            Box(
                modifier = Modifier
                    .size(GoPlayPublishVoiceSpecs.micOuterSize + 20.dp)
                    .clip(CircleShape)
                    .background(panelColor),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(GoPlayPublishVoiceSpecs.micInnerSize)
                        .clip(CircleShape)
                        .background(ringColor),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = NcLucideIcons.mic,
                        contentDescription = null,
                        modifier = Modifier.size(GoPlayPublishVoiceSpecs.micIconSize),
                        tint = Color.White,
                    )
                }
            }
        } else {
            Image(
                painter = painterResource(GoPlayPublishVoiceSpecs.micButtonRes),
                contentDescription = null,
                modifier = Modifier.size(GoPlayPublishVoiceSpecs.micOuterSize),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Full-width primary button with a navigation-bar inset. The alpha passed in is applied to the
 * whole button, so the animated fade from the step screen dims the label as well as the container.
 */
@Composable
fun GoPlayVoiceCompleteBar(
    isParsing: Boolean,
    canComplete: Boolean,
    alpha: Float,
    onComplete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // canComplete is already false while parsing, so this extra check keeps the button disabled
    // even if a caller passes canComplete as true during a parse.
    val completeEnabled = canComplete && !isParsing
    NcPrimaryActionButton(
        onClick = onComplete,
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(
                start = GoPlayPublishVoiceSpecs.completeBarPaddingH,
                top = GoPlayPublishVoiceSpecs.completeBarPaddingTop,
                end = GoPlayPublishVoiceSpecs.completeBarPaddingH,
                bottom = GoPlayPublishVoiceSpecs.completeBarPaddingBottom,
            )
            .alpha(alpha),
        enabled = completeEnabled,
        height = GoPlayPublishVoiceSpecs.completeButtonHeight,
        shape = RoundedCornerShape(GoPlayPublishVoiceSpecs.completeButtonRadius),
        containerColor = GoPlayPublishVoiceSpecs.primary,
        disabledContainerColor = GoPlayPublishVoiceSpecs.primary.copy(alpha = 0.5f),
    ) {
        // The label switches to the parsing text for as long as isParsing holds, while the button
        // stays disabled.
        Text(
            text = if (isParsing) "解析中..." else "完成",
            color = SocialDesignTokens.WHITE,
            fontSize = GoPlayPublishVoiceSpecs.completeButtonTextSize,
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * Two concentric translucent circles expand and fade on separate loops. The outer one grows from
 * 1.55 to about 2.14 times the microphone size (1.55 × 1.38) over 1400 ms as its alpha falls from
 * 0.18 to 0. The inner one grows from 1.28 to about 1.56 times (1.28 × 1.22) over 1000 ms with
 * alpha 0.22 to 0.02. Restart mode snaps each back to its start, and the different durations keep
 * the rings out of step.
 */
@Composable
private fun GoPlayVoiceMicRipple(
    color: Color,
    micSize: Dp,
) {
    val infinite = rememberInfiniteTransition(label = "goplay_voice_ripple")
    val outerScale by infinite.animateFloat(
        initialValue = 1f,
        targetValue = 1.38f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400),
            repeatMode = RepeatMode.Restart,
        ),
        label = "outer_scale",
    )
    val outerAlpha by infinite.animateFloat(
        initialValue = 0.18f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400),
            repeatMode = RepeatMode.Restart,
        ),
        label = "outer_alpha",
    )
    val innerScale by infinite.animateFloat(
        initialValue = 1f,
        targetValue = 1.22f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000),
            repeatMode = RepeatMode.Restart,
        ),
        label = "inner_scale",
    )
    val innerAlpha by infinite.animateFloat(
        initialValue = 0.22f,
        targetValue = 0.02f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000),
            repeatMode = RepeatMode.Restart,
        ),
        label = "inner_alpha",
    )

    Box(contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(micSize * 1.55f * outerScale)
                .clip(CircleShape)
                .background(color.copy(alpha = outerAlpha)),
        )
        Box(
            modifier = Modifier
                .size(micSize * 1.28f * innerScale)
                .clip(CircleShape)
                .background(color.copy(alpha = innerAlpha)),
        )
    }
}

/**
 * pointerInput is keyed on blockInteraction and the threshold, so the handler restarts with fresh
 * values whenever transcription or parsing starts or ends. Inside it, each gesture is handled one
 * at a time.
 */
private fun Modifier.goplayMicHoldToRecord(
    context: Context,
    blockInteraction: Boolean,
    cancelSlideThresholdPx: Float,
    onRequestMicPermission: () -> Unit,
    startRecording: () -> Boolean,
    onSlideCancelHint: (Boolean) -> Unit,
    stopRecording: (cancel: Boolean) -> Unit,
): Modifier = pointerInput(blockInteraction, cancelSlideThresholdPx) {
    awaitEachGesture {
        // requireUnconsumed = false accepts the press even when another handler has already
        // consumed the down event.
        val down = awaitFirstDown(requireUnconsumed = false)
        // A blocked press is still awaited and then dropped, so no callback runs until the next
        // gesture.
        if (blockInteraction) return@awaitEachGesture
        // Reads the system permission at press time rather than the screen's remembered flag. When
        // permission is missing, a request is launched and this press is abandoned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            onRequestMicPermission()
            return@awaitEachGesture
        }
        // The start callback can refuse, for example when the screen's own flag says permission is
        // missing; then no hint or stop call is made for this press.
        if (!startRecording()) return@awaitEachGesture
        // 按住期间上滑超过阈值即进入取消态，松手时据此结束或取消录音
        var cancelArmed = false
        while (true) {
            val event = awaitPointerEvent()
            // If the original pointer is missing from the event, tracking ends and recording stops
            // with whatever cancel state was last seen.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            // Only upward travel from the down point counts. For example, a press at y=900 that
            // moves to y=650 has travelled 250px, which arms cancel at density 3 (240px
            // threshold); sliding back to y=700 (200px) disarms it.
            val armed = down.position.y - change.position.y > cancelSlideThresholdPx
            // The hint callback fires only when the armed state changes, not on every move event.
            if (armed != cancelArmed) {
                cancelArmed = armed
                onSlideCancelHint(armed)
            }
            // The release event goes through the armed check above before the loop breaks, so
            // cancelArmed reflects where the finger was lifted.
            if (!change.pressed) break
        }
        // Clears the armed hint before stopping, so the cancel look never outlives the press.
        onSlideCancelHint(false)
        // true means cancel and false means finish; the step screen routes these to
        // onCancelRecording and onStopRecording.
        stopRecording(cancelArmed)
    }
}
