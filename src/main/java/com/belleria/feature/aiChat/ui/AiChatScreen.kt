/*
 * Hosts the assistant chat screen and wires it to AiChatViewModel. The view model's state is
 * collected here. Small MutableState holders for flags, measured rects, coordinates and the input
 * bar height are remembered here and passed by reference to AiChatScreenLayout. The layout writes
 * them, and this function reads some back, for instance to hide the quick actions while recording.
 * AiChatScreenLayout returns the screen as a function of PaddingValues that is called inside a
 * padded Box, and the image source, assistant switch, image preview and reminder dialogs are drawn
 * after it, each only while its state asks for it. The view model's listening, heartbeat and
 * foreground flag follow the composition's lifetime.
 */
package com.belleria.feature.aiChat.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.belleria.core.common.integration.SystemAlarmManager
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatAgentMode
import com.belleria.feature.aiChat.AiChatSuggestionAction
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.window.Dialog
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import dev.chrisbanes.haze.HazeState
import java.io.File
import kotlinx.coroutines.launch

/**
 * The AI assistant chat. It holds the screen's state (the composer, the voice note recorder, the
 * measured positions, the sheets and dialogs) and lays the screen out through [AiChatScreenLayout]:
 * the top bar or sheet header, the conversation with its cards, the quick actions and the
 * composer. The first send of a launch asks for location once when it is not granted. Album and
 * camera photos are uploaded before they are sent. A reminder the agent proposes is confirmed or
 * cancelled in a dialog; a confirmed one is set as a system alarm.
 */
@Composable
fun AiChatScreen(
    viewModel: AiChatViewModel,
    isFullScreen: Boolean = false,
    homeVisualStyle: AiChatHomeVisualStyle = AiChatHomeVisualStyle.Dark,
    rhythmEnabled: Boolean = false,
    onNavigateBack: () -> Unit = {},
    onNavigateToVoiceCall: () -> Unit = {},
    voiceCallPresentation: JiaoziVoiceCallPresentation? = null,
    onVoiceMuteToggle: () -> Unit = {},
    onVoiceHangup: () -> Unit = {},
    voiceCallUiState: VoiceCallUiState? = null,
    isLumiVoiceAwaitingDiscussEreply: Boolean = false,
    onClearMessagesRequest: () -> Unit = {},
    composerBottomInset: Dp = 0.dp,
    scaffoldStartContentPadding: Dp = 0.dp,
    topSafeAreaInset: Dp = 0.dp,
    onHeaderBack: (() -> Unit)? = null,
    hideHeaderBackButton: Boolean = false,
    headerBackUsesCloseGlyph: Boolean = false,
    forceMorphingAvatarAnimation: Boolean = false,
    hasCheckedLocationOnFirstSendThisLaunch: () -> Boolean = { true },
    onShowLocationPermissionDialog: () -> Unit = {},
    onHasCheckedLocationOnFirstSendThisLaunchChanged: () -> Unit = {},
    onNavigateToGoodsDetail: (String, Int) -> Unit = { _, _ -> },
    onNavigateToSignalActivity: (String) -> Unit = {},
    onNavigateToSignalDetail: (String) -> Unit = {},
    onNavigateToSignalPerson: (String) -> Unit = {},
    onNavigateToSignalCircle: (String, String) -> Unit = { _, _ -> },
    onNavigateToFlightDetail: (AiChatFlightDetailTarget) -> Unit = {},
    onOrderCardDetailClick: (String) -> Unit = {},
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit = {},
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState? = CheckoutPreviewNoOp,
    checkoutCardStateRefresh: Any? = null,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit = {},
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String?) -> Unit = { _, _ -> },
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit = { _, _ -> },
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long?) -> Unit = { _, _ -> },
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit = { _, _ -> },
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit = { _, _ -> },
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit = { _, _ -> },
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit = { _, _, _ -> },
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit = { _, _ -> },
    onNavigateToExploreCircleHome: () -> Unit = {},
    onNavigateToVision: () -> Unit = {},
    onNotificationClick: () -> Unit = {},
    onOpenWelfareCenter: () -> Unit = {},
    onNavigateToCart: () -> Unit = {},
    onNavigateToProfile: () -> Unit = {},
    onNavigateToMemberGift: () -> Unit = {},
    onNavigateToMsg: () -> Unit = {},
    onOpenNexusDrawer: (() -> Unit)? = null,
    homeAgentLevel: Int? = null,
    homeAgentLevelProgressPercent: Int? = null,
    homeAgentXpInLevel: Int? = null,
    homeAgentXpToNextLevel: Int? = null,
    homeTaskSummaryWindowStartAt: Long? = null,
    homeTaskSummaryScheduledTasks: List<HomeTaskSummaryTaskItem> = emptyList(),
    homeTaskSummaryProbeTasks: List<HomeTaskSummaryTaskItem> = emptyList(),
    onHomeTaskSummarySectionClick: (HomeTaskSummarySectionClick) -> Unit = {},
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The State
    // itself goes to the layout as uiState, so the layout can read fresh values on its own.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    // Reading value here makes this function recompose on every new state, and every derived value
    // below comes from this snapshot.
    val state = uiState.value
    val context = LocalContext.current
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Scroll position of the conversation list.
    val listState = rememberLazyListState()
    // A separate state for the horizontal quick action row, so scrolling that row never moves the
    // conversation.
    val quickActionRowState = rememberLazyListState()
    // Remembered with no key and not saved: the composer's text and staged images last across
    // recompositions, but not once this screen leaves the composition.
    val composerState = remember { AiChatComposerState() }
    val scope = rememberCoroutineScope()
    // The picker hands back null when the user backs out, and then nothing is staged. Staging runs
    // in the composition's scope, so it is cancelled if the screen leaves the composition first.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { pickImageStaging(uri, viewModel, context, composerState) }
    }
    // Holds the temp file between launching the camera and its result. It uses plain remember, so
    // it does not survive the activity being recreated while the camera is open.
    var cameraFile by remember { mutableStateOf<File?>(null) }
    // saved is false when the user cancels the camera; only a saved photo with a known file is
    // uploaded, by its absolute path.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = cameraFile
        if (saved && file != null) scope.launch { uploadCameraPhoto(viewModel, file.absolutePath, composerState) }
    }
    // Each call makes a new temp file under cacheDir and records it before launching.
    // getUriForFile throws if no FileProvider with the authority packageName + ".fileprovider"
    // covers the cache directory, so that authority has to match the manifest.
    val openCamera = {
        val file = File.createTempFile("aichat_camera_", ".jpg", context.cacheDir)
        cameraFile = file
        takePicture.launch(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
    }
    // On a grant the camera opens at once; a denial does nothing, and the user has to open the
    // image source dialog again.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) openCamera()
    }
    // Recreated only when the context changes; the DisposableEffect below is keyed on the
    // recorder, so the old recorder's effect is disposed first.
    val recorder = remember(context) { PttWavRecorder(context) }
    // Leaving the screen cancels a recording in progress.
    DisposableEffect(recorder) { PttRecorderDisposable(recorder) }
    // The result is ignored here; the launcher is handed to the layout, which asks for the
    // microphone through it.
    val audioPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // These flags are passed as MutableState objects rather than values, so AiChatScreenLayout can
    // set them and this function sees the change on its next composition.
    val isPttProcessing = remember { mutableStateOf(false) }
    val isVoiceRecording = remember { mutableStateOf(false) }
    val isVoiceCancelPending = remember { mutableStateOf(false) }
    val showTransformSkillSheet = remember { mutableStateOf(false) }
    val showImageUploadSourceSheet = remember { mutableStateOf(false) }
    val showCommunityQuickActionTip = remember { mutableStateOf(false) }
    val showFlightQuickActionTip = remember { mutableStateOf(false) }
    val communityQuickScrollTick = remember { mutableStateOf(0) }
    // Layout coordinates and rects start as null and stay null until the layout measures the
    // matching element.
    val quickActionViewportCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val communityQuickActionCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val homeQuickGroupRect = remember { mutableStateOf<Rect?>(null) }
    val homeCommunityRect = remember { mutableStateOf<Rect?>(null) }
    val homePhoneRect = remember { mutableStateOf<Rect?>(null) }
    // Measured input bar height in pixels, 0 before the first measure. It is converted to dp for
    // inputBarHeight below; for example, 168px at density 3 gives 56dp.
    val inputBarHeightPx = remember { mutableIntStateOf(0) }
    val inputFocused = remember { mutableStateOf(false) }
    // A non-null path or URL opens the preview dialog at the end; openImagePreview sets it, and
    // closing the dialog clears it.
    var previewImage by remember { mutableStateOf<String?>(null) }
    // Created for every style but handed to the layout only for Lumi; other styles get null.
    val hazeState = remember { HazeState() }
    // Anything but full screen is laid out as a sheet.
    val sheetMode = !isFullScreen
    val isLumi = homeVisualStyle == AiChatHomeVisualStyle.Lumi

    // Keyed on the view model: listening, heartbeat and the foreground flag start in that order
    // and stop in reverse order on dispose. Passing a new view model disposes the old one before
    // the new one starts.
    DisposableEffect(viewModel) {
        viewModel.startListening()
        viewModel.startHeartbeat()
        viewModel.setAppForeground(true)
        onDispose {
            viewModel.setAppForeground(false)
            viewModel.stopHeartbeat()
            viewModel.stopListening()
        }
    }
    // Suggestions and transform skills load once per view model, not on each recomposition.
    LaunchedEffect(viewModel) {
        viewModel.loadSuggestions()
        viewModel.refreshTransformSkills()
    }

    // The hero shows only in full screen with the Lumi style, while it is not collapsed and no
    // message is the user's. For example, after the first send a user message exists, and the hero
    // goes away even if it was never collapsed.
    val showHomeHero = !sheetMode && isLumi && !state.isHomeHeroCollapsed && state.messages.none { it.isMe }
    // Null until the assistant has replied; hasAssistantMessage is built from it.
    val lastAssistantMessage = state.messages.lastOrNull { !it.isMe }
    // The status bar's top inset. In full screen the list's top inset is the larger of this and
    // topSafeAreaInset, plus 88dp; for example, 24dp and 32dp give 120dp. A sheet uses
    // topSafeAreaInset alone.
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // Builds the screen as a function of PaddingValues. A retried reply is found by id, and the
    // last user message before it is sent again; for [user A, assistant, user B, failed reply] it
    // resends B, and an id that is not in the list searches the whole list. A task summary start
    // passed in wins over the view model's pending one, and the summary hero shows when either
    // exists. Quick actions show only with suggestions, no input focus and no recording.
    val screen = AiChatScreenLayout(
        sheetMode = sheetMode,
        visualStyle = homeVisualStyle,
        lumiHomeHazeState = if (isLumi) hazeState else null,
        homeAgentLevel = homeAgentLevel,
        homeAgentLevelProgressPercent = homeAgentLevelProgressPercent,
        homeAgentXpInLevel = homeAgentXpInLevel,
        homeAgentXpToNextLevel = homeAgentXpToNextLevel,
        defaultTransformSkillAvatarUrl = "",
        showTransformSkillSheet = showTransformSkillSheet,
        viewModel = viewModel,
        onOpenTransformSkill = {},
        onNotificationClick = onNotificationClick,
        onOpenWelfareCenter = onOpenWelfareCenter,
        onNavigateToCart = onNavigateToCart,
        scanLauncher = null,
        focusManager = focusManager,
        onOpenNexusDrawer = onOpenNexusDrawer,
        onNavigateToProfile = onNavigateToProfile,
        onNavigateToMemberGift = onNavigateToMemberGift,
        onNavigateToMsg = onNavigateToMsg,
        hasAssistantMessage = lastAssistantMessage != null,
        sheetHeaderTopInset = topSafeAreaInset,
        onSheetClose = { (onHeaderBack ?: onNavigateBack).invoke() },
        // Only the Lumi sheet draws a header (with its close button); the list reserves its height.
        sheetHeaderInset = if (isLumi) topSafeAreaInset + 48.dp else topSafeAreaInset,
        inputBarHeight = with(density) { inputBarHeightPx.intValue.toDp() },
        firstOpenGuideStep = -1,
        onFirstOpenGuidePrimaryClick = {},
        isEmptyState = state.messages.isEmpty(),
        topInset = if (sheetMode) topSafeAreaInset else maxOf(topSafeAreaInset, statusBarTop) + 88.dp,
        showHomeHero = showHomeHero,
        displayMessages = state.messages,
        lastAssistantMessage = lastAssistantMessage,
        showHomeDecor = false,
        homeDecorContent = {},
        historyPaginationEnabled = true,
        messageNavigatorEnabled = !sheetMode,
        listState = listState,
        conversationBottomExtraInset = 0.dp,
        openImagePreview = { previewImage = it },
        navigateToGoodsDetailPreservingViewport = onNavigateToGoodsDetail,
        navigateToSignalActivityPreservingViewport = onNavigateToSignalActivity,
        navigateToSignalDetailPreservingViewport = onNavigateToSignalDetail,
        navigateToSignalPersonPreservingViewport = onNavigateToSignalPerson,
        navigateToSignalCirclePreservingViewport = onNavigateToSignalCircle,
        onNavigateToFlightDetail = onNavigateToFlightDetail,
        onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
        checkoutCardStateProvider = checkoutCardStateProvider,
        onCheckoutAddressEdit = onCheckoutAddressEdit,
        onSelectCheckoutAddress = onSelectCheckoutAddress,
        checkoutCardStateRefresh = checkoutCardStateRefresh,
        onCheckoutRemarkEdit = onCheckoutRemarkEdit,
        onCheckoutCouponSelect = onCheckoutCouponSelect,
        onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
        onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
        onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
        onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
        onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
        onOrderCardDetailClick = onOrderCardDetailClick,
        onNavigateToExploreCircleHome = onNavigateToExploreCircleHome,
        onNavigateToVision = onNavigateToVision,
        context = context,
        retryAssistantMessage = { failed ->
            // A failed reply is retried by sending again the user message it answered.
            val index = state.messages.indexOfFirst { it.id == failed.id }
            val question = state.messages.take(if (index < 0) state.messages.size else index).lastOrNull { it.isMe }
            if (question != null && question.text.isNotBlank()) viewModel.sendTextMessage(question.text)
        },
        homeTaskSummaryWindowStartAt = homeTaskSummaryWindowStartAt ?: state.pendingTaskSummaryWindowStartAt,
        showTaskSummaryHero = (homeTaskSummaryWindowStartAt ?: state.pendingTaskSummaryWindowStartAt) != null,
        homeTaskSummaryScheduledTasks = homeTaskSummaryScheduledTasks,
        homeTaskSummaryProbeTasks = homeTaskSummaryProbeTasks,
        homeHeroTurn1Text = homeHeroTurn1CandidateText(state.messages),
        onHomeTaskSummarySectionClick = onHomeTaskSummarySectionClick,
        isVoiceRecording = isVoiceRecording,
        isVoiceCancelPending = isVoiceCancelPending,
        uiState = uiState,
        composerState = composerState,
        inputBarEmbedInMainTabScaffold = false,
        inputBarHostHandlesSystemInsets = composerBottomInset > 0.dp,
        inputBarAdditionalBottomInset = composerBottomInset,
        keyboardVisible = WindowInsets.ime.getBottom(density) > 0,
        onNavigateToVoiceCall = onNavigateToVoiceCall,
        voiceCallPresentation = voiceCallPresentation,
        onVoiceMuteToggle = onVoiceMuteToggle,
        onVoiceHangup = onVoiceHangup,
        requestLocationOnFirstSendIfNeeded = {
            // Only the first send of a launch checks; when location is not granted the dialog is
            // shown and the text stays in the composer.
            if (hasCheckedLocationOnFirstSendThisLaunch()) {
                // Already checked this launch: returning false lets the send go on.
                false
            } else {
                // The check is marked done before the permission is read, so once
                // hasCheckedLocationOnFirstSendThisLaunch reports true, later sends are not held
                // back even after a denial.
                onHasCheckedLocationOnFirstSendThisLaunchChanged()
                // Only fine location is checked, so a grant of approximate location alone counts
                // as not granted.
                val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                if (!granted) onShowLocationPermissionDialog()
                // true holds the send back; false lets it go on.
                !granted
            }
        },
        dispatchInputSend = { text ->
            val imageKeys = composerState.readyImages.mapNotNull { it.objectKey }
            if (text.isNotBlank() || imageKeys.isNotEmpty()) {
                // Only staged images that already have an objectKey are sent; for example, three
                // staged images with two keys send two keys. Blank text with no keys sends nothing
                // and leaves the composer as it is.
                viewModel.sendTextMessage(text, imageKeys)
                composerState.clearText()
                composerState.clearStagedImages()
            }
        },
        pttRecorder = recorder,
        audioPermissionLauncher = audioPermission,
        scope = scope,
        quickActionViewportCoordinates = quickActionViewportCoordinates,
        showBottomQuickActions = state.suggestions.isNotEmpty() && !inputFocused.value && !isVoiceRecording.value,
        showCommunityQuickActionTip = showCommunityQuickActionTip,
        communityQuickScrollTick = communityQuickScrollTick,
        communityQuickActionCoordinates = communityQuickActionCoordinates,
        quickActionSuggestions = state.suggestions,
        quickActionRowState = quickActionRowState,
        onQuickActionClick = { suggestion ->
            if (suggestion.action == AiChatSuggestionAction.VoiceCall) {
                // A voice call suggestion opens the call instead of sending its text, and leaves
                // the hero as it is.
                onNavigateToVoiceCall()
            } else {
                // Collapses the hero before the suggestion's text is sent as an ordinary message.
                viewModel.collapseHomeHero("onQuickAction")
                viewModel.sendTextMessage(suggestion.text)
            }
        },
        homeQuickGroupRect = homeQuickGroupRect,
        homeCommunityRect = homeCommunityRect,
        showFlightQuickActionTip = showFlightQuickActionTip,
        isPttProcessing = isPttProcessing,
        inputBarHeightPx = inputBarHeightPx,
        showImageUploadSourceSheet = showImageUploadSourceSheet,
        inputFocused = inputFocused,
        homePhoneRect = homePhoneRect,
    )
    // Only the start padding is applied here. The screen is called with empty PaddingValues
    // because the top, bottom and keyboard insets reach it through the layout's own parameters.
    Box(Modifier.fillMaxSize().padding(start = scaffoldStartContentPadding)) {
        screen(PaddingValues())
    }

    // Image source choice: the confirm button opens the photo picker limited to images, and the
    // dismiss button opens the camera. The camera opens at once when CAMERA is granted; otherwise
    // the permission is requested and the grant callback opens it.
    if (showImageUploadSourceSheet.value) {
        AlertDialog(
            onDismissRequest = { showImageUploadSourceSheet.value = false },
            title = { Text("添加图片") },
            confirmButton = {
                TextButton(onClick = {
                    showImageUploadSourceSheet.value = false
                    pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }) { Text("相册") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showImageUploadSourceSheet.value = false
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                    if (granted) openCamera() else cameraPermission.launch(Manifest.permission.CAMERA)
                }) { Text("拍照") }
            },
        )
    }
    // Assistant switcher. Every choice closes the dialog before calling the view model, and the
    // default agent is always listed first.
    if (showTransformSkillSheet.value) {
        AlertDialog(
            onDismissRequest = { showTransformSkillSheet.value = false },
            title = { Text("切换助手") },
            text = {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    item {
                        TextButton(onClick = {
                            showTransformSkillSheet.value = false
                            viewModel.selectDefaultAgent()
                        }) { Text("默认助手") }
                    }
                    // Rows are keyed by transformSkillId, which LazyColumn needs to be unique
                    // among the items. A blank displayName shows the skillName instead.
                    items(state.transformSkills, key = { it.transformSkillId }) { skill ->
                        TextButton(onClick = {
                            showTransformSkillSheet.value = false
                            viewModel.selectTransformSkill(skill)
                        }) { Text(skill.displayName.ifBlank { skill.skillName }) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showTransformSkillSheet.value = false }) { Text("关闭") } },
        )
    }
    // Shown while previewImage is non-null; tapping the image or outside it sets previewImage back
    // to null.
    previewImage?.let { uri ->
        Dialog(onDismissRequest = { previewImage = null }) {
            // A string starting with "/" is loaded as a local File; anything else goes to Coil as
            // it is.
            AsyncImage(
                model = if (uri.startsWith("/")) File(uri) else uri,
                contentDescription = "图片",
                modifier = Modifier.fillMaxWidth().clickable { previewImage = null },
            )
        }
    }
    // The agent's proposed reminders are confirmed or cancelled one at a time.
    val reminderMessage = state.messages.firstOrNull { it.pendingReminders.isNotEmpty() }
    // Only the first reminder of the first message that has any is shown; another appears only
    // once the state no longer lists this one first.
    val reminder = reminderMessage?.pendingReminders?.firstOrNull()
    if (reminderMessage != null && reminder != null) {
        // onDismissRequest does nothing, so back presses and outside taps keep the dialog open and
        // a button must be chosen. The text joins title and triggerAt with " · ", dropping blank
        // parts.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("设置提醒") },
            text = { Text(listOf(reminder.title, reminder.triggerAt).filter { it.isNotBlank() }.joinToString(" · ")) },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The system alarm is set only when answerReminder returns true, and it
                        // uses triggerAtUnix rather than the triggerAt text shown.
                        if (viewModel.answerReminder(reminderMessage.id, reminder, confirm = true)) {
                            SystemAlarmManager.setAlarm(context, reminder.title, reminder.triggerAtUnix)
                        }
                    }
                }) { Text("确认提醒") }
            },
            dismissButton = {
                TextButton(onClick = { scope.launch { viewModel.answerReminder(reminderMessage.id, reminder, confirm = false) } }) {
                    // Cancelling reports confirm = false, ignores the result and sets no alarm.
                    Text("取消")
                }
            },
        )
    }
}
