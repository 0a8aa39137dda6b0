/*
 * Renders the comment input bar and routes every edit, attachment action and voice gesture back to
 * the caller through callbacks, while `NcCommentComposerState` stays the source of the text and
 * attachments. Four local flags track which child overlay is open: the emoji panel, the image
 * source sheet, the replace-voice dialog and the hold-to-talk panel. Every change to a flag is
 * followed by `syncChildOverlayVisible`, which reports through `onComposerExpandedChange` whether
 * any overlay, or an active recording, is open. While the panel is held, `resolveVoiceHoldTarget`
 * maps each pointer position to record, cancel or convert-to-text, and that decides which stop
 * action ends the recording.
 */
package com.belleria.core.ui.components.comment

import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcImageUploadSourceSheet
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.emoji.NcEmojiPickerPanel
import com.belleria.core.ui.components.emoji.deleteBeforeCursor
import com.belleria.core.ui.components.emoji.insertEmojiAtSelection

/**
 * 评论输入栏：输入框（@ 提及候选）、待发图片 / 语音、表情面板、按住说话（上滑到「取消」或「转文字」）、
 * 分身评论与发送。输入与附件状态全部由 [state] 给出，变更经回调交还调用方。
 *
 * maxLines 为 0 时用 [NcCommentComposerSpecs.InputMaxLines]；maxLength 为 0 时不限字数。
 */
@Composable
fun NcCommentComposerBar(
    state: NcCommentComposerState,
    onInputChange: (String) -> Unit,
    onSend: () -> Unit,
    onCancelReply: () -> Unit,
    onAgentClick: () -> Unit,
    onImagePicked: (Uri) -> Unit,
    onRemoveImageAt: (Int) -> Unit,
    onRemovePendingVoice: () -> Unit,
    startVoiceRecording: () -> Boolean,
    onEnterConvertZone: () -> Unit,
    stopVoiceRecording: (NcCommentVoiceStopAction) -> Unit,
    onApplyVoiceTranscript: () -> Unit,
    modifier: Modifier = Modifier,
    maxLines: Int = 0,
    maxLength: Int = 0,
    testTagPrefix: String = "comment_",
    showAttachmentRow: Boolean = true,
    onMentionCandidateSelected: (NcCommentMentionCandidate) -> Unit = {},
    onVoiceOverlayInteractiveChange: (Boolean) -> Unit = {},
    onComposerExpandedChange: (Boolean) -> Unit = {},
) {
    // The context is captured here because the voice player call in the click handler below needs
    // it outside composition.
    val context = LocalContext.current
    val colors = state.colors
    // These flags are remembered locally, so overlay visibility survives recomposition but not
    // removal of the bar; the caller only learns about them through the report callback.
    val showEmojiPanel = remember { mutableStateOf(false) }
    val showCommentImageSourceSheet = remember { mutableStateOf(false) }
    val showReplaceVoiceWithImageDialog = remember { mutableStateOf(false) }
    val showVoiceOverlay = remember { mutableStateOf(false) }
    // The expanded-change callback is used as the child-overlay reporter, so "expanded" here means
    // that any child overlay is open or recording is running.
    val onChildOverlayVisibleChanged: (Boolean) -> Unit = onComposerExpandedChange
    // The lambda reads the flags' current values when it is called, so each handler sets its flags
    // first and then calls it; calling it earlier would report the previous visibility.
    val sync = {
        syncChildOverlayVisible(
            onChildOverlayVisibleChanged, state, showEmojiPanel, showCommentImageSourceSheet,
            showReplaceVoiceWithImageDialog, showVoiceOverlay,
        )
    }
    // The field keeps its own selection; the text itself always follows state.input.
    var fieldValue by remember { mutableStateOf(TextFieldValue(state.input, TextRange(state.input.length))) }
    // When the caller changes the input text, for example after a mention pick, the field is
    // rebuilt with the cursor at the end; if the text matches, the field's own selection is kept,
    // so moving the cursor never resets it.
    if (fieldValue.text != state.input) {
        fieldValue = TextFieldValue(state.input, TextRange(state.input.length))
    }
    // The permission result is only used to show a prompt on denial; a grant does not start
    // recording by itself, so the user has to press again.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) NcWeakPrompt.show("需要麦克风权限才能录音")
    }
    // A non-null message both disables the publish button and takes priority over the error and
    // prompt messages in the message line; with maxLength 0 no limit applies.
    val lengthMessage = NcCommentComposerSpecs.commentTextLengthExceededMessage(state.input, maxLength)
    // While posting or uploading, the image and voice buttons are disabled and the hold panel
    // ignores gestures; the emoji button stays enabled and only receives the flag for its icon.
    val blockMedia = state.isPosting || state.isUploadingAttachment
    // The effect is keyed on the flag, so it runs once at first composition, reporting false, and
    // again on every open or close of the voice panel.
    LaunchedEffect(showVoiceOverlay.value) { onVoiceOverlayInteractiveChange(showVoiceOverlay.value) }

    Column(
        modifier = modifier
            .background(colors.barBackground)
            .padding(NcCommentComposerSpecs.ContentPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The reply row only appears for a non-null, non-blank nickname; cancelling is left
        // entirely to the caller.
        state.replyToNickname?.takeIf { it.isNotBlank() }?.let { nickname ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("回复 @$nickname", color = colors.textSecondary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = onCancelReply) { Text("取消", color = colors.textSecondary, fontSize = 13.sp) }
            }
        }
        // Candidates are only shown while the helper finds an active mention query in the current
        // input and the caller has supplied at least one candidate; an empty list hides the row
        // even mid-query.
        val mentionQuery = NcCommentMentionInputHelper.activeMentionQuery(state.input)
        if (mentionQuery != null && state.mentionCandidates.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A pick sends the helper's rewritten text through `onInputChange` before
                // reporting the candidate, and the text sync above then puts the cursor at the end
                // of the new text.
                state.mentionCandidates.forEach { candidate ->
                    NcCommentMentionCandidateChip(candidate = candidate, colors = colors, onClick = {
                        onInputChange(NcCommentMentionInputHelper.textAfterPickingMention(state.input, candidate.nickname))
                        onMentionCandidateSelected(candidate)
                    })
                }
            }
        }
        // Any value of zero or below falls back to the spec default, for example maxLines 3 gives
        // 3 lines, while 0 or -1 gives `InputMaxLines`.
        val lines = if (maxLines > 0) maxLines else NcCommentComposerSpecs.InputMaxLines
        // Density is read here because the spec computes the container's minimum and maximum
        // heights in pixels from line metrics.
        val density = LocalDensity.current
        // The field grows from the single-line minimum up to the height of the chosen line count,
        // and then scrolls inside that height.
        BasicTextField(
            value = fieldValue,
            onValueChange = { value ->
                fieldValue = value
                if (value.text != state.input) onInputChange(value.text)
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(
                    min = NcCommentComposerSpecs.inputContainerMinHeight(density),
                    max = NcCommentComposerSpecs.inputContainerHeight(lines, density),
                )
                .clip(RoundedCornerShape(NcCommentComposerSpecs.InputCornerRadius))
                .background(colors.inputBackground)
                .padding(NcCommentComposerSpecs.InputContentPaddingVertical)
                .testTag("${testTagPrefix}input"),
            textStyle = TextStyle(
                color = colors.textPrimary,
                fontSize = NcCommentComposerSpecs.InputFontSize,
                lineHeight = NcCommentComposerSpecs.InputLineHeight,
            ),
            cursorBrush = SolidColor(colors.accent),
            maxLines = lines,
            decorationBox = { inner ->
                Box {
                    // The placeholder checks `state.input`, not the local field value, so it
                    // disappears only once the caller accepts the text; it is drawn under the
                    // inner text field in the same box.
                    if (state.input.isEmpty()) Text(state.placeholder, color = colors.textPlaceholder, fontSize = NcCommentComposerSpecs.InputFontSize)
                    inner()
                }
            },
        )
        // The pending row appears if there is at least one image or a non-blank voice URL; the two
        // can coexist here, although the image button refuses to add images while a voice clip is
        // pending.
        if (state.pendingImageUrls.isNotEmpty() || state.pendingVoiceUrl.isNotBlank()) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The index passed to `onRemoveImageAt` is the position in the current
                // `pendingImageUrls` list, so the caller must remove by position from that same
                // list.
                state.pendingImageUrls.forEachIndexed { index, url ->
                    Box(modifier = Modifier.size(56.dp).clip(RoundedCornerShape(6.dp))) {
                        NcImage(url = url, modifier = Modifier.size(56.dp))
                        // The remove badge sits over the thumbnail's top-right corner, inside the
                        // 56dp clipped box.
                        RemoveBadge(modifier = Modifier.align(Alignment.TopEnd)) { onRemoveImageAt(index) }
                    }
                }
                // Tapping the voice chip toggles playback of the pending clip; player errors come
                // back as text and are shown as a weak prompt.
                if (state.pendingVoiceUrl.isNotBlank()) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(NcCommentComposerSpecs.VoiceHoldCornerRadius))
                            .background(colors.voiceHoldBackground)
                            .clickable {
                                NcCommentComposerVoicePlayer.toggle(context, state.pendingVoiceUrl) { NcWeakPrompt.show(it) }
                            }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The label shows the duration in whole seconds as supplied by the state;
                        // no formatting is applied.
                        Text("语音 ${state.pendingVoiceDurationSec}″", color = colors.textPrimary, fontSize = 13.sp)
                        Spacer(Modifier.size(6.dp))
                        RemoveBadge { onRemovePendingVoice() }
                    }
                }
            }
        }
        (lengthMessage ?: state.errorMessage ?: state.promptMessage)?.let { message ->
            Text(message, color = if (message == state.promptMessage) colors.textSecondary else colors.error, fontSize = 12.sp)
        }
        // The hold panel is composed only while its flag is set, so closing it drops its
        // remembered bounds, hold state and target.
        if (showVoiceOverlay.value) {
            CommentVoiceHoldPanel(
                state = state,
                blockInteraction = blockMedia,
                onRequestMicPermission = { micPermission.launch(Manifest.permission.RECORD_AUDIO) },
                startRecording = startVoiceRecording,
                onEnterConvertZone = onEnterConvertZone,
                stopRecording = stopVoiceRecording,
                onApplyVoiceTranscript = onApplyVoiceTranscript,
                onClose = {
                    showVoiceOverlay.value = false
                    sync()
                },
            )
        }
        // Hiding this row also hides the publish button, because it sits in the same row; callers
        // that pass false must offer sending some other way.
        if (showAttachmentRow) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(NcCommentComposerSpecs.ToolRowIconSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Voice and images cannot be sent together, so a pending voice clip turns the
                // image button into a prompt to remove it instead of opening the source sheet.
                IconButton(
                    onClick = {
                        if (state.pendingVoiceUrl.isNotBlank()) {
                            showReplaceVoiceWithImageDialog.value = true
                            sync()
                        } else {
                            // The helper closes the emoji and voice panels before opening the
                            // sheet, so only one of these overlays is visible at a time.
                            openCommentImageSourceSheet(
                                state, showEmojiPanel, showCommentImageSourceSheet,
                                showReplaceVoiceWithImageDialog, showVoiceOverlay, onChildOverlayVisibleChanged,
                            )
                        }
                    },
                    enabled = !blockMedia,
                    modifier = Modifier.size(NcCommentComposerSpecs.ToolHit).testTag("${testTagPrefix}image"),
                ) {
                    Icon(Icons.Outlined.Image, contentDescription = "图片", tint = NcCommentComposerSpecs.ToolIconTint)
                }
                // Opening or closing emoji always closes the voice panel, so the two never show
                // together; sync then reports the combined result.
                IconButton(
                    onClick = {
                        showEmojiPanel.value = !showEmojiPanel.value
                        showVoiceOverlay.value = false
                        sync()
                    },
                    modifier = Modifier.size(NcCommentComposerSpecs.ToolHit),
                ) {
                    EmojiToggleIcon(showEmojiPanel = showEmojiPanel, blockMedia = blockMedia)
                }
                // This mirrors the emoji toggle: it flips the voice panel and always closes emoji.
                IconButton(
                    onClick = {
                        showVoiceOverlay.value = !showVoiceOverlay.value
                        showEmojiPanel.value = false
                        sync()
                    },
                    enabled = !blockMedia,
                    modifier = Modifier.size(NcCommentComposerSpecs.ToolHit).testTag("${testTagPrefix}voice"),
                ) {
                    Icon(Icons.Outlined.Mic, contentDescription = "语音", tint = NcCommentComposerSpecs.ToolIconTint)
                }
                // The agent button is optional and only shows a loading state; what the click does
                // is up to `onAgentClick`.
                if (state.showAgentButton) {
                    NcCommentComposerAgentButton(loading = state.agentButtonLoading, onClick = onAgentClick)
                }
                // The weighted spacer takes the free width and pushes the publish button to the
                // row's end.
                Spacer(Modifier.weight(1f))
                // Sending needs both the caller's `sendEnabled` and no length overflow; the button
                // shows loading while posting but does not disable itself for it.
                NcCommentComposerPublishButton(
                    enabled = state.sendEnabled && lengthMessage == null,
                    loading = state.isPosting,
                    onClick = onSend,
                    modifier = Modifier.testTag("${testTagPrefix}send"),
                )
            }
        }
        // The panel is always composed and gets its visibility as a parameter, so its own show and
        // hide handling runs on toggle instead of it entering or leaving composition.
        NcEmojiPickerPanel(
            visible = showEmojiPanel.value,
            onEmojiSelected = { emoji ->
                fieldValue = insertEmojiAtSelection(fieldValue, emoji)
                onInputChange(fieldValue.text)
            },
            onDeleteBeforeCursor = {
                fieldValue = deleteBeforeCursor(fieldValue)
                onInputChange(fieldValue.text)
            },
        )
    }

    // The sheet is composed after the column only while its flag is set; picking a result just
    // forwards the URI, and only a dismiss request clears the flag and reports.
    if (showCommentImageSourceSheet.value) {
        NcImageUploadSourceSheet(
            onDismissRequest = {
                showCommentImageSourceSheet.value = false
                sync()
            },
            onResult = { uri -> onImagePicked(uri) },
            filePrefix = "${testTagPrefix}image_",
        )
    }
    // The dialog opens only from the image button while a voice clip is pending. Both buttons are
    // given every overlay flag and the report callback, and the confirm button also gets
    // `onRemovePendingVoice`.
    if (showReplaceVoiceWithImageDialog.value) {
        AlertDialog(
            onDismissRequest = {
                showReplaceVoiceWithImageDialog.value = false
                sync()
            },
            title = { Text("语音和图片不能同时发送") },
            text = { Text("移除已录制的语音后才能添加图片。") },
            confirmButton = {
                CommentRemovePendingVoiceButton(
                    state, showEmojiPanel, showCommentImageSourceSheet, showReplaceVoiceWithImageDialog,
                    showVoiceOverlay, onChildOverlayVisibleChanged, onRemovePendingVoice,
                )
            },
            dismissButton = {
                CommentOverlayDismissButton(
                    state, showEmojiPanel, showCommentImageSourceSheet, showReplaceVoiceWithImageDialog,
                    showVoiceOverlay, onChildOverlayVisibleChanged,
                )
            },
        )
    }
}

/** 按住说话面板：上方「取消」与「转文字」两个区域，下方按住录音；松手时按所在区域结束。 */
@Composable
private fun CommentVoiceHoldPanel(
    state: NcCommentComposerState,
    blockInteraction: Boolean,
    onRequestMicPermission: () -> Unit,
    startRecording: () -> Boolean,
    onEnterConvertZone: () -> Unit,
    stopRecording: (NcCommentVoiceStopAction) -> Unit,
    onApplyVoiceTranscript: () -> Unit,
    onClose: () -> Unit,
) {
    // The context is passed into the gesture handler, which runs outside composition.
    val context = LocalContext.current
    val colors = state.colors
    // Null until the hold button is laid out; until then no position counts as being on the
    // button.
    var holdBounds by remember { mutableStateOf<Rect?>(null) }
    // Starts empty, and the resolver treats an empty zone as "keep recording"; it is only measured
    // while the zone row exists, so it keeps the last measured value between holds.
    var zoneBounds by remember { mutableStateOf(Rect.Zero) }
    // Set from the gesture handler; it switches the top area from the collapse button to the zone
    // row and changes the hold button's colour and label.
    var holding by remember { mutableStateOf(false) }
    // Drives which zone is highlighted; it starts as Record, so neither zone is highlighted.
    var target by remember { mutableStateOf(NcCommentVoiceHoldTarget.Record) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A non-blank transcript from an earlier convert is shown with a button that applies it;
        // the button stays disabled while a conversion is still running.
        state.voiceOverlayTranscript?.takeIf { it.isNotBlank() }?.let { transcript ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(transcript, color = colors.textPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = onApplyVoiceTranscript, enabled = !state.isConvertingVoiceToText) { Text("使用文字") }
            }
        }
        if (state.isConvertingVoiceToText) Text("正在转文字…", color = colors.textSecondary, fontSize = 12.sp)
        // The box is as tall as the zone row plus the hold button, so the zones sit directly above
        // the button in the area that receives touches.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(NcCommentComposerSpecs.VoiceOverlayZoneRowHeight + NcCommentComposerSpecs.VoiceOverlayHoldButtonHeight)
                .pointerInput(blockInteraction) {
                    // Each pass handles one full press-to-release gesture, then waits for the
                    // next.
                    awaitEachGesture {
                        // Both sets of bounds are passed as lambdas so the handler reads the
                        // latest layout during a drag, including zone bounds measured only after
                        // the hold began. They share the box's coordinates, because the pointer
                        // input sits on that box and both children report bounds in their parent.
                        awaitVoiceHoldGesture(
                            holdButtonBounds = { holdBounds },
                            blockInteraction = blockInteraction,
                            context = context,
                            onRequestMicPermission = onRequestMicPermission,
                            startRecording = startRecording,
                            onHoldSessionChanged = { holding = it },
                            onHoldTargetChanged = { target = it },
                            upperZoneBounds = { zoneBounds },
                            onEnterConvertZone = onEnterConvertZone,
                            stopRecording = stopRecording,
                        )
                    }
                },
        ) {
            // The zone row exists only while holding, so its bounds are measured after recording
            // starts and the resolver sees an empty zone until then.
            if (holding) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .height(NcCommentComposerSpecs.VoiceOverlayZoneHeight)
                        .onGloballyPositioned { zoneBounds = it.boundsInParent() },
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The cancel zone is the left child, which matches the resolver's rule that
                    // positions left of the zone's centre mean Cancel.
                    VoiceZone("取消", target == NcCommentVoiceHoldTarget.Cancel, NcCommentComposerSpecs.VoiceOverlayCancelActive)
                    VoiceZone("转文字", target == NcCommentVoiceHoldTarget.ToText, colors.accent)
                }
            } else {
                // The collapse button only shows when not holding, so the panel cannot be closed
                // in the middle of a recording.
                TextButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd)) { Text("收起", color = colors.textSecondary) }
            }
            // This box's measured bounds become `holdBounds`, which the resolver checks first so
            // that movement on the button keeps recording.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(NcCommentComposerSpecs.VoiceOverlayHoldButtonHeight)
                    .clip(RoundedCornerShape(NcCommentComposerSpecs.VoiceHoldCornerRadius))
                    .background(if (holding) colors.voiceHoldActiveBackground else colors.voiceHoldBackground)
                    .onGloballyPositioned { holdBounds = it.boundsInParent() },
                contentAlignment = Alignment.Center,
            ) {
                // While holding, the label explains that releasing sends and sliding up to the
                // zones cancels or converts.
                Text(if (holding) "松开发送，上滑到上方区域取消或转文字" else "按住说话", color = colors.textPrimary, fontSize = 14.sp)
            }
        }
    }
}

/**
 * This is a RowScope extension so each zone can take equal weight; the two zones split the row in
 * halves with the 12dp gap between them. An active zone uses the given colour with white text, and
 * an inactive one uses a translucent grey with a slate label.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.VoiceZone(label: String, active: Boolean, activeColor: Color) {
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth()
            .height(NcCommentComposerSpecs.VoiceOverlayZoneHeight)
            .clip(RoundedCornerShape(NcCommentComposerSpecs.VoiceOverlayZoneCornerRadius))
            .background(if (active) activeColor else Color(0x14000000)),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = if (active) Color.White else Color(0xFF475569), fontSize = 14.sp)
    }
}

/**
 * A small dark circle with a close icon, used to remove both pending images and the pending voice
 * clip; the caller's modifier is applied before the fixed size.
 */
@Composable
private fun RemoveBadge(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier.size(18.dp).clip(CircleShape).background(Color(0x99000000)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(Icons.Filled.Close, contentDescription = "移除", tint = Color.White, modifier = Modifier.size(12.dp))
    }
}

/** @ 提及候选：昵称胶囊，点按选中。 */
@Composable
internal fun NcCommentMentionCandidateChip(
    candidate: NcCommentMentionCandidate,
    colors: NcCommentComposerColors,
    onClick: () -> Unit,
) {
    // The chip shows the nickname with an @ prefix; the click's effect on the text is entirely the
    // caller's `onClick`.
    Text(
        text = "@${candidate.nickname}",
        color = colors.accent,
        fontSize = 13.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(colors.inputBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
    )
}

/**
 * Above the upper zone's bottom edge the finger picks a zone by side: the left half cancels, the
 * right half converts to text. Anywhere lower keeps recording.
 */
internal fun resolveVoiceHoldTarget(position: Offset, holdButtonBounds: Rect?, upperZoneBounds: Rect): NcCommentVoiceHoldTarget = when {
    // The checks run in order, so being on the hold button wins even where it overlaps the zone.
    // With a zone from (0,0) to (400,60) and the button below it, (100,30) gives Cancel, (300,30)
    // gives ToText and (100,80) gives Record; points above the zone's top still pick by side,
    // because only the bottom edge is checked.
    holdButtonBounds?.contains(position) == true -> NcCommentVoiceHoldTarget.Record
    upperZoneBounds.isEmpty || position.y > upperZoneBounds.bottom -> NcCommentVoiceHoldTarget.Record
    position.x < upperZoneBounds.center.x -> NcCommentVoiceHoldTarget.Cancel
    else -> NcCommentVoiceHoldTarget.ToText
}

/** Closes the emoji panel and voice panel, opens the image source sheet and reports the overlay. */
internal fun openCommentImageSourceSheet(
    state: NcCommentComposerState,
    showEmojiPanel: MutableState<Boolean>,
    showCommentImageSourceSheet: MutableState<Boolean>,
    showReplaceVoiceWithImageDialog: MutableState<Boolean>,
    showVoiceOverlay: MutableState<Boolean>,
    onChildOverlayVisibleChanged: (Boolean) -> Unit,
) {
    // Both competing panels are cleared before the sheet flag is set, so the report that follows
    // sees only the sheet open.
    showEmojiPanel.value = false
    showVoiceOverlay.value = false
    showCommentImageSourceSheet.value = true
    syncChildOverlayVisible(
        onChildOverlayVisibleChanged, state, showEmojiPanel, showCommentImageSourceSheet,
        showReplaceVoiceWithImageDialog, showVoiceOverlay,
    )
}

/** Reports whether any child overlay of the composer is open. */
internal fun syncChildOverlayVisible(
    onChildOverlayVisibleChanged: (Boolean) -> Unit,
    state: NcCommentComposerState,
    showEmojiPanel: MutableState<Boolean>,
    showCommentImageSourceSheet: MutableState<Boolean>,
    showReplaceVoiceWithImageDialog: MutableState<Boolean>,
    showVoiceOverlay: MutableState<Boolean>,
) {
    // The result is true if a recording is running or any of the four overlay flags is set, and
    // false only when all are off. It is recomputed from scratch on each call, so repeated calls
    // with the same flags report the same value.
    onChildOverlayVisibleChanged(
        state.isRecordingVoice || showEmojiPanel.value || showCommentImageSourceSheet.value ||
            showReplaceVoiceWithImageDialog.value || showVoiceOverlay.value,
    )
}
