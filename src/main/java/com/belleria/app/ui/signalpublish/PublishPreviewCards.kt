/*
 * Builds the publish preview's content pieces: the media area, the title and body card, the
 * settings card with its rows, and helpers that record where a picker's insert lands in the body.
 * The media area either shows one video cover cell, or hands a photo row to
 * PublishCoverMediaBoxContent together with the drag state, a display copy of the item list and
 * holders for the latest values. Body pickers depend on a caret snapshot. captureBodyCaretSnapshot
 * or maybeAutoOpenBodyPickersFromTyping writes it before a picker opens, and the screen reads it
 * when the pick comes back.
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcFullscreenZoomableImagePreviewDialog
import com.belleria.core.ui.theme.NcColors
import java.util.UUID

/**
 * 发布页媒体区：视频时为封面格（上传中 / 失败重试 / 删除），否则为可拖动排序的照片行
 * （[PublishCoverMediaBoxContent]，单击或长按全屏预览）。[slotsCapLocked]（正在编辑文字）时缩略图缩小。
 */
@Composable
internal fun PublishCoverMediaArea(
    mediaUrls: List<String>,
    previewMediaIsVideo: Boolean,
    isUploading: Boolean,
    slotsCapLocked: Boolean,
    onPhotosClick: () -> Unit,
    onVideoClick: () -> Unit,
    onRemovePreviewPhotoAt: (Int) -> Unit,
    onRemovePreviewVideo: () -> Unit,
    onReorderMedia: (UUID, Int) -> Unit,
    modifier: Modifier = Modifier,
    mediaItems: List<PublishMediaItem>,
    onRetryFailedUpload: (UUID) -> Unit,
    capturedVideoUri: Uri?,
    previewVideoCoverUri: Uri?,
    previewVideoUploadState: PreviewVideoUploadState?,
    onRetryPreviewVideo: () -> Unit,
) {
    // Density converts the dp sizes below into the pixel values that the box content works with.
    val density = LocalDensity.current
    // rememberUpdatedState keeps one State object and switches its value between the focused and
    // unfocused thumb sizes. The children therefore read the current size through a State that
    // stays the same object.
    val activeThumbSize = rememberUpdatedState(
        if (slotsCapLocked) SignalPublishPreviewSpecs.mediaThumbSizeFocused else SignalPublishPreviewSpecs.mediaThumbSizeUnfocused,
    )
    Column(modifier) {
        // A preview video or a freshly captured video both take the single-cell path, and the
        // photo row below is not built in that case.
        if (previewMediaIsVideo || capturedVideoUri != null) {
            // The cover is chosen in order: the video cover uri, then the first media url, then
            // the captured video uri.
            val cover: Any = previewVideoCoverUri ?: mediaUrls.firstOrNull() ?: capturedVideoUri ?: ""
            LazyRow {
                item {
                    // With an upload state the cell is built by PublishCoverItemContent, which
                    // also gets the retry callback; without one a plain video thumb is drawn with
                    // the same remove and retry callbacks.
                    if (previewVideoUploadState != null) {
                        PublishCoverItemContent(cover, onRemovePreviewVideo, previewVideoUploadState, onRetryPreviewVideo, activeThumbSize).invoke(this)
                    } else {
                        SignalPublishPreviewVideoThumb(cover, activeThumbSize.value, onRemovePreviewVideo, true, false, false, onRetryPreviewVideo)
                    }
                }
            }
            // Returning here means the photo-row state below is never remembered while a video is
            // shown.
            return@Column
        }
        // Edit mode without local items shows the already uploaded urls.
        val items = remember(mediaItems, mediaUrls) {
            // Keying on both lists means the synthesized Completed items are rebuilt only when
            // mediaItems or mediaUrls changes.
            mediaItems.ifEmpty {
                mediaUrls.map { PublishMediaItem(localPath = "", localDataBytes = 0, remoteUrl = it, status = PublishMediaItem.Status.Completed, progress = 1f) }
            }
        }
        val photoScrollState = rememberScrollState()
        // These four values are the ones resetPhotoDragState clears together when a drag ends or
        // is cancelled.
        val draggedItemId = remember { mutableStateOf<UUID?>(null) }
        val dragPointerOffset = remember { mutableStateOf(Offset.Zero) }
        val dragRawOffsetX = remember { mutableFloatStateOf(0f) }
        val dragBaseOffsetX = remember { mutableFloatStateOf(0f) }
        // A non-null value opens the fullscreen dialog below at that position in the displayed
        // order.
        val fullscreenPreviewIndex = remember { mutableStateOf<Int?>(null) }
        // The list is seeded once from items. Afterwards the effect below writes it, and the box
        // content, which receives it, can also write it.
        val displayMediaItems = remember { mutableStateOf(items) }
        // The shown order follows the view model except while a photo is being dragged.
        LaunchedEffect(items) { if (draggedItemId.value == null) displayMediaItems.value = items }
        // These holders let code that captured them once still read the current drag id, scroll
        // offset and both lists.
        val latestDraggedId = rememberUpdatedState(draggedItemId.value)
        val latestScrollOffset = rememberUpdatedState(photoScrollState.value)
        val latestDisplayItems = rememberUpdatedState(displayMediaItems.value)
        val latestMediaItems = rememberUpdatedState(items)
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // Pixel sizes are recomputed on every composition. itemSizePx is one thumb plus the
            // row gap, which is the per-cell step. Reordering is offered only when nothing is
            // uploading and at least two items are shown.
            PublishCoverMediaBoxContent(
                density = density,
                edgeScrollZonePx = with(density) { 48.dp.toPx() },
                photoScrollState = photoScrollState,
                edgeAutoScrollStepPx = with(density) { 8.dp.toPx() },
                canReorderPhotos = !isUploading && displayMediaItems.value.size > 1,
                itemSizePx = with(density) { (activeThumbSize.value + SignalPublishPreviewSpecs.mediaRowGap).toPx() },
                isUploading = isUploading,
                latestDraggedId = latestDraggedId,
                latestScrollOffset = latestScrollOffset,
                latestDisplayItems = latestDisplayItems,
                latestMediaItems = latestMediaItems,
                onReorderPhotos = onReorderMedia,
                draggedItemId = draggedItemId,
                dragPointerOffset = dragPointerOffset,
                activeThumbSize = activeThumbSize,
                fullscreenPreviewIndex = fullscreenPreviewIndex,
                dragRawOffsetX = dragRawOffsetX,
                dragBaseOffsetX = dragBaseOffsetX,
                displayMediaItems = displayMediaItems,
                thumbSizePx = with(density) { activeThumbSize.value.toPx() },
                // With no media yet the add tile offers photo or video; afterwards only photos.
                onPickPhotos = if (displayMediaItems.value.isEmpty()) onVideoClick else onPhotosClick,
                onRemovePhotoAt = onRemovePreviewPhotoAt,
                onRetryUpload = onRetryFailedUpload,
            ).invoke(this)
        }
        // Ready items are shown by their remote url and other items by their local file path, so
        // photos that are still uploading can be previewed too.
        fullscreenPreviewIndex.value?.let { index ->
            NcFullscreenZoomableImagePreviewDialog(
                urls = displayMediaItems.value.map { if (it.isReady) it.remoteUrl.orEmpty() else "file://${it.localPath}" },
                initialIndex = index,
                onDismiss = { fullscreenPreviewIndex.value = null },
            )
        }
    }
}

/** 标题 + 正文 + 插入芯片的白底圆角卡片（内容即 [SignalPublishPreviewComposeCardContent]）。 */
@Composable
internal fun SignalPublishPreviewComposeCard(
    editedTitle: String,
    editedDescription: String,
    editedTags: List<String>,
    titleFromAssistant: Boolean,
    bodyFocusRequester: FocusRequester,
    bodyEditorMaxHeight: Dp,
    pendingBodyCaretOnFocus: Int?,
    bodyPickerInsertPending: Boolean,
    onPendingBodyCaretConsumed: () -> Unit,
    onBodyCaretChanged: (Int) -> Unit,
    onTitleChange: (String) -> Unit,
    onBodyValueChange: (String, Int) -> Unit,
    onTitleFocusChanged: (Boolean) -> Unit,
    onBodyFocusChanged: (Boolean) -> Unit,
    bodyEditorFocused: Boolean,
    onBodyTopicClick: () -> Unit,
    onBodyMentionClick: () -> Unit,
    onBodyActivityClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same shape is used for clip, background and border, so the border follows the rounded
    // corners.
    val shape = RoundedCornerShape(SignalPublishPreviewSpecs.composeCardRadius)
    Column(
        modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White)
            .border(SignalPublishPreviewSpecs.composeCardBorder, SignalPublishPreviewSpecs.divider, shape)
            .padding(
                start = SignalPublishPreviewSpecs.composeCardPaddingStart,
                top = SignalPublishPreviewSpecs.composeCardPaddingTop,
                end = SignalPublishPreviewSpecs.composeCardPaddingEnd,
                bottom = SignalPublishPreviewSpecs.composeCardPaddingBottom,
            ),
    ) {
        // onDescriptionChange maps a missing caret to the end of the text, so onBodyValueChange
        // always gets a caret. For example, text "ab" with a null caret passes 2.
        with(
            SignalPublishPreviewComposeCardContent(
                showAssistantDescriptionTag = titleFromAssistant,
                title = editedTitle,
                onTitleChange = onTitleChange,
                onTitleFocusChanged = onTitleFocusChanged,
                bodyFocusRequester = bodyFocusRequester,
                description = editedDescription,
                editedTags = editedTags,
                onDescriptionChange = { text, caret -> onBodyValueChange(text, caret ?: text.length) },
                onBodyFocusChanged = onBodyFocusChanged,
                onCaretChange = onBodyCaretChanged,
                isBodyFocused = bodyEditorFocused,
                focusedBodyMaxHeight = bodyEditorMaxHeight,
                pendingCaretOnFocus = pendingBodyCaretOnFocus,
                skipEndCaretOnFocus = bodyPickerInsertPending,
                onPendingCaretConsumed = onPendingBodyCaretConsumed,
                onMentionChipClick = onBodyMentionClick,
                onTopicChipClick = onBodyTopicClick,
                onActivityChipClick = onBodyActivityClick,
            ),
        ) { invoke() }
    }
}

/** 设置卡：地点、谁可以看、圈子、线下活动，各一行，点开对应选择。 */
@Composable
internal fun SignalPublishPreviewSettingsCard(
    locationDisplay: String,
    visibilityDisplay: String,
    circleDisplay: String,
    activityDisplay: String,
    onLocationClick: () -> Unit,
    onVisibilityClick: () -> Unit,
    onCircleClick: () -> Unit,
    onActivityClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only half the spec's vertical padding is applied around the rows, because each row adds 12dp
    // above and below itself.
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(SignalPublishPreviewSpecs.settingsCardRadius))
            .background(Color.White)
            .padding(horizontal = SignalPublishPreviewSpecs.settingsCardPaddingH, vertical = SignalPublishPreviewSpecs.settingsCardPaddingV / 2),
    ) {
        PublishPreviewSettingRow("地点", locationDisplay, onLocationClick)
        PublishPreviewSettingRow("谁可以看", visibilityDisplay, onVisibilityClick)
        PublishPreviewSettingRow("圈子", circleDisplay, onCircleClick)
        PublishPreviewSettingRow("活动", activityDisplay, onActivityClick)
    }
}

/**
 * One tappable row. The label takes the remaining width, the value is kept to one line, and an
 * arrow follows it.
 */
@Composable
internal fun PublishPreviewSettingRow(label: String, value: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = NcColors.messageTitle, modifier = Modifier.weight(1f))
        Text(value, color = NcColors.messageMeta, maxLines = 1)
        Text(" ›", color = NcColors.messageMeta)
    }
}

/** 打开选择前记下插入位置：插到末尾时为正文长度，否则为最近的光标位置。 */
internal fun captureBodyCaretSnapshot(
    bodyEditorFocused: MutableState<Boolean>,
    bodyLastCaret: MutableIntState,
    uiState: State<SignalPublishUiState>,
    bodyCaretSnapshot: MutableIntState,
    insertAtTail: Boolean,
) {
    // Example: with a body length of 10, the editor focused, no tail insert and a last caret of
    // 15, the snapshot is 10. When the editor is unfocused the snapshot is 10 regardless of the
    // caret.
    val length = uiState.value.editedDescription.length
    bodyCaretSnapshot.intValue = if (insertAtTail || !bodyEditorFocused.value) length else bodyLastCaret.intValue.coerceIn(0, length)
}

/**
 * 正文里刚输入「#」或「@」（光标前一个字符）时自动打开话题 / @ 选择，插入位置为该字符处；
 * 选中后由调用方去掉这个字符再插入。
 */
internal fun maybeAutoOpenBodyPickersFromTyping(
    viewModel: SignalPublishViewModel,
    bodyEditorFocused: MutableState<Boolean>,
    bodyLastCaret: MutableIntState,
    uiState: State<SignalPublishUiState>,
    bodyCaretSnapshot: MutableIntState,
    showMentionPicker: MutableState<Boolean>,
    mentionPickerAutoOpenedFromTyping: MutableState<Boolean>,
    mentionInsertAtTail: MutableState<Boolean>,
    showTopicPicker: MutableState<Boolean>,
    topicPickerAutoOpenedFromTyping: MutableState<Boolean>,
    topicInsertAtTail: MutableState<Boolean>,
    newBody: String,
    caret: Int,
) {
    // Nothing opens unless the body editor is focused and a character sits before the caret. Caret
    // 0, or a caret past the text, returns before bodyLastCaret is updated.
    if (!bodyEditorFocused.value || caret <= 0 || caret > newBody.length) return
    // Only the character just before the caret is checked. For example, body "hi #" with caret 4
    // opens the topic picker with snapshot 4, just past the "#".
    when (newBody[caret - 1]) {
        '#' -> {
            // The auto-opened flag tells the insert step to drop this "#" before inserting, and
            // the tail flag is cleared so the snapshot position is used.
            topicPickerAutoOpenedFromTyping.value = true
            topicInsertAtTail.value = false
            // The snapshot is written before the picker is shown, so the caret the insert reads is
            // this one.
            bodyCaretSnapshot.intValue = caret
            viewModel.openPublishTopicPicker()
            showTopicPicker.value = true
        }
        '@' -> {
            mentionPickerAutoOpenedFromTyping.value = true
            mentionInsertAtTail.value = false
            bodyCaretSnapshot.intValue = caret
            viewModel.openPublishMentionPicker()
            showMentionPicker.value = true
        }
    }
    // This also runs for any other character, which keeps the last caret current for
    // captureBodyCaretSnapshot.
    bodyLastCaret.intValue = caret
}

/** 打开正文「&玩法」选择：清掉上次的选择错误（列表由选择面板自己加载）。 */
internal fun SignalPublishViewModel.openPublishBodyActivityPicker() {
    // Only the error field is reset; the rest of the UI state is copied unchanged.
    _uiState.value = _uiState.value.copy(activityPickerError = null)
}
