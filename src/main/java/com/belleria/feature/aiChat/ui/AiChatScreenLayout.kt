/*
 * Lays out the AI chat screen as one stacked tree of layers, taking all its state and callbacks
 * from the caller through the constructor. The back layer is a background plus a column: the
 * conversation list (or the home hero card) fills the space left over, and a bottom block holds
 * the quick-action tips, the suggestion row and the composer dock. Over that column come the home
 * top bar or the sheet header, a flight tip card and the first-open guide, each given a higher
 * zIndex. Children report their bounds into shared MutableState fields, and the guide reads those
 * bounds back to pick what to highlight. Composer callbacks send text, record push-to-talk audio
 * and pass the results to the view model.
 */
package com.belleria.feature.aiChat.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.core.ui.onboarding.FirstOpenGuideCoachLayer
import com.belleria.core.ui.scanner.CustomScannerActivity
import com.belleria.feature.aiChat.AiChatAgentMode
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.buildAssistantCopyPlainText
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatSuggestion
import com.belleria.feature.aiChat.AiChatTransformSkill
import com.belleria.feature.aiChat.AiChatUiState
import com.belleria.feature.aiChat.AiChatViewModel
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.text.isBlank

/**
 * Holds what a screen composable would otherwise capture from its scope: plain values, callbacks
 * and MutableState handles owned by the caller. Writing to those handles (such as
 * isVoiceRecording, inputBarHeightPx and the rect fields) changes state that the caller and other
 * layers read. The object holds no state of its own, so the caller must rebuild it with fresh
 * values on each recomposition for the layout to reflect changes. viewModel may be null, so every
 * call on it is null-safe and does nothing when it is absent.
 */
internal class AiChatScreenLayout(
    private val sheetMode: Boolean,
    private val visualStyle: AiChatHomeVisualStyle,
    private val lumiHomeHazeState: HazeState?,
    private val homeAgentLevel: Int?,
    private val homeAgentLevelProgressPercent: Int?,
    private val homeAgentXpInLevel: Int?,
    private val homeAgentXpToNextLevel: Int?,
    private val defaultTransformSkillAvatarUrl: String,
    private val showTransformSkillSheet: MutableState<Boolean>,
    private val viewModel: AiChatViewModel?,
    private val onOpenTransformSkill: (AiChatTransformSkill) -> Unit,
    private val onNotificationClick: () -> Unit,
    private val onOpenWelfareCenter: () -> Unit,
    private val onNavigateToCart: () -> Unit,
    private val scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>?,
    private val focusManager: FocusManager,
    private val onOpenNexusDrawer: (() -> Unit)?,
    private val onNavigateToProfile: () -> Unit,
    private val onNavigateToMemberGift: () -> Unit,
    private val onNavigateToMsg: () -> Unit,
    private val hasAssistantMessage: Boolean,
    private val sheetHeaderTopInset: Dp,
    private val onSheetClose: () -> Unit,
    private val sheetHeaderInset: Dp,
    private val inputBarHeight: Dp,
    private val firstOpenGuideStep: Int,
    private val onFirstOpenGuidePrimaryClick: () -> Unit,
    private val isEmptyState: Boolean,
    private val topInset: Dp,
    private val showHomeHero: Boolean,
    private val displayMessages: List<AiChatMessage>,
    private val lastAssistantMessage: AiChatMessage?,
    private val showHomeDecor: Boolean,
    private val homeDecorContent: @Composable () -> Unit,
    private val historyPaginationEnabled: Boolean,
    private val messageNavigatorEnabled: Boolean,
    private val listState: LazyListState,
    private val conversationBottomExtraInset: Dp,
    private val openImagePreview: (String) -> Unit,
    private val navigateToGoodsDetailPreservingViewport: (String, Int) -> Unit,
    private val navigateToSignalActivityPreservingViewport: (String) -> Unit,
    private val navigateToSignalDetailPreservingViewport: (String) -> Unit,
    private val navigateToSignalPersonPreservingViewport: (String) -> Unit,
    private val navigateToSignalCirclePreservingViewport: (String, String) -> Unit,
    private val onNavigateToFlightDetail: (AiChatFlightDetailTarget) -> Unit,
    private val onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    private val checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    private val onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    private val onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String?) -> Unit,
    private val checkoutCardStateRefresh: Any?,
    private val onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long?) -> Unit,
    private val onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    private val onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    private val onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    private val onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    private val onOrderCardDetailClick: (String) -> Unit,
    private val onNavigateToExploreCircleHome: () -> Unit,
    private val onNavigateToVision: () -> Unit,
    private val context: Context,
    private val retryAssistantMessage: (AiChatMessage) -> Unit,
    private val homeTaskSummaryWindowStartAt: Long?,
    private val showTaskSummaryHero: Boolean,
    private val homeTaskSummaryScheduledTasks: List<HomeTaskSummaryTaskItem>,
    private val homeTaskSummaryProbeTasks: List<HomeTaskSummaryTaskItem>,
    private val homeHeroTurn1Text: String?,
    private val onHomeTaskSummarySectionClick: (HomeTaskSummarySectionClick) -> Unit,
    private val isVoiceRecording: MutableState<Boolean>,
    private val isVoiceCancelPending: MutableState<Boolean>,
    private val uiState: State<AiChatUiState>,
    private val composerState: AiChatComposerState,
    private val inputBarEmbedInMainTabScaffold: Boolean,
    private val inputBarHostHandlesSystemInsets: Boolean,
    private val inputBarAdditionalBottomInset: Dp,
    private val keyboardVisible: Boolean,
    private val onNavigateToVoiceCall: () -> Unit,
    private val voiceCallPresentation: (JiaoziVoiceCallPresentation)?,
    private val onVoiceMuteToggle: () -> Unit,
    private val onVoiceHangup: () -> Unit,
    private val requestLocationOnFirstSendIfNeeded: (String?) -> Boolean,
    private val dispatchInputSend: (String) -> Unit,
    private val pttRecorder: PttWavRecorder,
    private val audioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val scope: CoroutineScope,
    private val quickActionViewportCoordinates: MutableState<LayoutCoordinates?>,
    private val showBottomQuickActions: Boolean,
    private val showCommunityQuickActionTip: MutableState<Boolean>,
    private val communityQuickScrollTick: MutableState<Int>,
    private val communityQuickActionCoordinates: MutableState<LayoutCoordinates?>,
    private val quickActionSuggestions: List<AiChatSuggestion>,
    private val quickActionRowState: LazyListState,
    private val onQuickActionClick: (AiChatSuggestion) -> Unit,
    private val homeQuickGroupRect: MutableState<Rect?>,
    private val homeCommunityRect: MutableState<Rect?>,
    private val showFlightQuickActionTip: MutableState<Boolean>,
    private val isPttProcessing: MutableState<Boolean>,
    private val inputBarHeightPx: MutableIntState,
    private val showImageUploadSourceSheet: MutableState<Boolean>,
    private val inputFocused: MutableState<Boolean>,
    private val homePhoneRect: MutableState<Rect?>,
) {
    // Called as a composable with the host scaffold's PaddingValues; the parameter is never read,
    // so insets come only from topInset, sheetHeaderInset and the input bar fields. Children are
    // drawn in order, and the explicit zIndex values (2, 3, 99) decide which overlay sits on top
    // of which.
    @Composable
    operator fun invoke(it: PaddingValues) {
        // Root box with a transparent background, so whatever the host draws behind stays visible
        // wherever AiChatBackground does not paint.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
        ) {
            // Inner box that stacks the background under the main column; the top bar and overlays
            // are siblings of this box, not children, so they float above the whole column.
            Box(modifier = Modifier.fillMaxSize()) {
                // Background picks its look from the empty state, the visual style and sheet mode.
                AiChatBackground(
                    isEmptyState = isEmptyState,
                    visualStyle = visualStyle,
                    sheetMode = sheetMode,
                )

                // Vertical stack of three parts: the top spacer, a weighted message area, then the
                // bottom block with quick actions and the composer, which takes only the height it
                // needs.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // 首页 Lumi：不计 topInset
                    Spacer(
                        Modifier.height(
                            when (visualStyle) {
                                // For Lumi the top inset is applied inside the list as
                                // topInsetPadding (outside sheet mode), so the content can scroll
                                // under the top bar instead of being pushed below it.
                                AiChatHomeVisualStyle.Lumi -> 0.dp
                                else -> topInset
                            },
                        ),
                    )

                    // weight(1f) gives the message area all height not used by the spacer and the
                    // bottom block, so a taller composer shrinks the list instead of pushing it
                    // off screen.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .then(
                                if (!sheetMode) {
                                    // Outside sheet mode, a tap anywhere in the message area
                                    // clears focus, which lets the text field lose focus so the
                                    // keyboard can close; in sheet mode no tap handler is
                                    // attached.
                                    Modifier.pointerInput(Unit) {
                                        detectTapGestures {
                                            focusManager.clearFocus()
                                        }
                                    }
                                } else {
                                    Modifier
                                },
                            ),
                    ) {
                        // 语音录制期间在底部显示录音浮层
                        if (isVoiceRecording.value && visualStyle != AiChatHomeVisualStyle.Lumi) {
                            // The overlay is aligned to the bottom of the message area, just above
                            // the composer, and only for non-Lumi styles; isCancelPending switches
                            // it to its cancel look while the user's gesture would cancel the
                            // recording.
                            RecordingOverlay(
                                isCancelPending = isVoiceCancelPending.value,
                                modifier = Modifier.align(Alignment.BottomCenter),
                            )
                        }

                        // While the home hero is shown, the list gets no messages and no
                        // last-assistant id, so the hero card drawn below is the only content and
                        // no message-specific behaviour is keyed to an id.
                        val conversationMessages = if (showHomeHero) emptyList() else displayMessages
                        val conversationLastAssistantMessageId = if (showHomeHero) null else lastAssistantMessage?.id
                        // The conversation list gets every card and checkout callback passed
                        // straight through; only the vision entry, visibility, history, copy and
                        // retry callbacks are wrapped here with extra logic.
                        AiChatConversation(
                            messages = conversationMessages,
                            lastAssistantMessageId = conversationLastAssistantMessageId,
                            visualStyle = visualStyle,
                            conversationId = uiState.value.conversationID,
                            listState = listState,
                            homeHazeState = if (visualStyle == AiChatHomeVisualStyle.Lumi) lumiHomeHazeState else null,
                            topInsetPadding = if (sheetMode || visualStyle != AiChatHomeVisualStyle.Lumi) 0.dp else topInset,
                            // sheet 模式按顶栏高度留白
                            headerPadding = when {
                                // With the hero showing, 320dp of header space is reserved at the
                                // top; the hero card is aligned TopCenter in the same box and
                                // drawn above the list. In sheet mode the space equals the height
                                // of the sheet header, which is drawn over the list.
                                showHomeHero -> 320.dp
                                sheetMode -> sheetHeaderInset
                                else -> 0.dp
                            },
                            inputBottomPadding = conversationBottomExtraInset,
                            showHomeHero = showHomeHero,
                            showCenterLoading = isEmptyState && visualStyle != AiChatHomeVisualStyle.Lumi,
                            homeDecorContent = if (showHomeDecor && visualStyle != AiChatHomeVisualStyle.Lumi) homeDecorContent else null,
                            onImagePreview = openImagePreview,
                            onGoodsCardDetailClick = navigateToGoodsDetailPreservingViewport,
                            onSignalActivityCardDetailClick = navigateToSignalActivityPreservingViewport,
                            onSignalDetailCardClick = navigateToSignalDetailPreservingViewport,
                            onSignalPersonCardClick = navigateToSignalPersonPreservingViewport,
                            onSignalCircleCardClick = navigateToSignalCirclePreservingViewport,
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
                            onVisionCenterEntryClick = { route ->
                                if (route == "circle_home") {
                                    // Only the exact route string "circle_home" opens the circle
                                    // home; any other route, including an empty one, goes to the
                                    // vision screen.
                                    onNavigateToExploreCircleHome()
                                } else {
                                    onNavigateToVision()
                                }
                            },
                            enableMessageActions = !sheetMode,
                            enableScrollToBottom = !sheetMode,
                            onAssistantFinalMessageVisible = { messageId ->
                                if (!sheetMode) viewModel?.ensureMessagePresentation(messageId)
                            },
                            onLoadOlderHistory = {
                                if (historyPaginationEnabled) viewModel?.loadOlderHistoryIfNeeded()
                            },
                            hasOlderHistory = historyPaginationEnabled && uiState.value.hasMoreOlderHistory,
                            isLoadingOlderHistory = historyPaginationEnabled && uiState.value.isOlderHistoryLoading,
                            sheetMode = sheetMode,
                            messageNavigatorEnabled = messageNavigatorEnabled && !showHomeHero,
                            onCopyAssistantMessage = { raw ->
                                val clipboard = context.getSystemService(ClipboardManager::class.java)
                                val text = buildAssistantCopyPlainText(parseTurn3ExploreRecommendPayload(raw).text)
                                if (text.isBlank()) {
                                    // The raw message first goes through
                                    // parseTurn3ExploreRecommendPayload and
                                    // buildAssistantCopyPlainText, so a message whose visible text
                                    // is empty or whitespace after that shows this toast and
                                    // leaves the clipboard untouched.
                                    Toast.makeText(context, "暂无可复制内容", Toast.LENGTH_SHORT).show()
                                } else {
                                    // getSystemService can return null, so the clip is set through
                                    // a null-safe call; the success toast still shows even when no
                                    // clipboard service was found.
                                    clipboard?.setPrimaryClip(ClipData.newPlainText("ai-message", text))
                                    Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
                                }
                            },
                            onRetryAssistantMessage = { msg ->
                                retryAssistantMessage(msg)
                            },
                        )

                        // Hero card drawn after the list in the same box, with zIndex 2 so it
                        // covers the list's top area; a null windowStartAt is passed on as 0L.
                        if (showHomeHero) {
                            AiChatHomeHeroCard(
                                showTaskSummary = showTaskSummaryHero,
                                scheduledTasks = homeTaskSummaryScheduledTasks,
                                probeTasks = homeTaskSummaryProbeTasks,
                                windowStartAt = homeTaskSummaryWindowStartAt ?: 0L,
                                turn1Text = homeHeroTurn1Text,
                                onSectionClick = onHomeTaskSummarySectionClick,
                                modifier = Modifier
                                    .align(Alignment.TopCenter)
                                    .zIndex(2f),
                            )
                        }
                    }

                    // Bottom block: the quick-action column with its tips, then the composer dock
                    // directly under it, so both stay pinned below the weighted message area.
                    Column(modifier = Modifier) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 10.dp)
                                .then(
                                    if (sheetMode) {
                                        Modifier
                                    } else {
                                        // Outside sheet mode the quick-action column reports its
                                        // coordinates each time it is placed, and
                                        // CommunityQuickActionTip uses them as the viewport for
                                        // placing itself against the community button.
                                        Modifier.onGloballyPositioned {
                                            quickActionViewportCoordinates.value = it
                                        }
                                    },
                                ),
                        ) {
                            // The community tip appears only for non-Lumi styles. It slides in by
                            // half its own height over 180ms and leaves over 140ms, and scrollTick
                            // changes cause it to recompute its position.
                            AnimatedVisibility(
                                visible = showCommunityQuickActionTip.value && visualStyle != AiChatHomeVisualStyle.Lumi,
                                enter = fadeIn(tween(180)) + slideInVertically(tween(180)) { it / 2 },
                                exit = fadeOut(tween(140)) + slideOutVertically(tween(140)) { it / 2 },
                            ) {
                                CommunityQuickActionTip(
                                    scrollTick = communityQuickScrollTick.value,
                                    viewportCoordinates = quickActionViewportCoordinates.value,
                                    anchorCoordinates = communityQuickActionCoordinates.value,
                                )
                            }

                            // The suggestion row slides by its full height, so it looks as if it
                            // comes up from the composer. Its bounds callbacks fill
                            // homeQuickGroupRect and homeCommunityRect, which the first-open guide
                            // reads later.
                            AnimatedVisibility(
                                visible = showBottomQuickActions,
                                enter = fadeIn(tween(220)) + slideInVertically(tween(220)) { it },
                                exit = fadeOut(tween(160)) + slideOutVertically(tween(160)) { it },
                            ) {
                                AiChatSuggestionRow(
                                    suggestions = quickActionSuggestions,
                                    listState = quickActionRowState,
                                    onClick = onQuickActionClick,
                                    onHomeQuickGroupBounds = { homeQuickGroupRect.value = it },
                                    onHomeCommunityBounds = { homeCommunityRect.value = it },
                                    onCommunityButtonCoordinates = { communityQuickActionCoordinates.value = it },
                                )
                            }
                        }

                        // The composer dock links input to the rest of the screen. Send is ready
                        // only when the agent reports ready and no send is in flight, and its
                        // voice, focus and size callbacks write back into the shared MutableState
                        // fields.
                        AiChatComposerDock(
                            composerState = composerState,
                            visualStyle = visualStyle,
                            sheetMode = sheetMode,
                            embedInMainTabScaffold = inputBarEmbedInMainTabScaffold,
                            hostHandlesSystemInsets = inputBarHostHandlesSystemInsets,
                            additionalBottomInset = inputBarAdditionalBottomInset,
                            showFlightQuickActionTip = !sheetMode && showFlightQuickActionTip.value,
                            isSending = uiState.value.isSending,
                            isSendReady = uiState.value.isAgentSendReady && !uiState.value.isSending,
                            isPttProcessing = isPttProcessing.value,
                            isEmptyState = isEmptyState,
                            keyboardVisible = keyboardVisible,
                            onHeightChanged = { height ->
                                if (!sheetMode && inputBarHeightPx.intValue != height) {
                                    // inputBarHeightPx is written only outside sheet mode and only
                                    // when the height really changed, which avoids needless state
                                    // writes and the recompositions of its readers that each write
                                    // would cause.
                                    inputBarHeightPx.intValue = height
                                }
                            },
                            onNavigateToVoiceCall = onNavigateToVoiceCall,
                            voiceCallPresentation = voiceCallPresentation,
                            onVoiceMuteToggle = onVoiceMuteToggle,
                            onVoiceHangup = onVoiceHangup,
                            onImageUploadClick = {
                                showImageUploadSourceSheet.value = true
                            },
                            onSendText = { text ->
                                viewModel?.collapseHomeHero("onSendText")
                                // 首次发送若触发了定位申请，则不再直接发送
                                if (!requestLocationOnFirstSendIfNeeded(text)) {
                                    // collapseHomeHero runs before the location check, so the hero
                                    // collapses even when the send is held back. When
                                    // requestLocationOnFirstSendIfNeeded returns true, the text is
                                    // not sent here.
                                    dispatchInputSend(text)
                                }
                            },
                            onVoiceRecordingChange = { isVoiceRecording.value = it },
                            onVoiceCancelPendingChange = { isVoiceCancelPending.value = it },
                            onPttStart = {
                                if (pttRecorder.hasPermission()) {
                                    // The dock gets the start result back: true only if the
                                    // recorder really began. A failed start shows a short prompt
                                    // and returns false, so the dock can tell the recording did
                                    // not start.
                                    val started = pttRecorder.start()
                                    if (!started) {
                                        NcWeakPrompt.show("录音启动失败，请重试")
                                    }
                                    started
                                } else {
                                    // Without the record-audio permission, this asks for it and
                                    // returns false; the user has to press again after granting
                                    // it, because nothing restarts the recording by itself.
                                    audioPermissionLauncher.launch("android.permission.RECORD_AUDIO")
                                    false
                                }
                            },
                            onPttEnd = { cancelled ->
                                if (cancelled) {
                                    // A cancelled recording is thrown away in a coroutine without
                                    // setting isPttProcessing, so the composer is never shown as
                                    // busy for a cancel.
                                    scope.launch {
                                        pttRecorder.cancel()
                                    }
                                } else {
                                    // The busy flag is set before launching, so the composer shows
                                    // processing at once, even before the coroutine starts.
                                    isPttProcessing.value = true
                                    scope.launch {
                                        try {
                                            // Stopping and saving run on the IO dispatcher. Any
                                            // result other than PttStopResult.Success gives a null
                                            // file, which drops the recording without a message,
                                            // and only a real file goes to sendVoiceInput together
                                            // with the current composer state.
                                            val audioFile = (withContext(Dispatchers.IO) { stopPttRecordingAndSave(pttRecorder) } as? PttStopResult.Success)?.file
                                            if (audioFile != null) {
                                                viewModel?.sendVoiceInput(audioFile, composerState)
                                            }
                                        } finally {
                                            // finally clears the busy flag even if the stop, the
                                            // save or the send throws or the scope is cancelled,
                                            // so the composer cannot stay stuck in processing.
                                            isPttProcessing.value = false
                                        }
                                    }
                                }
                            },
                            onFocusChanged = { inputFocused.value = it },
                            onPhoneRectChanged = { rect ->
                                if (!sheetMode) {
                                    // The phone rect is stored only outside sheet mode; it is the
                                    // target for step 1 of the first-open guide.
                                    homePhoneRect.value = rect
                                }
                            },
                        )
                    }
                }
            }

            // Outside sheet mode the home top bar floats over the column at zIndex 2. A
            // TransformSkill is shown as active only when the active agent mode is TransformSkill,
            // even if a skill is still stored in the state.
            if (!sheetMode) {
                val state = uiState.value
                AiChatHomeTopBar(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .zIndex(2f),
                    visualStyle = visualStyle,
                    hazeState = if (visualStyle == AiChatHomeVisualStyle.Lumi) lumiHomeHazeState else null,
                    agentLevel = homeAgentLevel,
                    agentLevelProgressPercent = homeAgentLevelProgressPercent,
                    agentXpInLevel = homeAgentXpInLevel,
                    agentXpToNextLevel = homeAgentXpToNextLevel,
                    transformSkills = state.transformSkills,
                    defaultTransformSkillAvatarUrl = defaultTransformSkillAvatarUrl,
                    activeTransformSkill = if (state.activeAgentMode == AiChatAgentMode.TransformSkill) state.activeTransformSkill else null,
                    isLoadingTransformSkills = state.isLoadingTransformSkills,
                    onOpenTransformSkillSheet = {
                        showTransformSkillSheet.value = true
                        viewModel?.refreshTransformSkills()
                    },
                    onSelectDefaultAgent = {
                        viewModel?.selectDefaultAgent()
                    },
                    onSelectTransformSkill = { skill ->
                        viewModel?.selectTransformSkill(skill)
                        onOpenTransformSkill(skill)
                    },
                    onNotificationClick = onNotificationClick,
                    onOpenWelfareCenter = onOpenWelfareCenter,
                    onNavigateToCart = onNavigateToCart,
                    onScanClick = {
                        scanLauncher?.launch(
                            ScanOptions()
                                .setPrompt("请将二维码对准扫码框中心")
                                .setBeepEnabled(false)
                                .setOrientationLocked(true)
                                .setCaptureActivity(CustomScannerActivity::class.java),
                        )
                    },
                    onAvatarClick = {
                        inputFocused.value = false
                        focusManager.clearFocus(true)
                        // 有抽屉时优先打开抽屉，否则进入个人页
                        if (onOpenNexusDrawer != null) {
                            // Focus is cleared and inputFocused is reset before navigating, so the
                            // keyboard and the focused composer look do not carry over into the
                            // drawer or the profile page.
                            onOpenNexusDrawer.invoke()
                        } else {
                            onNavigateToProfile()
                        }
                    },
                    onNavigateToMemberGift = onNavigateToMemberGift,
                    onNavigateToMsg = onNavigateToMsg,
                    hasAssistantMessage = hasAssistantMessage,
                )
            } else if (visualStyle == AiChatHomeVisualStyle.Lumi && lumiHomeHazeState != null) {
                // In sheet mode the glass header is drawn only for Lumi, and only when a haze
                // state exists; its height equals sheetHeaderInset, matching the header space the
                // list reserves.
                AiChatSheetGlassHeader(
                    hazeState = lumiHomeHazeState,
                    topInset = sheetHeaderTopInset,
                    onClose = onSheetClose,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .zIndex(2f)
                        .fillMaxWidth()
                        .height(sheetHeaderInset),
                )
            }

            // The flight tip floats above everything except the guide (zIndex 3). It sits 8dp
            // above the input bar height, and only for non-Lumi styles, while the composer's own
            // flight tip flag is also forced off in sheet mode.
            AnimatedVisibility(
                visible = showFlightQuickActionTip.value && visualStyle != AiChatHomeVisualStyle.Lumi,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = inputBarHeight + 8.dp)
                    .zIndex(3f),
                enter = fadeIn(tween(220, easing = FastOutSlowInEasing)) +
                    slideInVertically(tween(220, easing = FastOutSlowInEasing)) { it / 3 },
                exit = fadeOut(tween(200, easing = FastOutSlowInEasing)) +
                    slideOutVertically(tween(200, easing = FastOutSlowInEasing)) { it / 4 },
            ) {
                // Dismissing sets the shared flag to false, which hides this card and also turns
                // off the flight tip flag passed to the composer dock.
                FlightQuickActionTipCard(
                    onDismiss = { showFlightQuickActionTip.value = false },
                )
            }

            // 首次打开引导：按步骤高亮对应区域
            val guideTargetRect = when (firstOpenGuideStep) {
                // Step 0 highlights the quick-action group, step 1 the composer's phone area and
                // step 2 the community button; these rects come from the bounds callbacks above.
                0 -> homeQuickGroupRect.value
                1 -> homePhoneRect.value
                2 -> homeCommunityRect.value
                else -> null
            }
            // The guide is drawn only for steps 0 to 2 whose target has already been measured;
            // while a rect is still null, nothing is shown for that step. zIndex 99 puts it above
            // every other layer.
            if (firstOpenGuideStep in 0..2 && guideTargetRect != null) {
                FirstOpenGuideCoachLayer(
                    stepIndex = firstOpenGuideStep,
                    target = guideTargetRect,
                    onPrimaryClick = onFirstOpenGuidePrimaryClick,
                    modifier = Modifier
                        .fillMaxSize()
                        .zIndex(99f),
                )
            }
        }
    }
}
