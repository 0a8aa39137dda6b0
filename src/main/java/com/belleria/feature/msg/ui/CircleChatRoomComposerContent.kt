/*
 * Draws the chat-tab composer of a circle chat room: a text input bar stacked above an attachment
 * panel, shown only while the active tab is Chat. All of its state comes from the caller as
 * Compose state objects (input text, panel visibility, mention sheet, camera capture), so what
 * happens here is flipping those flags and calling the view model or the media launcher. The
 * caller reacts to the changed flags. Typing one trailing "@" in a group may open the mention
 * sheet, and sending clears the input and closes the panel. The class is itself the composable,
 * run through its Function2 invoke.
 */
package com.belleria.feature.msg.ui

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.ChatRoomUiState
import com.belleria.feature.msg.GroupMentionTrigger
import kotlin.text.endsWith

/**
 * The MutableState fields are owned by the caller and shared with it, so every write made here is
 * what the caller observes. This class keeps no state of its own.
 */
internal class `CircleChatRoomComposerContent`(
    private val `activeTab`: androidx.compose.runtime.MutableState<CircleChatMainTab>,
    private val `showHostedGroupJiaoziOrb`: Boolean,
    private val `uiState`: androidx.compose.runtime.State<ChatRoomUiState>,
    private val `focusRequester`: androidx.compose.ui.focus.FocusRequester,
    private val `showAttachmentPanel`: androidx.compose.runtime.MutableState<Boolean>,
    private val `keyboardController`: androidx.compose.ui.platform.SoftwareKeyboardController?,
    private val `focusManager`: androidx.compose.ui.focus.FocusManager,
    private val `viewModel`: com.belleria.feature.msg.ChatRoomViewModel,
    private val `onTrackElementClick`: ((String) -> Unit)?,
    private val `currentMemberId`: String?,
    private val `loadPublishedBounties`: (suspend (
        bountyType: String,
        page: Int,
        size: Int,
    ) -> ChatAttachmentBountyPageResult)?,
    private val `bountyPickerState`: ChatAttachmentBountyPickerState,
    private val `loadSellingProducts`: (suspend (page: Int, size: Int) -> ChatAttachmentProductPageResult)?,
    private val `productPickerState`: ChatAttachmentProductPickerState,
    private val `resolveLocationPoi`: (suspend (ChatAttachmentLocationResolveRequest) -> ChatAttachmentLocationResolveResult)?,
    private val `locationPickerState`: ChatAttachmentLocationPickerState,
    private val `pickMediaLauncher`: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, android.net.Uri?>,
    private val `context`: android.content.Context,
    private val `showCameraCapture`: androidx.compose.runtime.MutableState<Boolean>,
    private val `isGroupHighEqStreaming`: androidx.compose.runtime.MutableState<Boolean>,
    private val `inputFieldValue`: androidx.compose.runtime.MutableState<TextFieldValue>,
    private val `showMentionSheet`: androidx.compose.runtime.MutableState<Boolean>,
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {
    // activeTab is read during composition, so switching to any other tab recomposes this lambda
    // to emit nothing at all, neither the bar nor the panel.
    private val content: @Composable () -> Unit = {
        if (activeTab.value == CircleChatMainTab.Chat) {
            androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .background(Color.White),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment = androidx.compose.ui.Alignment.Start,
            ) {
                // One flag gates both the plain mention control and the hosted mention control.
                // Both are disabled while a send is in progress or while a group stream is
                // running.
                val mentionsEnabled =
                    !uiState.value.isSending &&
                        !isGroupHighEqStreaming.value
                // Attach toggles the panel and also hides the keyboard and clears focus, so the
                // panel does not open under the soft keyboard. The mention button records a click
                // with the "CIRCLE" element id. It then toggles the hosted mention in the text
                // through toggleHostedGroupMentionInComposer, moves the cursor to the end and
                // brings back focus and the keyboard. The trailing-send and AI orb callbacks are
                // empty and their glows are off. The hosted badge is set only when
                // showHostedGroupJiaoziOrb is true.
                PrivateChatComposerBar(
                    value = inputFieldValue.value,
                    onValueChange = { updated ->
                        val prev = inputFieldValue.value.text
                        if (uiState.value.isGroup && updated.text.length == prev.length + 1 && updated.text.endsWith("@")) {
                            // Execution reaches this check only when exactly one character was
                            // added and the text now ends in "@". For example, "hi" becoming "hi@"
                            // qualifies. Pasting "a@" after "hi" does not, because the length
                            // grows by 2. A null result from triggerAtStartIndex means this "@"
                            // does not open the sheet.
                            if (GroupMentionTrigger.triggerAtStartIndex(updated.text) != null) {
                                // The sheet opens, but the "@" stays in the input, because the
                                // assignment below runs in every case.
                                showMentionSheet.value = true
                            }
                        }
                        inputFieldValue.value = updated
                    },
                    focusRequester = focusRequester,
                    actionTrailingSendGlow = false,
                    actionTrailingSendVisible = false,
                    actionTrailingBreathingGlow = false,
                    actionBusyGlow = false,
                    onActionSendClick = {},
                    onAiOrbClick = {},
                    onAiOrbLongPress = {},
                    onAttachClick = {
                        showAttachmentPanel.value = !showAttachmentPanel.value
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    },
                    onSendClick = {
                        val text = inputFieldValue.value.text
                        if (text.isNotBlank()) {
                            // Blank text such as "   " sends nothing and leaves both the input and
                            // the panel as they were. Non-blank text is passed as typed, without
                            // trimming.
                            showAttachmentPanel.value = false
                            viewModel.sendTextMessage(text)
                            // The text was read into a local before this reset, so clearing the
                            // field cannot change what was sent. The new value also puts the
                            // cursor at position 0.
                            inputFieldValue.value = TextFieldValue("")
                        }
                    },
                    onMentionClick = {
                        onTrackElementClick?.invoke(
                            groupComposerMentionElementId(
                                "CIRCLE",
                            ),
                        )
                        val toggledText =
                            toggleHostedGroupMentionInComposer(
                                inputText = inputFieldValue.value.text,
                                providerId = "CIRCLE",
                            )
                        inputFieldValue.value =
                            TextFieldValue(
                                text = toggledText,
                                selection = androidx.compose.ui.text.TextRange(toggledText.length),
                            )
                        focusRequester.requestFocus()
                        keyboardController?.show()
                    },
                    mentionsEnabled = mentionsEnabled,
                    mentionHostedBadge = if (showHostedGroupJiaoziOrb) "@\u4ea4\u5b50" else null,
                    modifier = androidx.compose.ui.Modifier.navigationBarsPadding(),
                    placeholder = "\u53d1\u9001\u6d88\u606f\u2026",
                    style = ChatComposerChrome.SocialLight,
                    hostedMentionEnabled = mentionsEnabled,
                    maxLines = 5,
                    hostedGroupProviderId = "CIRCLE",
                )
                // Visibility runs both ways. The panel reports its own open and close through
                // onVisibleChange into the same flag that the attach button toggles. The bounty,
                // product and location loaders are nullable and are passed into their configs
                // unchanged.
                ChatAttachmentPanel(
                    visible = showAttachmentPanel.value,
                    style = ChatAttachmentPanelVisualStyle.SocialLight,
                    bountyPickerConfig = ChatAttachmentBountyPickerConfig(
                        currentMemberId = currentMemberId,
                        loadPublishedBounties = loadPublishedBounties,
                    ),
                    bountyPickerState = bountyPickerState,
                    productPickerConfig = ChatAttachmentProductPickerConfig(
                        loadSellingProducts = loadSellingProducts,
                    ),
                    productPickerState = productPickerState,
                    locationPickerConfig = ChatAttachmentLocationPickerConfig(
                        resolveLocationPoi = resolveLocationPoi,
                    ),
                    locationPickerState = locationPickerState,
                    onVisibleChange = { visible ->
                        showAttachmentPanel.value = visible
                    },
                    onAction = { action ->
                        when (action) {
                            // The panel is closed before the system picker opens. The picker
                            // accepts images and videos, and its result goes to the callback that
                            // pickMediaLauncher was registered with.
                            ChatAttachmentAction.Gallery -> {
                                showAttachmentPanel.value = false
                                pickMediaLauncher.launch(
                                    androidx.activity.result.PickVisualMediaRequest(
                                        ActivityResultContracts.PickVisualMedia.ImageAndVideo,
                                    ),
                                )
                            }

                            ChatAttachmentAction.Camera -> {
                                showAttachmentPanel.value = false
                                // FEATURE_CAMERA_ANY is true when the device has any camera,
                                // whatever way it faces or if it is external. With no camera, a
                                // weak prompt is shown and capture is not opened.
                                val hasCamera = context.packageManager.hasSystemFeature(
                                    PackageManager.FEATURE_CAMERA_ANY,
                                )
                                if (hasCamera) {
                                    showCameraCapture.value = true
                                } else {
                                    NcWeakPrompt.show("\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u62cd\u7167")
                                }
                            }

                            // Location is a no-op in this handler.
                            ChatAttachmentAction.Location -> Unit
                        }
                    },
                    onRecordAction = { action ->
                        when (action) {
                            // Recording also only sets showCameraCapture after the same camera
                            // check, so it opens the same capture flag as the photo path. The only
                            // difference is the text of the prompt shown when there is no camera.
                            ChatAttachmentAction.Camera -> {
                                showAttachmentPanel.value = false
                                val hasCamera = context.packageManager.hasSystemFeature(
                                    PackageManager.FEATURE_CAMERA_ANY,
                                )
                                // Every action other than Camera falls to the else branch below
                                // and is ignored for recording.
                                if (hasCamera) {
                                    showCameraCapture.value = true
                                } else {
                                    NcWeakPrompt.show("\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u89c6\u9891\u5f55\u5236")
                                }
                            }

                            else -> Unit
                        }
                    },
                )
            }
        }
    }

    // A @Composable () -> Unit is compiled into a (Composer, Int) -> Unit function object, so the call is forwarded to it.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        (content as (androidx.compose.runtime.Composer, Int) -> Unit).invoke(composer, changed)
    }
}
