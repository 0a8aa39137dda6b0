/*
 * Shows the global assistant chat as a full-size box, with the AI chat screen filling it and, when
 * an assistant channel is given, a split tab bar drawn over its bottom edge. The header back
 * action (bottom-sheet mode only) and both tab bar callbacks close the sheet through dismissSheet.
 * They pass it the same caller-owned dismissing, horizontalOffsetPx and rendered holders, so every
 * close path drives one shared dismissal state. The first-send location flag is also a hoisted
 * MutableState, read and set only through lambdas handed to the chat screen.
 */
package com.belleria.app.ui.orb

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.NcSplitAssistantTabBar
import com.belleria.core.ui.components.NcSplitAssistantTabBarMetrics
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.ui.AiChatHomeVisualStyle
import com.belleria.feature.aiChat.ui.AiChatScreen

import kotlinx.coroutines.CoroutineScope

/**
 * Every mutable holder comes in from the caller and none is created here, so the dismissal flags
 * and the location-check flag are kept by whoever owns them, not by this content.
 */
@Suppress("LongParameterList", "CyclomaticComplexMethod")
@Composable
internal fun GlobalAiChatSheetContent(
    bottomSheetMode: Boolean,
    statusTop: Dp,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    transitionProgress: Animatable<Float, AnimationVector1D>,
    onDismiss: () -> Unit,
    imeVisible: Boolean,
    assistantTabBarInset: Dp,
    viewModel: AiChatViewModel,
    onNavigateToVoiceCall: () -> Unit,
    voiceCallPresentation: JiaoziVoiceCallPresentation,
    onVoiceMuteToggle: () -> Unit,
    onVoiceHangup: () -> Unit,
    voiceCallUiState: VoiceCallUiState,
    hasCheckedLocationOnFirstSendThisLaunch: MutableState<Boolean>,
    headerInset: Dp,
    assistantChannel: AssistantShellChannel?,
    onAssistantChannelSelect: (AssistantShellChannel) -> Unit,
    dismissing: MutableState<Boolean>,
    horizontalOffsetPx: MutableFloatState,
    rendered: MutableState<Boolean>,
) = Box(modifier = Modifier.fillMaxSize()) {
    // Bottom-sheet mode uses no top safe area; full-screen mode takes statusTop, so a 24.dp status
    // bar gives the chat a 24.dp top inset.
    val contentTopInset = if (bottomSheetMode) 0.dp else statusTop
    val headerBack = (
        if (bottomSheetMode) {
            // The lambda is rebuilt only when one of these keys changes; dismissing,
            // horizontalOffsetPx and rendered are not keys, so the lambda keeps the holders it
            // captured until a listed key changes.
            remember(
                focusManager,
                keyboardController,
                scope,
                bottomSheetMode,
                transitionProgress,
                onDismiss,
            ) {
                {
                    dismissSheet(
                        scope = scope,
                        dismissing = dismissing,
                        focusManager = focusManager,
                        keyboardController = keyboardController,
                        onDismiss = onDismiss,
                        bottomSheet = bottomSheetMode,
                        transitionProgress = transitionProgress,
                        horizontalOffsetPx = horizontalOffsetPx,
                        rendered = rendered,
                    )
                }
            }
        } else {
            // Outside bottom-sheet mode the chat screen gets no header back action.
            null
        }
    )
    // With the keyboard up the composer gets no bottom inset; otherwise it is raised by
    // assistantTabBarInset, for example 72.dp, to sit above the tab bar. The location-flag lambda
    // reads the holder's current value on each call, and the change callback always stores true,
    // whatever it is passed, so the flag can only move from false to true here.
    AiChatScreen(
        viewModel = viewModel,
        isFullScreen = true,
        homeVisualStyle = AiChatHomeVisualStyle.Lumi,
        rhythmEnabled = true,
        onNavigateBack = {},
        onNavigateToVoiceCall = onNavigateToVoiceCall,
        voiceCallPresentation = voiceCallPresentation,
        onVoiceMuteToggle = onVoiceMuteToggle,
        onVoiceHangup = onVoiceHangup,
        voiceCallUiState = voiceCallUiState,
        isLumiVoiceAwaitingDiscussEreply = false,
        onClearMessagesRequest = {},
        composerBottomInset = if (imeVisible) 0.dp else assistantTabBarInset,
        scaffoldStartContentPadding = headerInset,
        topSafeAreaInset = contentTopInset,
        onHeaderBack = headerBack,
        hideHeaderBackButton = true,
        headerBackUsesCloseGlyph = true,
        forceMorphingAvatarAnimation = true,
        hasCheckedLocationOnFirstSendThisLaunch = { hasCheckedLocationOnFirstSendThisLaunch.value },
        onShowLocationPermissionDialog = { },
        onHasCheckedLocationOnFirstSendThisLaunchChanged = {
            hasCheckedLocationOnFirstSendThisLaunch.value = true
        },
    )
    // The tab bar and both of its callbacks exist only while a channel is present; a null channel
    // leaves just the chat screen.
    if (assistantChannel != null) {
        // Picking a channel closes the sheet first, then forwards the selection.
        val onTabSelect = remember(
            focusManager, keyboardController, scope, bottomSheetMode,
            transitionProgress, onDismiss, onAssistantChannelSelect,
        ) {
            { channel: AssistantShellChannel ->
                dismissSheet(
                    scope = scope,
                    dismissing = dismissing,
                    focusManager = focusManager,
                    keyboardController = keyboardController,
                    onDismiss = onDismiss,
                    bottomSheet = bottomSheetMode,
                    transitionProgress = transitionProgress,
                    horizontalOffsetPx = horizontalOffsetPx,
                    rendered = rendered,
                    prepareDelay = {
                        onAssistantChannelSelect(channel)
                    },
                )
            }
        }
        // The offset variant ignores the Offset it receives and closes the sheet without
        // forwarding any channel, which is why onAssistantChannelSelect is not among its remember
        // keys.
        val onTabOffsetSelect = remember(
            focusManager, keyboardController, scope, bottomSheetMode,
            transitionProgress, onDismiss,
        ) {
            { _: Offset ->
                dismissSheet(
                    scope = scope,
                    dismissing = dismissing,
                    focusManager = focusManager,
                    keyboardController = keyboardController,
                    onDismiss = onDismiss,
                    bottomSheet = bottomSheetMode,
                    transitionProgress = transitionProgress,
                    horizontalOffsetPx = horizontalOffsetPx,
                    rendered = rendered,
                )
            }
        }
        // The chat screen is drawn first in the same Box, and zIndex 2f keeps the bar above it.
        // The bar is anchored bottom-centre, then lifted past the navigation bar and by the bar's
        // own bottom inset metric.
        NcSplitAssistantTabBar(
            channel = assistantChannel,
            onSelect = onTabSelect,
            onSelectOffset = onTabOffsetSelect,
            votPresentation = voiceCallPresentation,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .zIndex(2f)
                .navigationBarsPadding()
                .padding(bottom = NcSplitAssistantTabBarMetrics.bottomInset),
        )
    }
}
