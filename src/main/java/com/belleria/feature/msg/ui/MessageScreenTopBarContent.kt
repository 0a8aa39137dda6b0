package com.belleria.feature.msg.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color

import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.belleria.core.ui.scanner.CustomScannerActivity
import com.belleria.feature.msg.MessageTabUiState
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.ui.components.MessageTopBar

/**
 * Top bar of the message screen as a composable function object. It reads uiState.value while
 * composing, so the bar recomposes when the tab state or the IM flag changes.
 */
private class MessageScreenTopBarContent(
    private val viewModel: MessageTabViewModel,
    private val onNavigateBack: () -> Unit,
    private val teenModeEnabled: Boolean,
    private val onNavigateToUnifiedSearch: () -> Unit,
    private val onNavigateToCreateGroup: () -> Unit,
    private val onNavigateToCreateCircle: () -> Unit,
    private val onNavigateToAddFriend: () -> Unit,
    private val scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    private val uiState: State<MessageTabUiState>,
    private val msgAddRect: MutableState<Rect?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // In teen mode onBack is null, so no back action is passed. The scan action opens
            // CustomScannerActivity with beep off and orientation locked, and scanLauncher
            // receives the result. The plus button's bounds are written to msgAddRect on each
            // change.
            MessageTopBar(
                selectedTab = uiState.value.homeTab,
                onTabSelected = remember(viewModel) { viewModel::selectHomeTab },
                imEnabled = uiState.value.imEnabled,
                teenModeEnabled = teenModeEnabled,
                onSearch = onNavigateToUnifiedSearch,
                onCreateGroup = onNavigateToCreateGroup,
                onCreateCircle = onNavigateToCreateCircle,
                onAddFriend = onNavigateToAddFriend,
                onScan = {
                    scanLauncher.launch(
                        ScanOptions()
                            .setPrompt("请将二维码对准扫码框中心")
                            .setBeepEnabled(false)
                            .setOrientationLocked(true)
                            .setCaptureActivity(CustomScannerActivity::class.java)
                    )
                },
                onPlusRectChanged = remember {
                    { rect: Rect -> msgAddRect.value = rect }
                },
                onBack = if (teenModeEnabled) null else onNavigateBack,
                containerColor = Color.Transparent
            )
        }
    }
}
