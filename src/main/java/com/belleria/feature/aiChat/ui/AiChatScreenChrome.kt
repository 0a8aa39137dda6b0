/*
 * Draws the chat screen's chrome: the backdrop, the voice note hint, the hero card wrapper, the
 * community tip, the sheet header, the home top bar with its skill chips, and the composer dock.
 * Every function takes its data and callbacks from the caller. Only the dock keeps local UI state:
 * the hold-to-talk toggle, the cancel-pending flag and whether a recording really started. A press
 * on the hold-to-talk area runs through holdToTalkGesture, which reports recording and cancel
 * changes. The dock turns these into one onPttStart call per press and one onPttEnd call per
 * successful start. The visual style chooses the light Lumi colours or the dark ones throughout.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.feature.aiChat.AiChatTransformSkill
import dev.chrisbanes.haze.HazeState
import kotlin.math.roundToInt

/**
 * The dark base colour, used by the backdrop and the top bar whenever the style is not Lumi.
 */
private val AiChatDarkBackground = Color(0xFF101218)

/** The screen's backdrop: the light Lumi colour or the dark one, with a soft glow while empty. */
@Composable
internal fun AiChatBackground(
    isEmptyState: Boolean,
    visualStyle: AiChatHomeVisualStyle,
    sheetMode: Boolean,
) {
    // Both branches below feed background a Brush, so the flat case also goes through a gradient.
    val base = if (visualStyle == AiChatHomeVisualStyle.Lumi) aiChatLumiBackgroundColor else AiChatDarkBackground
    Box(
        Modifier.fillMaxSize().background(
            if (isEmptyState && !sheetMode) {
                // Three stops are spread evenly, so the teal tint sits at the top and fades into
                // the base by halfway down. The lower half is plain base colour.
                Brush.verticalGradient(listOf(Color(0x332BB8AA), base, base))
            } else {
                // Two equal stops give a flat fill of the base colour.
                Brush.verticalGradient(listOf(base, base))
            },
        ),
    )
}

/** The hint shown while a voice note is being recorded: release to send, slide up to cancel. */
@Composable
internal fun RecordingOverlay(isCancelPending: Boolean, modifier: Modifier = Modifier) {
    // The bottom padding comes before the background, so it stays outside the coloured box. The
    // later padding sits inside it. The box turns red while the cancel is pending.
    Column(
        modifier
            .padding(bottom = 24.dp)
            .background(if (isCancelPending) Color(0xE6EF4444) else Color(0xCC1F2430), RoundedCornerShape(16.dp))
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.Mic, contentDescription = null, tint = Color.White, modifier = Modifier.size(32.dp))
        Text(if (isCancelPending) "松开手指，取消发送" else "松开发送，上滑取消", color = Color.White, fontSize = 13.sp)
    }
}

/** The home hero: the greeting, the first-turn text or the summary of the agent's tasks. */
@Composable
internal fun AiChatHomeHeroCard(
    showTaskSummary: Boolean,
    scheduledTasks: List<HomeTaskSummaryTaskItem>,
    probeTasks: List<HomeTaskSummaryTaskItem>,
    windowStartAt: Long,
    turn1Text: String?,
    onSectionClick: (HomeTaskSummarySectionClick) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The content is built here and then called with the BoxWithConstraints scope. That scope
    // carries the full-width constraints the card is measured against.
    val content = AiChatHomeHeroCardContent(
        heroTurn1Text = turn1Text,
        showTaskSummary = showTaskSummary,
        scheduledTasks = scheduledTasks,
        onTaskSummarySectionClick = onSectionClick,
        taskSummaryWindowStartAt = windowStartAt,
        probeTasks = probeTasks,
    )
    BoxWithConstraints(modifier.fillMaxWidth()) { content(this) }
}

/** The tip over the community quick action, placed above that chip inside the quick action row. */
@Composable
internal fun CommunityQuickActionTip(
    scrollTick: Int,
    viewportCoordinates: LayoutCoordinates?,
    anchorCoordinates: LayoutCoordinates?,
) {
    // The tip is shifted by the anchor's x distance from the viewport start, both taken in root
    // coordinates, and only while both layouts are attached. For example, an anchor at 260px and a
    // viewport at 20px give a 240px shift. An anchor scrolled left of the viewport would give a
    // negative value, which is clamped to 0.
    val offsetX = if (viewportCoordinates?.isAttached == true && anchorCoordinates?.isAttached == true) {
        (anchorCoordinates.positionInRoot().x - viewportCoordinates.positionInRoot().x).coerceAtLeast(0f)
    } else {
        // Missing or detached coordinates leave the tip at the row's start.
        0f
    }
    // The offset comes first in the chain, so the whole bubble moves with it, padding and
    // background included. The lambda form is read at layout time.
    Text(
        "点这里，逛逛社区",
        color = Color.White,
        fontSize = 12.sp,
        modifier = Modifier
            .offset { IntOffset(offsetX.roundToInt(), 0) }
            .padding(bottom = 6.dp)
            .background(Color(0xFF2BB8AA), RoundedCornerShape(10.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp),
    )
}

/** The sheet's header: a bar over the conversation with a close button. */
@Composable
internal fun AiChatSheetGlassHeader(
    hazeState: HazeState,
    topInset: Dp,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bar is 92% opaque over the conversation. The top padding pushes the close button below
    // the given inset.
    Box(modifier.background(aiChatLumiBackgroundColor.copy(alpha = 0.92f)).padding(top = topInset)) {
        // The close button is pinned to the end of the bar.
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterEnd)) {
            Icon(Icons.Default.Close, contentDescription = "关闭", tint = Color(0xFF0F172A))
        }
    }
}

/**
 * The home top bar: the agent's avatar (which opens the drawer or the profile), the active agent
 * or transform skill with the agent's level, the transform skills to switch to, and the scan,
 * message, cart, welfare, gift and notification entries.
 */
@Composable
internal fun AiChatHomeTopBar(
    modifier: Modifier,
    visualStyle: AiChatHomeVisualStyle,
    hazeState: HazeState?,
    agentLevel: Int?,
    agentLevelProgressPercent: Int?,
    agentXpInLevel: Int?,
    agentXpToNextLevel: Int?,
    transformSkills: List<AiChatTransformSkill>,
    defaultTransformSkillAvatarUrl: String,
    activeTransformSkill: AiChatTransformSkill?,
    isLoadingTransformSkills: Boolean,
    onOpenTransformSkillSheet: () -> Unit,
    onSelectDefaultAgent: () -> Unit,
    onSelectTransformSkill: (AiChatTransformSkill) -> Unit,
    onNotificationClick: () -> Unit,
    onOpenWelfareCenter: () -> Unit,
    onNavigateToCart: () -> Unit,
    onScanClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onNavigateToMemberGift: () -> Unit,
    onNavigateToMsg: () -> Unit,
    hasAssistantMessage: Boolean,
) {
    // Lumi uses a dark tint on a light background, and the other style uses a white tint on the
    // dark base.
    val isLumi = visualStyle == AiChatHomeVisualStyle.Lumi
    val tint = if (isLumi) Color(0xFF0F172A) else Color.White
    val background = if (isLumi) aiChatLumiBackgroundColor else AiChatDarkBackground
    // Once an assistant message exists the bar drops to 94% opacity. statusBarsPadding comes after
    // background, so the colour also fills the area under the status bar.
    Column(modifier.fillMaxWidth().background(background.copy(alpha = if (hasAssistantMessage) 0.94f else 1f)).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The avatar comes from the active skill's URL if it is not blank, then from the
            // default URL if that is not blank. Otherwise it is null and the "AI" text is shown
            // instead.
            val avatar = activeTransformSkill?.avatarUrl?.ifBlank { null } ?: defaultTransformSkillAvatarUrl.ifBlank { null }
            // Clipping happens before the background and the click, so both the fill and the touch
            // ripple keep the circle shape.
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color(0xFF2BB8AA)).clickable(onClick = onAvatarClick),
                contentAlignment = Alignment.Center,
            ) {
                if (avatar != null) {
                    AsyncImage(model = avatar, contentDescription = "头像", modifier = Modifier.fillMaxSize())
                } else {
                    Text("AI", color = Color.White, fontSize = 13.sp)
                }
            }
            // Tapping anywhere in the title column, the level row included, opens the transform
            // skill sheet.
            Column(Modifier.weight(1f).padding(horizontal = 8.dp).clickable(onClick = onOpenTransformSkillSheet)) {
                // The title is the skill's display name if not blank, then its skillName (which
                // may itself be blank), then the default label when no skill is active.
                Text(
                    activeTransformSkill?.displayName?.ifBlank { null } ?: activeTransformSkill?.skillName ?: "AI 助手",
                    color = tint,
                    fontSize = 15.sp,
                    maxLines = 1,
                )
                // The level row appears only when a level is known.
                if (agentLevel != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Lv.$agentLevel", color = tint.copy(alpha = 0.7f), fontSize = 11.sp)
                        Spacer(Modifier.width(6.dp))
                        // A missing percentage counts as 0, and values are clamped to 0..100
                        // before scaling to 0..1. For example, 150 fills the bar and -5 leaves it
                        // empty.
                        LinearProgressIndicator(
                            progress = { ((agentLevelProgressPercent ?: 0).coerceIn(0, 100)) / 100f },
                            modifier = Modifier.width(48.dp),
                        )
                        // The XP text needs both numbers, so one known value alone is not shown.
                        if (agentXpInLevel != null && agentXpToNextLevel != null) {
                            Spacer(Modifier.width(6.dp))
                            Text("$agentXpInLevel/$agentXpToNextLevel", color = tint.copy(alpha = 0.6f), fontSize = 10.sp)
                        }
                    }
                }
            }
            IconButton(onClick = onScanClick) { Icon(Icons.Default.QrCodeScanner, contentDescription = "扫一扫", tint = tint) }
            IconButton(onClick = onNavigateToMsg) { Icon(Icons.Default.Mail, contentDescription = "消息", tint = tint) }
            IconButton(onClick = onNavigateToCart) { Icon(Icons.Default.ShoppingCart, contentDescription = "购物车", tint = tint) }
            IconButton(onClick = onOpenWelfareCenter) { Icon(Icons.Default.Redeem, contentDescription = "福利中心", tint = tint) }
            IconButton(onClick = onNavigateToMemberGift) { Icon(Icons.Default.CardGiftcard, contentDescription = "会员礼包", tint = tint) }
            IconButton(onClick = onNotificationClick) { Icon(Icons.Default.Notifications, contentDescription = "通知", tint = tint) }
        }
        // The chip row stays visible while skills are loading, even when the list is still empty,
        // so the spinner has a place.
        if (transformSkills.isNotEmpty() || isLoadingTransformSkills) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The default chip counts as selected whenever no active skill is passed. The
                // layout passes null unless the agent mode is TransformSkill.
                AiChatTopBarChip("默认助手", activeTransformSkill == null, isLumi, onSelectDefaultAgent)
                // At most three skills get chips. A chip is selected when its transformSkillId
                // matches the active skill's id, and a blank display name falls back to skillName.
                transformSkills.take(3).forEach { skill ->
                    AiChatTopBarChip(
                        skill.displayName.ifBlank { skill.skillName },
                        activeTransformSkill?.transformSkillId == skill.transformSkillId,
                        isLumi,
                    ) { onSelectTransformSkill(skill) }
                }
                if (isLoadingTransformSkills) AiChatSpinner(isActive = true)
                // The "more" chip appears only past three skills and opens the same sheet as the
                // title.
                if (transformSkills.size > 3) AiChatTopBarChip("更多", false, isLumi, onOpenTransformSkillSheet)
            }
        }
    }
}

/**
 * A pill chip. Selection sets the teal fill with white text; otherwise the colours follow the
 * style.
 */
@Composable
private fun AiChatTopBarChip(label: String, selected: Boolean, isLumi: Boolean, onClick: () -> Unit) {
    // The click is placed after the clip and before the padding, so the rounded shape bounds the
    // ripple and the padded area is tappable.
    Text(
        label,
        color = if (selected) Color.White else if (isLumi) Color(0xFF334155) else Color(0xFFE5E7EB),
        fontSize = 12.sp,
        maxLines = 1,
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) Color(0xFF2BB8AA) else if (isLumi) Color(0xFFF1F5F9) else Color(0xFF1F2430))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
    )
}

/**
 * The composer: the live voice call's mute and hang-up, the image button, the text field or the
 * hold-to-talk button, the voice call button and send. Holding records a voice note; sliding up
 * while holding cancels it. The dock reports its height, its focus and the voice call button's
 * bounds.
 */
@Composable
internal fun AiChatComposerDock(
    composerState: AiChatComposerState,
    visualStyle: AiChatHomeVisualStyle,
    sheetMode: Boolean,
    embedInMainTabScaffold: Boolean,
    hostHandlesSystemInsets: Boolean,
    additionalBottomInset: Dp,
    showFlightQuickActionTip: Boolean,
    isSending: Boolean,
    isSendReady: Boolean,
    isPttProcessing: Boolean,
    isEmptyState: Boolean,
    keyboardVisible: Boolean,
    onHeightChanged: (Int) -> Unit,
    onNavigateToVoiceCall: () -> Unit,
    voiceCallPresentation: JiaoziVoiceCallPresentation?,
    onVoiceMuteToggle: () -> Unit,
    onVoiceHangup: () -> Unit,
    onImageUploadClick: () -> Unit,
    onSendText: (String) -> Unit,
    onVoiceRecordingChange: (Boolean) -> Unit,
    onVoiceCancelPendingChange: (Boolean) -> Unit,
    onPttStart: () -> Boolean,
    onPttEnd: (Boolean) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onPhoneRectChanged: (Rect) -> Unit,
) {
    val isLumi = visualStyle == AiChatHomeVisualStyle.Lumi
    val tint = if (isLumi) Color(0xFF0F172A) else Color.White
    // Switches the middle slot between the text field and the press-to-talk area. It starts as the
    // text field each time the dock enters composition.
    var holdToTalk by remember { mutableStateOf(false) }
    // Kept as a MutableState object, not a delegate, so holdToTalkGesture can write it directly
    // while the label here reads its value.
    val isCancelPending = remember { mutableStateOf(false) }
    // Holds whether onPttStart reported a real start. The release path depends on it.
    var recordingStarted by remember { mutableStateOf(false) }
    // When the host handles insets, or the dock is embedded in the main tab scaffold, no
    // navigation bar or IME padding is added here, so the inset is not applied twice.
    val insets = if (hostHandlesSystemInsets || embedInMainTabScaffold) Modifier else Modifier.navigationBarsPadding().imePadding()
    // Modifiers before onSizeChanged wrap it, so the reported height leaves out the system insets
    // and additionalBottomInset. It includes the background and the inner 6dp padding. The
    // background also sits inside those paddings, so the inset area stays uncoloured.
    Column(
        Modifier.fillMaxWidth()
            .then(insets)
            .padding(bottom = additionalBottomInset)
            .onSizeChanged { onHeightChanged(it.height) }
            .background(if (isLumi) Color.White else Color(0xFF181B22))
            .padding(horizontal = 8.dp, vertical = 6.dp),
    ) {
        // The call controls show only for an active presentation. Each button is enabled by its
        // own flag from the presentation.
        if (voiceCallPresentation?.isActive == true) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("语音通话中", color = tint, fontSize = 13.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = onVoiceMuteToggle, enabled = voiceCallPresentation.canToggleMute) {
                    Icon(if (voiceCallPresentation.isMuted) Icons.Default.MicOff else Icons.Default.Mic, contentDescription = "静音")
                }
                TextButton(onClick = onVoiceHangup, enabled = voiceCallPresentation.canHangup) { Text("挂断") }
            }
        }
        // For example, with three staged images and one still uploading, the label shows the
        // uploading count. Once none are uploading, it shows the size of readyImages.
        if (composerState.stagedImages.isNotEmpty()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val uploading = composerState.stagedImages.count { it.isUploading }
                Text(
                    if (uploading > 0) "图片上传中（$uploading）" else "已选 ${composerState.readyImages.size} 张图片",
                    color = tint,
                    fontSize = 12.sp,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = composerState::clearStagedImages) { Text("清除") }
            }
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onImageUploadClick) { Icon(Icons.Default.Add, contentDescription = "图片", tint = tint) }
            // Processing takes precedence over recording in the label, and recording over the idle
            // prompt.
            if (holdToTalk) {
                Text(
                    when {
                        isPttProcessing -> "识别中…"
                        recordingStarted -> if (isCancelPending.value) "松开取消" else "松开发送"
                        else -> "按住说话"
                    },
                    color = tint,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                        .background(tint.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                        .pointerInput(isPttProcessing) {
                            // pointerInput is keyed on isPttProcessing, so the handler restarts
                            // when processing begins or ends. While processing it returns without
                            // waiting for gestures, and presses are ignored.
                            if (isPttProcessing) return@pointerInput
                            // awaitEachGesture handles one press after another, each from first
                            // down to last up.
                            awaitEachGesture {
                                holdToTalkGesture(
                                    onRecordingChange = { recording, cancelled ->
                                        if (recording && !recordingStarted) {
                                            // A start is tried only once per press. If onPttStart
                                            // returns false, recordingStarted stays false, so
                                            // neither the recording flag nor onPttEnd fires for
                                            // that press.
                                            recordingStarted = onPttStart()
                                            if (recordingStarted) onVoiceRecordingChange(true)
                                        } else if (!recording && recordingStarted) {
                                            // The flag is cleared before the callbacks run, so a
                                            // repeated stop report in the same press does nothing.
                                            recordingStarted = false
                                            onVoiceRecordingChange(false)
                                            // The cancelled value from the gesture decides whether
                                            // the host discards or sends the recording.
                                            onPttEnd(cancelled)
                                        }
                                    },
                                    onCancelPendingChange = onVoiceCancelPendingChange,
                                    isCancelPending = isCancelPending,
                                )
                            }
                        }
                        .padding(vertical = 12.dp),
                )
            } else {
                // The text field lives only outside hold-to-talk mode. Its text lives in
                // composerState, so switching modes keeps what was typed.
                OutlinedTextField(
                    value = composerState.textValue,
                    onValueChange = composerState::updateText,
                    modifier = Modifier.weight(1f).onFocusChanged { onFocusChanged(it.isFocused) },
                    placeholder = { Text(if (isEmptyState) "有什么想问的？" else "继续聊聊…") },
                    maxLines = 4,
                )
            }
            // The toggle icon shows the mode that a tap switches to.
            IconButton(onClick = { holdToTalk = !holdToTalk }) {
                Icon(if (holdToTalk) Icons.Default.Keyboard else Icons.Default.Mic, contentDescription = "切换输入", tint = tint)
            }
            // The text is trimmed before the check and before sending. For example, "  hi " is
            // sent as "hi", and spaces alone with no ready image show the call button.
            val text = composerState.textValue.text.trim()
            // Hold-to-talk mode always shows the call button, even when there is text or an image
            // waiting.
            if (!holdToTalk && (text.isNotEmpty() || composerState.readyImages.isNotEmpty())) {
                // The button is shown whenever there is content, but it is enabled only while the
                // agent is ready and no send is running.
                IconButton(onClick = { onSendText(text) }, enabled = isSendReady && !isSending) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "发送", tint = tint)
                }
            } else {
                // The bounds are reported in root coordinates after each placement, and only while
                // the call button is shown. While send is visible, the last reported rect stays
                // with the caller.
                IconButton(
                    onClick = onNavigateToVoiceCall,
                    modifier = Modifier.onGloballyPositioned { onPhoneRectChanged(it.boundsInRoot()) },
                ) {
                    Icon(Icons.Default.Call, contentDescription = "语音通话", tint = tint)
                }
            }
        }
    }
}
