/*
 * Renders the chat room's bottom input area: a quick-reply bar outside groups, then the composer
 * bar and the attachment panel beneath it. ChatRoomComposerContent creates no state of its own.
 * Every flag, the text field value and the AI job live in MutableState objects handed in by the
 * caller, so the callbacks here only flip those states and pass work on to ChatRoomViewModel, the
 * PTT recorder, the activity launchers or NexusImServicesRegistry. Typing, voice recording and AI
 * drafting each end by writing inputFieldValue or calling a model send method. canSend is
 * recomputed on each recomposition and gates quick replies, AI assist and the mention entry.
 */
package com.belleria.feature.msg.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.ChatRoomUiState
import com.belleria.feature.msg.ChatRoomViewModel
import com.belleria.feature.msg.GroupMentionTrigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads and writes the caller's states but never remembers anything itself, so building a fresh
 * instance on each recomposition loses nothing as long as the same state objects, launchers and
 * picker states are passed in again.
 */
private class ChatRoomComposerContent(
    private val model: ChatRoomViewModel,
    private val uiState: State<ChatRoomUiState>,
    private val isGroupHighEqStreaming: MutableState<Boolean>,
    private val isPrivateChat: Boolean,
    private val focusRequester: FocusRequester,
    private val isVoiceMode: MutableState<Boolean>,
    private val showAttachmentPanel: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val pttRecorder: PttWavRecorder,
    private val audioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val scope: CoroutineScope,
    private val composerPlaceholder: String,
    private val composerChrome: ChatComposerChrome,
    private val aiAssistDraftBuilder: StringBuilder,
    private val hostedGroupMentionLabel: String,
    private val onTrackElementClick: ((String) -> Unit)?,
    private val currentMemberId: String?,
    private val loadPublishedBounties: suspend (String, Int, Int) -> ChatAttachmentBountyPageResult,
    private val bountyPickerState: ChatAttachmentBountyPickerState,
    private val loadSellingProducts: suspend (Int, Int) -> ChatAttachmentProductPageResult,
    private val productPickerState: ChatAttachmentProductPickerState,
    private val resolveLocationPoi: suspend (ChatAttachmentLocationResolveRequest) -> ChatAttachmentLocationResolveResult,
    private val locationPickerState: ChatAttachmentLocationPickerState,
    private val pickMediaLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val context: Context,
    private val showCameraCapture: MutableState<Boolean>,
    private val isAiAssistStreaming: MutableState<Boolean>,
    private val inputFieldValue: MutableState<TextFieldValue>,
    private val isRecording: MutableState<Boolean>,
    private val isPttProcessing: MutableState<Boolean>,
    private val showMentionSheet: MutableState<Boolean>,
    private val audioGranted: MutableState<Boolean>,
    private val aiAssistJob: MutableState<Job?>,
) {
    // Declared as operator invoke so a constructed instance can be called like a composable
    // function.
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Example: a private chat with digitalAgentChatEnabled and isWaitingDigitalAgentReply
            // both true gives false. The same flags in a group still give true, because isGroup
            // makes the third term true and also satisfies the fourth without
            // canSendPrivateMessage.
            val canSend = !uiState.value.isSending
                && (!isGroupHighEqStreaming.value)
                && (!uiState.value.digitalAgentChatEnabled || uiState.value.isGroup || !uiState.value.isWaitingDigitalAgentReply)
                && (uiState.value.isGroup || uiState.value.canSendPrivateMessage)

            // The quick-reply bar exists only for non-group chats; a tap goes straight to
            // model.sendQuickReply, and the bar receives canSend so it can reflect whether sending
            // is allowed.
            if (!uiState.value.isGroup) {
                PrivateChatQuickReplyBar(
                    model.quickReplies,
                    { reply -> model.sendQuickReply(reply) },
                    Modifier.background(PrivateChatPageBackground),
                    canSend,
                )
            }

            // The white column keeps the composer and the attachment panel together, so the panel
            // opens directly under the bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White),
            ) {
                // The same bar serves groups and private chats; it is switched by isGroup through
                // isPrivateChat, maxLines (5 against 1) and managedGroupScope, which is null
                // outside groups.
                PrivateChatComposerBar(
                    value = inputFieldValue.value,
                    onValueChange = { nextValue ->
                        val previousLen = inputFieldValue.value.text.length
                        val nextLen = nextValue.text.length
                        // A single freshly typed '@' in a group opens the mention sheet.
                        if (uiState.value.isGroup && nextLen == previousLen + 1 && nextValue.text.endsWith("@")) {
                            // The length check limits this to one added character: going from "hi"
                            // to "hi@" qualifies, but pasting " @" onto "hi" (length +2) or
                            // deleting back to a trailing '@' does not. Even then, the sheet opens
                            // only if GroupMentionTrigger returns a position.
                            val atIndex = GroupMentionTrigger.triggerAtStartIndex(nextValue.text)
                            if (atIndex != null) {
                                showMentionSheet.value = true
                            }
                        }
                        inputFieldValue.value = nextValue
                    },
                    focusRequester = focusRequester,
                    isPrivateChat = !uiState.value.isGroup,
                    isVoiceMode = isVoiceMode.value,
                    isRecording = isRecording.value,
                    isTranscribing = isPttProcessing.value,
                    onToggleVoiceMode = {
                        isVoiceMode.value = !isVoiceMode.value
                        showAttachmentPanel.value = false
                        if (isVoiceMode.value) {
                            // Entering voice mode hides the keyboard and drops focus. Leaving it
                            // requests no focus back, and the attachment panel is closed in both
                            // directions.
                            keyboardController?.hide()
                            focusManager.clearFocus()
                        }
                    },
                    onPttPressStart = {
                        if (isPttProcessing.value || !audioGranted.value) {
                            // Without the audio permission, the press only launches the
                            // RECORD_AUDIO request and does not resume after a grant, so the user
                            // must press again. A press while a transcription is pending is
                            // ignored without a request.
                            if (!isPttProcessing.value) {
                                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                            }
                            return@PrivateChatComposerBar
                        }
                        val started = pttRecorder.start()
                        if (started) {
                            isRecording.value = true
                        } else {
                            // On a failed start, a prompt is shown through NcWeakPrompt and
                            // isRecording stays false, so the matching release does nothing.
                            NcWeakPrompt.show("\u5f55\u97f3\u542f\u52a8\u5931\u8d25")
                        }
                    },
                    onPttPressEnd = {
                        if (!isRecording.value) {
                            // A release with no active recording is ignored, for example after a
                            // failed start or a permission request.
                            return@PrivateChatComposerBar
                        }
                        isRecording.value = false
                        isPttProcessing.value = true
                        scope.launch {
                            // Stopping and reading the WAV and the transcription call both run on
                            // Dispatchers.IO. The state writes that follow run back on the scope's
                            // own context.
                            val result = withContext(Dispatchers.IO) {
                                pttRecorder.stopAndReadWav()
                            }
                            if (result == null) {
                                // A null recording just clears the processing flag, with no prompt
                                // and no send.
                                isPttProcessing.value = false
                                return@launch
                            }
                            val asrResult = withContext(Dispatchers.IO) {
                                // transcribePttSync returns a Result (unwrapped with getOrElse
                                // below) whose value carries the transcribed text and a media id.
                                NexusImServicesRegistry.getMediaBinder().transcribePttSync(result.bytes, result.format)
                            }
                            // The flag is cleared before the outcome is checked, so both success
                            // and failure re-enable the PTT button.
                            isPttProcessing.value = false
                            val ptt = asrResult.getOrElse { e ->
                                e.message?.let { NcWeakPrompt.show(it) }
                                // On failure, the exception message is shown when present and
                                // nothing is sent.
                                return@launch
                            }
                            // Sends the transcription together with the uploaded media id and the
                            // recorder's duration in milliseconds.
                            model.onPttTranscribedAndSend(ptt.transcribedText, ptt.mediaId, result.durationMs)
                        }
                    },
                    onToggleAttachmentPanel = {
                        showAttachmentPanel.value = !showAttachmentPanel.value
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    },
                    onSend = {
                        val text = inputFieldValue.value.text
                        if (text.isNotBlank()) {
                            // Blank text such as "   " is ignored and left in the field. Otherwise
                            // the panel closes, the text is sent as typed (untrimmed) and the
                            // field is emptied.
                            showAttachmentPanel.value = false
                            model.sendTextMessage(text)
                            inputFieldValue.value = TextFieldValue("")
                        }
                    },
                    onAiAssist = {
                        if (isPrivateChat && !isAiAssistStreaming.value && canSend) {
                            // Builds the recent turns from the current message list; an empty
                            // result shows a prompt and no request is made.
                            val turns = resolveChatHighEqReplyRecentTurns(uiState.value.messages)
                            if (turns.isEmpty()) {
                                NcWeakPrompt.show("\u6682\u65e0\u53ef\u7528\u804a\u5929\u8bb0\u5f55")
                            } else {
                                // Any job still recorded from an earlier run is cancelled before a
                                // new one replaces it.
                                aiAssistJob.value?.cancel()
                                // A blank title falls back to a fixed persona label.
                                val persona = uiState.value.title.ifBlank { "\u5bf9\u65b9" }
                                val payload = buildHighEqReplyPayload(
                                    conversationId = uiState.value.title,
                                    isGroup = false,
                                    personaLabel = persona,
                                    recentTurns = turns,
                                )
                                // The flags are set before launching: streaming=true blocks
                                // re-entry through the guard above, the builder and field are
                                // emptied so the draft replaces typed text, and voice mode is
                                // turned off so the field is visible.
                                isAiAssistStreaming.value = true
                                aiAssistDraftBuilder.clear()
                                inputFieldValue.value = TextFieldValue("")
                                isVoiceMode.value = false
                                // The job is stored so that a later AI-assist call can cancel it.
                                aiAssistJob.value = scope.launch {
                                    try {
                                        NexusImServicesRegistry.getAiMsgServiceBinder()
                                            .streamHighEqReplyDraft(payload)
                                            .collect { chunk ->
                                                aiAssistDraftBuilder.append(chunk)
                                                // Each chunk is appended and the whole accumulated
                                                // draft is written back. For example, "Hi" then "
                                                // there" shows "Hi there". The new value keeps
                                                // TextFieldValue's default selection rather than a
                                                // caret at the end of the text.
                                                inputFieldValue.value = TextFieldValue(aiAssistDraftBuilder.toString())
                                            }
                                    } catch (e: kotlinx.coroutines.CancellationException) {
                                        // Cancellation is rethrown so it propagates as normal
                                        // coroutine cancellation instead of being shown as an
                                        // error.
                                        throw e
                                    } catch (e: Exception) {
                                        // Other failures show the message when present; any draft
                                        // received so far stays in the field.
                                        e.message?.let { NcWeakPrompt.show(it) }
                                    } finally {
                                        // Runs on completion, on error and on cancellation alike,
                                        // so the streaming flag and the job reference are always
                                        // reset when the coroutine ends.
                                        isAiAssistStreaming.value = false
                                        aiAssistJob.value = null
                                    }
                                }
                            }
                        }
                    },
                    isHighEqReplyEnabled = isPrivateChat,
                    isHighEqReplyClickable = isPrivateChat && canSend,
                    isHighEqReplyStreaming = isAiAssistStreaming.value,
                    isHighEqReplyAvailable = canSend,
                    mentionEntryLabel = hostedGroupMentionLabel,
                    onMentionEntryClick = {
                        onTrackElementClick?.invoke(
                            groupComposerMentionElementId(uiState.value.managedGroupScope),
                        )
                        val next = toggleHostedGroupMentionInComposer(
                            inputText = inputFieldValue.value.text,
                            managedGroupScope = uiState.value.managedGroupScope,
                        )
                        inputFieldValue.value = TextFieldValue(
                            text = next,
                            selection = TextRange(next.length),
                        )
                        focusRequester.requestFocus()
                        keyboardController?.show()
                    },
                    isMentionEntryEnabled = canSend,
                    maxLines = if (uiState.value.isGroup) 5 else 1,
                    managedGroupScope = if (uiState.value.isGroup) uiState.value.managedGroupScope else null,
                    modifier = Modifier.navigationBarsPadding(),
                    placeholderText = composerPlaceholder,
                    composerChrome = composerChrome,
                )
                // The panel's visibility is driven by showAttachmentPanel, and onVisibleChange
                // writes it back, so the panel and the composer toggle share one source of truth.
                ChatAttachmentPanel(
                    visible = showAttachmentPanel.value,
                    visualStyle = if (!isPrivateChat && !uiState.value.isGroup) {
                        // The dark style is chosen only when the isPrivateChat constructor value
                        // is false and the chat is also not a group. Every other combination gets
                        // the light style.
                        ChatAttachmentPanelVisualStyle.ImStudioDark
                    } else {
                        ChatAttachmentPanelVisualStyle.SocialLight
                    },
                    bountyConfig = ChatAttachmentBountyPickerConfig(
                        currentMemberId = currentMemberId,
                        loadPublishedBounties = loadPublishedBounties,
                    ),
                    bountyPickerState = bountyPickerState,
                    productConfig = ChatAttachmentProductPickerConfig(
                        loadSellingProducts = loadSellingProducts,
                    ),
                    productPickerState = productPickerState,
                    locationConfig = ChatAttachmentLocationPickerConfig(
                        resolveLocationPoi = resolveLocationPoi,
                    ),
                    locationPickerState = locationPickerState,
                    onVisibleChange = { showAttachmentPanel.value = it },
                    onAttachmentAction = { action ->
                        when (action) {
                            ChatAttachmentAction.Gallery -> {
                                // The panel is closed before the system picker opens. The picker
                                // is limited to images and video, and its result goes to the
                                // caller's launcher callback.
                                showAttachmentPanel.value = false
                                pickMediaLauncher.launch(
                                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo),
                                )
                            }
                            ChatAttachmentAction.Location -> Unit
                            ChatAttachmentAction.Camera -> {
                                showAttachmentPanel.value = false
                                // FEATURE_CAMERA_ANY accepts any camera, front or external.
                                // Without one, a prompt is shown; otherwise showCameraCapture is
                                // raised for the caller to show capture.
                                val hasCamera = context.packageManager.hasSystemFeature(
                                    PackageManager.FEATURE_CAMERA_ANY,
                                )
                                if (!hasCamera) {
                                    NcWeakPrompt.show("\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u62cd\u7167")
                                } else {
                                    showCameraCapture.value = true
                                }
                            }
                        }
                    },
                    onBuiltinCameraAction = { action ->
                        if (action == ChatAttachmentAction.Camera) {
                            // Applies the same camera check to the panel's built-in camera entry
                            // with a different prompt string; any action other than Camera is
                            // ignored here.
                            showAttachmentPanel.value = false
                            val hasCamera = context.packageManager.hasSystemFeature(
                                PackageManager.FEATURE_CAMERA_ANY,
                            )
                            if (!hasCamera) {
                                NcWeakPrompt.show("\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u89c6\u9891\u5f55\u5236")
                            } else {
                                showCameraCapture.value = true
                            }
                        }
                    },
                )
            }
        }
    }
}
