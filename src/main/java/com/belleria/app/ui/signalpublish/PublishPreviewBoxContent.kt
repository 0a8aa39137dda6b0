/*
 * Builds the scrollable body of the publish preview: the cover media area, the title and body
 * compose card, and, only while the body editor is not focused, the settings card. The class only
 * holds state holders and display strings from its host. Composition reads them, and the callbacks
 * it builds either change those holders or forward to the view model. The focus callbacks keep the
 * title, native-body and combined body-focus flags in step. The draft is flushed only when neither
 * editor keeps focus. Each picker button sets whether to insert at the end of the text and
 * snapshots the caret before the picker opens.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp

/** Scrollable content of the publish preview screen, hosted inside its BoxWithConstraints. */
internal class PublishPreviewBoxContent(
    val scroll: ScrollState,
    val uiState: State<SignalPublishUiState>,
    val bodyEditorFocused: MutableState<Boolean>,
    val remainingPhotoSlots: Int,
    val viewModel: SignalPublishViewModel,
    val context: Context,
    val bodyFocusRequester: FocusRequester,
    val keyboardController: SoftwareKeyboardController?,
    val locationDisplay: String,
    val visibilityDisplay: String,
    val circleDisplay: String,
    val activityDisplay: String,
    val showAlbumPicker: MutableState<Boolean>,
    val showAddMediaSheet: MutableState<Boolean>,
    val pendingBodyCaretOnFocus: MutableState<Int?>,
    val bodyPickerInsertPending: MutableState<Boolean>,
    val bodyLastCaret: MutableIntState,
    val bodyCaretSnapshot: MutableIntState,
    val showMentionPicker: MutableState<Boolean>,
    val mentionPickerAutoOpenedFromTyping: MutableState<Boolean>,
    val mentionInsertAtTail: MutableState<Boolean>,
    val showTopicPicker: MutableState<Boolean>,
    val topicPickerAutoOpenedFromTyping: MutableState<Boolean>,
    val topicInsertAtTail: MutableState<Boolean>,
    val titleEditorFocused: MutableState<Boolean>,
    val bodyNativeFocused: MutableState<Boolean>,
    val bodyActivityInsertAtTail: MutableState<Boolean>,
    val showBodyActivitySheet: MutableState<Boolean>,
    val showEditPoiDialog: MutableState<Boolean>,
    val showVisibilitySheet: MutableState<Boolean>,
    val showCircleSheet: MutableState<Boolean>,
    val showActivitySheet: MutableState<Boolean>,
) {
    // Takes the enclosing BoxWithConstraints scope so the editor height can be derived from the
    // box's maximum height, not from a fixed screen size.
    @Composable
    operator fun invoke(
        boxScope: BoxWithConstraintsScope,
    ) {
        // The IME bottom inset is read in pixels, and any value above zero counts as visible.
        // Reading it during composition makes this recompose when the keyboard appears or hides.
        val keyboardVisible = (WindowInsets.ime.getBottom(LocalDensity.current) > 0)
        // True only when the assistant flag is set and the description has visible text. For
        // example, a set flag with a description of "  " gives false. The value feeds both the AI
        // tag in the card and the height calculation.
        val titleFromAssistant = (uiState.value.descriptionGeneratedByAssistant &&
                uiState.value.editedDescription.isNotBlank())
        // While the body is being edited with the keyboard open, size the editor to the space left above it.
        val bodyHeight = if (bodyEditorFocused.value && keyboardVisible) {
            // This branch only runs while the body editor is focused, so the focused thumbnail
            // size is the one passed. The AI tag flag is passed so its space is included when
            // sizing against the viewport.
            SignalPublishPreviewSpecs.focusedBodyEditorHeight(
                scrollViewportHeight = (boxScope.maxHeight),
                thumbSize = (if (bodyEditorFocused.value) SignalPublishPreviewSpecs.mediaThumbSizeFocused else SignalPublishPreviewSpecs.mediaThumbSizeUnfocused),
                hasAiTag = (titleFromAssistant),
            )
        } else {
            // Used whenever the body is unfocused, and also when it is focused but the keyboard is
            // hidden.
            SignalPublishPreviewSpecs.bodyEditorDefaultMaxHeight
        }
        // Scrolling uses the ScrollState passed in, so the host shares the same scroll position as
        // this column.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(scroll),
            content = {
                val editedTitle = uiState.value.editedTitle
                val editedDescription = uiState.value.editedDescription
                val editedTags = uiState.value.editedTags
                PublishCoverMediaArea(
                    mediaUrls =
                        uiState.value.mediaUrls,
                    previewMediaIsVideo =
                        uiState.value.previewMediaIsVideo,
                    isUploading = uiState.value.isUploading,
                    slotsCapLocked = bodyEditorFocused.value,
                    onPhotosClick = remember(remainingPhotoSlots, viewModel) {
                        {
                            // The lambda is remembered keyed on the slot count and view model, so
                            // a new count rebuilds it. Otherwise it would keep launching the
                            // picker with the old limit.
                            launchAlbumImagePicker(
                                remainingPhotoSlots = (remainingPhotoSlots), viewModel = (viewModel), albumPickerShown = (showAlbumPicker),
                            )
                        }
                    },
                    onVideoClick = remember { { showAddMediaSheet.value = true } },
                    onRemovePreviewPhotoAt = remember(viewModel) {
                        { it ->
                            viewModel.removePreviewPhotoAt(it)
                        }
                    },
                    onRemovePreviewVideo = remember(viewModel) {
                        { viewModel.removePreviewVideo() }
                    },
                    onReorderMedia = remember(viewModel) {
                        { itemId, toIndex ->
                            viewModel.reorderMediaById(itemId, toIndex)
                        }
                    },
                    modifier = Modifier.padding(horizontal = SignalPublishPreviewSpecs.pagePaddingH)
                        .padding(top = SignalPublishPreviewSpecs.composeCardMarginTop),
                    mediaItems =
                        uiState.value.mediaItems,
                    onRetryFailedUpload = remember(viewModel) {
                        { it ->
                            viewModel.retryUpload(it)
                        }
                    },
                    capturedVideoUri =
                        uiState.value.capturedVideoUri,
                    previewVideoCoverUri =
                        uiState.value.capturedVideoCoverUri,
                    previewVideoUploadState =
                        uiState.value.previewVideoUploadState,
                    onRetryPreviewVideo =
                        remember(viewModel, context) {
                            { viewModel.retryPreviewVideo(context) }
                        },
                )
                SignalPublishPreviewComposeCard(
                    editedTitle = (editedTitle),
                    editedDescription = (editedDescription),
                    editedTags = (editedTags),
                    titleFromAssistant = (titleFromAssistant),
                    bodyFocusRequester = (bodyFocusRequester),
                    bodyEditorMaxHeight = (bodyHeight),
                    pendingBodyCaretOnFocus =
                        pendingBodyCaretOnFocus.value,
                    bodyPickerInsertPending =
                        bodyPickerInsertPending.value,
                    onPendingBodyCaretConsumed = remember {
                        {
                            // Both pending values are cleared together once the card has applied
                            // them, so the caret is not placed again on a later focus.
                            pendingBodyCaretOnFocus.value = null
                            bodyPickerInsertPending.value = false
                        }
                    },
                    onBodyCaretChanged = remember {
                        { caret ->
                            bodyLastCaret.intValue = caret
                        }
                    },
                    onTitleChange = remember(viewModel) {
                        { it ->
                            viewModel.updateEditedTitle(it)
                        }
                    },
                    onBodyValueChange = remember(viewModel, uiState) {
                        { newText, i ->
                            val prev = uiState.value.editedDescription
                            // The caret is stored before the view model update, so the auto-open
                            // check below and later picker snapshots see the newest position.
                            bodyLastCaret.intValue = i
                            // prev was read before this call, so it still holds the old
                            // description for the comparison below.
                            viewModel.updateDescription(newText)
                            // A change that only moves the caret, with the text unchanged, skips
                            // the auto-open check.
                            if (newText != prev) {
                                // Gets the new text and caret, plus every picker flag, so it can
                                // open the mention or topic picker and mark it as opened from
                                // typing.
                                maybeAutoOpenBodyPickersFromTyping(
                                    viewModel = (viewModel), bodyEditorFocused = (bodyEditorFocused), bodyLastCaret = (bodyLastCaret), uiState = (uiState), bodyCaretSnapshot = (bodyCaretSnapshot), showMentionPicker = (showMentionPicker), mentionPickerAutoOpenedFromTyping = (mentionPickerAutoOpenedFromTyping), mentionInsertAtTail = (mentionInsertAtTail),
                                    showTopicPicker = (showTopicPicker),
                                    topicPickerAutoOpenedFromTyping = (topicPickerAutoOpenedFromTyping),
                                    topicInsertAtTail = (topicInsertAtTail),
                                    newBody = (newText),
                                    caret = (i),
                                )
                            }
                        }
                    },
                    onTitleFocusChanged = remember(keyboardController, viewModel) {
                        { focused ->
                            titleEditorFocused.value = focused
                            // Title focus also sets the combined body-focus flag. That flag drives
                            // the focused height, hides the settings card and locks the media
                            // slots for either editor.
                            if (focused) {
                                bodyEditorFocused.value = true
                                keyboardController?.show()
                            } else if (!bodyNativeFocused.value) {
                                // When focus leaves the title for the body, the body already
                                // reports native focus, so no flush happens. The combined focus
                                // flag is not cleared here.
                                viewModel.flushDraftOnBlur()
                            }
                        }
                    },
                    onBodyFocusChanged = remember(keyboardController, viewModel) {
                        { it ->
                            bodyNativeFocused.value = it
                            // The body taking focus clears the title flag, so a later title blur
                            // cannot be mistaken for the title still holding focus.
                            if (it) {
                                bodyEditorFocused.value = true
                                titleEditorFocused.value = false
                                keyboardController?.show()
                            }
                            // Flushes only when neither editor holds focus. If the title has
                            // already reported focus, moving from body to title does not flush.
                            if (!it && !titleEditorFocused.value) {
                                viewModel.flushDraftOnBlur()
                            }
                        }
                    },
                    bodyEditorFocused =
                        bodyEditorFocused.value,
                    onBodyTopicClick = remember(uiState, viewModel) {
                        {
                            // A button press counts as a manual open, so the picker is not treated
                            // as opened by typing.
                            topicPickerAutoOpenedFromTyping.value = false
                            // Without body focus the picked item goes to the end of the text.
                            topicInsertAtTail.value = !bodyEditorFocused.value
                            // The caret is snapshotted before the picker takes focus. With tail
                            // insertion, the snapshot follows the tail setting instead of the last
                            // caret.
                            captureBodyCaretSnapshot(
                                bodyEditorFocused = (bodyEditorFocused), bodyLastCaret = (bodyLastCaret), uiState = (uiState), bodyCaretSnapshot = (bodyCaretSnapshot), insertAtTail = (topicInsertAtTail.value),
                            )
                            // The view model is prepared before the sheet flag is raised, so the
                            // sheet's first composition sees the picker state.
                            viewModel.openPublishTopicPicker()
                            showTopicPicker.value = true
                        }
                    },
                    onBodyMentionClick = remember(uiState, viewModel) {
                        {
                            // The mention button follows the same steps as the topic button: clear
                            // the auto-open mark, set tail insertion, snapshot the caret, prepare
                            // the view model, then show.
                            mentionPickerAutoOpenedFromTyping.value = false
                            mentionInsertAtTail.value = !bodyEditorFocused.value
                            captureBodyCaretSnapshot(
                                bodyEditorFocused = (bodyEditorFocused), bodyLastCaret = (bodyLastCaret), uiState = (uiState), bodyCaretSnapshot = (bodyCaretSnapshot), insertAtTail = (mentionInsertAtTail.value),
                            )
                            viewModel.openPublishMentionPicker()
                            showMentionPicker.value = true
                        }
                    },
                    onBodyActivityClick = remember(uiState, viewModel) {
                        {
                            // The activity picker has no opened-by-typing flag. Only tail
                            // insertion and the caret snapshot are set before it opens.
                            bodyActivityInsertAtTail.value = !bodyEditorFocused.value
                            captureBodyCaretSnapshot(
                                bodyEditorFocused = (bodyEditorFocused), bodyLastCaret = (bodyLastCaret), uiState = (uiState), bodyCaretSnapshot = (bodyCaretSnapshot), insertAtTail = (bodyActivityInsertAtTail.value),
                            )
                            viewModel.openPublishBodyActivityPicker()
                            showBodyActivitySheet.value = true
                        }
                    },
                    modifier = Modifier.padding(horizontal = SignalPublishPreviewSpecs.pagePaddingH)
                        .padding(top = 12.dp),
                )
                if (!bodyEditorFocused.value) {
                    // Composed only while neither editor has claimed focus. Each click here only
                    // sets one show flag to true, and nothing in this class sets those flags back
                    // to false.
                    SignalPublishPreviewSettingsCard(
                        locationDisplay = (locationDisplay),
                        visibilityDisplay = (visibilityDisplay),
                        circleDisplay = (circleDisplay),
                        activityDisplay = (activityDisplay),
                        onLocationClick = remember { { showEditPoiDialog.value = true } },
                        onVisibilityClick = remember { { showVisibilitySheet.value = true } },
                        onCircleClick = remember { { showCircleSheet.value = true } },
                        onActivityClick = remember { { showActivitySheet.value = true } },
                        modifier = Modifier.padding(horizontal = SignalPublishPreviewSpecs.pagePaddingH)
                            .padding(top = SignalPublishPreviewSpecs.settingsCardMarginTop)
                            .padding(bottom = 12.dp),
                    )
                }
            },
        )
    }
}
