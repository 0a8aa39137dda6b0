/*
 * Hosts the whole publish preview. It reads the view model's state, keeps screen-local flags for
 * every picker and for the body caret, and passes them to PublishPreviewBoxContent, which opens
 * pickers by setting those flags. Each picker is drawn at the end of the screen according to its
 * flag, and reports its result back into the view model. Picks that insert text into the body all
 * go through insertAtSnapshot, which uses the caret saved before the picker opened and then moves
 * focus back to the body. Once publishing succeeds, the editor is replaced by a done page.
 */
package com.belleria.app.ui.signalpublish

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.app.ui.signalpublish.components.AddMediaBottomSheet
import com.belleria.app.ui.signalpublish.components.AddMediaSheetMode
import com.belleria.app.ui.signalpublish.components.LocationPickerDraft
import com.belleria.app.ui.signalpublish.components.SignalPublishCirclePickerOverlay
import com.belleria.app.ui.signalpublish.components.SignalPublishLocationPickerOverlay
import com.belleria.app.ui.signalpublish.components.SignalPublishMentionPickerOverlay
import com.belleria.app.ui.signalpublish.components.SignalPublishTopicPickerOverlay
import com.belleria.app.ui.signalpublish.components.VisibilityBottomSheet
import com.belleria.app.ui.signalpublish.components.visibilityLabel
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcColors

/**
 * 发布预览：[PublishPreviewBoxContent]（媒体区、标题正文卡、设置卡）、底部发布，以及它打开的各个选择
 * （相册、添加媒体、@、#话题、&玩法、地点、可见范围、圈子、线下活动）；发布成功后「完成」回到探索页。
 */
@Composable
fun PublishPreviewScreen(
    viewModel: SignalPublishViewModel,
    onBack: () -> Unit,
    onFinishToExplore: () -> Unit,
) {
    // uiState is kept as a State so that helpers given it can read the latest value later, while
    // state is the value for this composition.
    val uiState = viewModel.uiState.collectAsState()
    val state by uiState
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val scroll = rememberScrollState()
    val bodyFocusRequester = remember { FocusRequester() }
    val bodyEditorFocused = remember { mutableStateOf(false) }
    val titleEditorFocused = remember { mutableStateOf(false) }
    val bodyNativeFocused = remember { mutableStateOf(false) }
    val pendingBodyCaretOnFocus = remember { mutableStateOf<Int?>(null) }
    val bodyPickerInsertPending = remember { mutableStateOf(false) }
    // Both carets start at the end of the current description, so a pick made before any typing
    // appends to the text.
    val bodyLastCaret = remember { mutableIntStateOf(state.editedDescription.length) }
    val bodyCaretSnapshot = remember { mutableIntStateOf(state.editedDescription.length) }
    val showAlbumPicker = remember { mutableStateOf(false) }
    val showAddMediaSheet = remember { mutableStateOf(false) }
    val showMentionPicker = remember { mutableStateOf(false) }
    val mentionAutoOpened = remember { mutableStateOf(false) }
    val mentionInsertAtTail = remember { mutableStateOf(false) }
    val showTopicPicker = remember { mutableStateOf(false) }
    val topicAutoOpened = remember { mutableStateOf(false) }
    val topicInsertAtTail = remember { mutableStateOf(false) }
    val bodyActivityInsertAtTail = remember { mutableStateOf(false) }
    val showBodyActivitySheet = remember { mutableStateOf(false) }
    val showEditPoiDialog = remember { mutableStateOf(false) }
    val showVisibilitySheet = remember { mutableStateOf(false) }
    val showCircleSheet = remember { mutableStateOf(false) }
    val showActivitySheet = remember { mutableStateOf(false) }
    // An insert goes at the snapshot caret; a picker opened by typing "#" or "@" first drops that
    // character. The body then gets focus back with the caret after the inserted text.
    val insertAtSnapshot: (autoOpened: Boolean, marker: Char, insert: (Int) -> Int) -> Unit = { autoOpened, marker, insert ->
        var at = bodyCaretSnapshot.intValue.coerceIn(0, state.editedDescription.length)
        val body = state.editedDescription
        if (autoOpened && at > 0 && body[at - 1] == marker) {
            // The marker is removed only when the picker was auto-opened and the character before
            // the snapshot is still that marker. Body activity picks pass autoOpened false, so
            // they never remove anything.
            viewModel.updateDescription(body.removeRange(at - 1, at))
            // Example: snapshot 4 in "hi #" becomes 3 once the "#" is gone, so the topic lands
            // where the "#" was. The caret that insert returns becomes both the last caret and the
            // caret applied on focus, and runCatching swallows a failed requestFocus.
            at -= 1
        }
        val caret = insert(at)
        bodyLastCaret.intValue = caret
        pendingBodyCaretOnFocus.value = caret
        bodyPickerInsertPending.value = true
        runCatching { bodyFocusRequester.requestFocus() }
    }
    // This launcher is started with VideoOnly from the add-media sheet. A null uri from a
    // cancelled pick is ignored.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) viewModel.setPreviewVideoFromAlbum(context, uri)
    }
    // After success only the done page is drawn, and returning early also skips every picker
    // below.
    if (state.phase == PublishPhase.Success) {
        Column(
            Modifier.fillMaxSize().background(Color.White).statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(if (state.isEditMode) "修改已保存" else "发布成功", fontWeight = FontWeight.SemiBold, color = NcColors.messageTitle)
            Spacer(Modifier.size(24.dp))
            Button(onClick = onFinishToExplore) { Text("完成") }
        }
        return
    }
    // imePadding keeps the content and the publish button above the keyboard.
    Column(Modifier.fillMaxSize().background(SignalPublishPreviewSpecs.pageBg).statusBarsPadding().navigationBarsPadding().imePadding()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            NcBackButton(onClick = onBack, tint = NcColors.messageTitle)
            Text(if (state.isEditMode) "编辑动态" else "发布动态", color = NcColors.messageTitle, fontWeight = FontWeight.SemiBold)
        }
        (state.publishMediaHint ?: state.previewMediaUploadMsg ?: state.polishError)?.let {
            // At most one message is shown, chosen in order: the publish media hint, then the
            // upload message, then the polish error.
            Text(it, color = NcColors.messageMeta, modifier = Modifier.padding(horizontal = 16.dp))
        }
        // weight(1f) gives the scrollable content all the height between the header row and the
        // publish button.
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
            // The settings texts are derived here. The circle text joins the group names, and when
            // there are none it shows a different label depending on whether "none" was chosen
            // explicitly. The activity text falls back to a default label.
            PublishPreviewBoxContent(
                scroll = scroll,
                uiState = uiState,
                bodyEditorFocused = bodyEditorFocused,
                remainingPhotoSlots = viewModel.remainingSignalPhotoSlots(),
                viewModel = viewModel,
                context = context,
                bodyFocusRequester = bodyFocusRequester,
                keyboardController = keyboardController,
                locationDisplay = when {
                    // A hidden location takes priority; otherwise the selected label is used, then
                    // the POI name, then the prompt text.
                    state.locationExplicitlyHidden -> "不显示位置"
                    else -> state.selectedLocationLabel.ifBlank { state.editedPoiName }.ifBlank { "添加地点" }
                },
                visibilityDisplay = visibilityLabel(state.visibility),
                circleDisplay = state.selectedCircles.joinToString("、") { it.groupName }
                    .ifBlank { if (state.circlesExplicitlyNone) "不关联" else "选择圈子" },
                activityDisplay = SignalPublishLinkedRefs.offlineActivitySettingsDisplayText(state.linkedRefs, "未选择活动"),
                showAlbumPicker = showAlbumPicker,
                showAddMediaSheet = showAddMediaSheet,
                pendingBodyCaretOnFocus = pendingBodyCaretOnFocus,
                bodyPickerInsertPending = bodyPickerInsertPending,
                bodyLastCaret = bodyLastCaret,
                bodyCaretSnapshot = bodyCaretSnapshot,
                showMentionPicker = showMentionPicker,
                mentionPickerAutoOpenedFromTyping = mentionAutoOpened,
                mentionInsertAtTail = mentionInsertAtTail,
                showTopicPicker = showTopicPicker,
                topicPickerAutoOpenedFromTyping = topicAutoOpened,
                topicInsertAtTail = topicInsertAtTail,
                titleEditorFocused = titleEditorFocused,
                bodyNativeFocused = bodyNativeFocused,
                bodyActivityInsertAtTail = bodyActivityInsertAtTail,
                showBodyActivitySheet = showBodyActivitySheet,
                showEditPoiDialog = showEditPoiDialog,
                showVisibilitySheet = showVisibilitySheet,
                showCircleSheet = showCircleSheet,
                showActivitySheet = showActivitySheet,
            ).invoke(this)
        }
        // Publishing is blocked both while a publish is running and while media is still
        // uploading.
        Button(
            onClick = { viewModel.publish() },
            enabled = !state.isPublishing && !state.isUploading,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        ) { Text(if (state.isPublishing) "发布中…" else if (state.isEditMode) "保存" else "发布") }
    }
    // maxSelect reads the view model's remaining photo slots on each composition.
    if (showAlbumPicker.value) {
        SignalPublishAlbumPicker(
            maxSelect = viewModel.remainingSignalPhotoSlots(),
            onDismiss = { showAlbumPicker.value = false },
            onPicked = { uris ->
                showAlbumPicker.value = false
                viewModel.appendPreviewPhotos(context, uris)
            },
        )
    }
    // The sheet offers both kinds of media. Images go through launchAlbumImagePicker with the
    // remaining slot count, and video goes through the system picker above.
    if (showAddMediaSheet.value) {
        AddMediaBottomSheet(
            mode = AddMediaSheetMode.Both,
            onDismiss = { showAddMediaSheet.value = false },
            onPickImages = { launchAlbumImagePicker(viewModel.remainingSignalPhotoSlots(), viewModel, showAlbumPicker) },
            onPickVideo = { videoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)) },
        )
    }
    // An empty selection inserts nothing. Otherwise topics go in at the snapshot, dropping a typed
    // "#" first if the picker was auto-opened.
    SignalPublishTopicPickerOverlay(
        visible = showTopicPicker.value,
        items = state.topicSearchSuggestions,
        onDismiss = { showTopicPicker.value = false },
        onSearch = viewModel::refreshTopicSearchSuggestions,
        onTopicsSelected = { items ->
            if (items.isNotEmpty()) insertAtSnapshot(topicAutoOpened.value, '#') { at -> viewModel.onTopicsSelected(items, at) }
        },
    )
    // Mentions follow the same insert path, with "@" as the marker.
    SignalPublishMentionPickerOverlay(
        visible = showMentionPicker.value,
        items = state.mentionSearchSuggestions,
        isLoading = state.mentionSearchLoading,
        onDismiss = { showMentionPicker.value = false },
        onSearch = viewModel::refreshMentionSearchSuggestions,
        onDone = { items ->
            if (items.isNotEmpty()) insertAtSnapshot(mentionAutoOpened.value, '@') { at -> viewModel.onMentionCandidatesSelected(items, at) }
        },
    )
    // A null pick only closes the sheet. A real pick passes the tail flag to the view model along
    // with the insert position.
    if (showBodyActivitySheet.value) {
        PublishBodyActivityPickerSheet(
            viewModel = viewModel,
            onDismiss = { showBodyActivitySheet.value = false },
            onPick = { item ->
                showBodyActivitySheet.value = false
                if (item != null) {
                    insertAtSnapshot(false, '&') { at -> viewModel.onBodyActivitySelected(item, at, bodyActivityInsertAtTail.value) }
                }
            },
        )
    }
    // This picker sets the post's linked activity instead of inserting text into the body.
    if (showActivitySheet.value) {
        PublishActivityPickerSheet(
            viewModel = viewModel,
            onDismiss = { showActivitySheet.value = false },
            onPick = { ref ->
                showActivitySheet.value = false
                viewModel.setLinkedActivityRef(ref)
            },
        )
    }
    if (showVisibilitySheet.value) {
        VisibilityBottomSheet(
            selected = state.visibility,
            onSelected = { v ->
                viewModel.updateVisibility(v)
                showVisibilitySheet.value = false
            },
            onDismiss = { showVisibilitySheet.value = false },
        )
    }
    // The effect leaves composition when the flag turns false, so each reopening of the picker
    // runs the preparation again.
    if (showEditPoiDialog.value) {
        // Opening the picker starts the nearby search once.
        androidx.compose.runtime.LaunchedEffect(Unit) { viewModel.preparePoiPicker() }
    }
    // onCommit maps the draft to the current city, a chosen POI, or, for anything else, a cleared
    // selection; the overlay closes in every case.
    SignalPublishLocationPickerOverlay(
        visible = showEditPoiDialog.value,
        editedPoiName = state.editedPoiName,
        selectedPoiItem = state.selectedPoiItem,
        currentCityLabel = state.currentCityLabel,
        nearbyItems = state.nearbyItems,
        nearbyLoading = state.isLoadingNearby,
        initialSearchQuery = state.poiPickerInitialQuery,
        locationExplicitlyHidden = state.locationExplicitlyHidden,
        location = state.location,
        cityResolvedCoordinate = state.cityResolvedCoordinate,
        onSearchQueryChange = viewModel::onPoiPickerSearchQuery,
        onCommit = { draft ->
            when (draft) {
                is LocationPickerDraft.CurrentCity -> viewModel.selectCurrentCityAsDefault()
                is LocationPickerDraft.Poi -> viewModel.selectPoiFromPicker(draft.item)
                else -> viewModel.clearPoiSelection()
            }
            showEditPoiDialog.value = false
        },
        onDismiss = { showEditPoiDialog.value = false },
    )
    // As with the location picker, each opening of the circle sheet loads the groups once.
    if (showCircleSheet.value) {
        androidx.compose.runtime.LaunchedEffect(Unit) { viewModel.loadImGroupsForCirclePicker() }
    }
    // Selected ids come from the chosen circles. Choosing none marks it explicitly, which switches
    // the settings text to the no-circle label.
    SignalPublishCirclePickerOverlay(
        visible = showCircleSheet.value,
        groups = state.imGroupPickerItems,
        selectedManagedGroupIds = state.selectedCircles.map { it.managedGroupId }.toSet(),
        isLoading = state.isLoadingImGroups,
        errorText = state.imGroupsLoadError,
        allowNone = true,
        onToggle = viewModel::toggleSignalCirclePick,
        onSelectNone = {
            viewModel.markCirclesExplicitlyNone()
            showCircleSheet.value = false
        },
        onDismiss = { showCircleSheet.value = false },
    )
    // This dialog is driven by view model state rather than a local flag, and every button ends in
    // a view model call.
    if (state.showDraftExitDialog) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissDraftExitDialog() },
            text = { Text("保存为草稿？") },
            confirmButton = { TextButton(onClick = { viewModel.confirmSaveDraftAndExit() }) { Text("保存") } },
            dismissButton = { TextButton(onClick = { viewModel.confirmDiscardAndExit() }) { Text("不保存") } },
        )
    }
}
