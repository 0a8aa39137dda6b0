/*
 * Wraps AiChatScreen with an optional header row for use inside the global sheet. The row holds
 * channel buttons, an expand toggle and a close button. The chosen channel lives in local Compose
 * state seeded from the caller. Each tap updates that state, then reports through
 * onChannelChanged. Close and header-back both call onDismiss. usePlainSurface picks the Lumi
 * style and suppresses this row's close button; otherwise the Dark style is used. All navigation
 * callbacks pass straight through to the chat screen.
 */
package com.belleria.feature.aiChat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.feature.aiChat.ui.AiChatHomeVisualStyle
import com.belleria.feature.aiChat.ui.AiChatScreen

/**
 * The AI chat as the global sheet shows it: the assistant channels on top (when a channel is
 * given), an expand toggle in bottom-sheet mode, a close button, and the chat screen in sheet
 * mode, closed through [onDismiss].
 */
@Composable
fun AiChatContent(
    viewModel: AiChatViewModel,
    onDismiss: () -> Unit,
    onNavigateToVoiceCall: () -> Unit,
    presentation: JiaoziVoiceCallPresentation? = null,
    state: VoiceCallUiState? = null,
    initialChannel: AssistantShellChannel? = null,
    onChannelChanged: (AssistantShellChannel) -> Unit = {},
    bottomSheetMode: Boolean = false,
    bottomSheetExpanded: Boolean? = null,
    onToggleBottomSheetExpanded: (() -> Unit)? = null,
    usePlainSurface: Boolean = false,
    showFullscreenHeader: Boolean = true,
    onFullscreenHeaderDrag: ((Float) -> Unit)? = null,
    modifier: Modifier = Modifier,
    onNavigateToGoodsDetail: (String, Int) -> Unit = { _, _ -> },
    onNavigateToSignalActivity: (String) -> Unit = {},
    onNavigateToSignalDetail: (String) -> Unit = {},
    onNavigateToSignalPerson: (String) -> Unit = {},
    onNavigateToSignalCircle: (String, String) -> Unit = { _, _ -> },
    onNavigateToFlightDetail: (AiChatFlightDetailTarget) -> Unit = {},
    onOrderCardDetailClick: (String) -> Unit = {},
) {
    // Keyed on initialChannel, so a new value from the caller replaces the local choice. When
    // initialChannel is null, channel stays null and no channel buttons ever appear, because only
    // those buttons set it.
    var channel by remember(initialChannel) { mutableStateOf(initialChannel) }
    Column(modifier) {
        // The Lumi sheet has its own header with a close button; the dark one closes from here.
        val showClose = !usePlainSurface && (bottomSheetMode || showFullscreenHeader)
        // The row is skipped when it would be empty. For example, a plain surface with no channel
        // and no toggle gives showClose false and draws no row.
        if (channel != null || onToggleBottomSheetExpanded != null || showClose) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                if (channel != null) {
                    // There is one button per enum entry. The current channel's button is
                    // disabled, so tapping it again reports nothing.
                    AssistantShellChannel.entries.forEach { entry ->
                        TextButton(
                            onClick = {
                                channel = entry
                                onChannelChanged(entry)
                            },
                            enabled = entry != channel,
                        ) { Text(entry.title) }
                    }
                }
                if (onToggleBottomSheetExpanded != null) {
                    TextButton(onClick = onToggleBottomSheetExpanded) {
                        // A null expanded state reads as collapsed, so the button offers 展开.
                        Text(if (bottomSheetExpanded == true) "收起" else "展开")
                    }
                }
                if (showClose) {
                    // The weight spacer pushes the close button to the row's end, after any
                    // channel and toggle buttons.
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "关闭") }
                }
            }
        }
        // The header back action is onDismiss, drawn with a close glyph. It is hidden only when
        // the view is neither a bottom sheet nor showing the fullscreen header.
        AiChatScreen(
            viewModel = viewModel,
            // The global sheet shows the chat in sheet mode, whether as a bottom sheet or full size.
            isFullScreen = false,
            homeVisualStyle = if (usePlainSurface) AiChatHomeVisualStyle.Lumi else AiChatHomeVisualStyle.Dark,
            onNavigateToVoiceCall = onNavigateToVoiceCall,
            voiceCallPresentation = presentation,
            voiceCallUiState = state,
            onHeaderBack = onDismiss,
            hideHeaderBackButton = !bottomSheetMode && !showFullscreenHeader,
            headerBackUsesCloseGlyph = true,
            onNavigateToGoodsDetail = onNavigateToGoodsDetail,
            onNavigateToSignalActivity = onNavigateToSignalActivity,
            onNavigateToSignalDetail = onNavigateToSignalDetail,
            onNavigateToSignalPerson = onNavigateToSignalPerson,
            onNavigateToSignalCircle = onNavigateToSignalCircle,
            onNavigateToFlightDetail = onNavigateToFlightDetail,
            onOrderCardDetailClick = onOrderCardDetailClick,
        )
    }
}
