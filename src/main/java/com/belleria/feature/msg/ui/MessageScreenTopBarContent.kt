/*
 * Lays out the message screen's top bar in a full-width column and wires up its buttons.
 * MessageScreenTopBar wraps the incoming state with rememberUpdatedState and keeps the plus
 * button's bounds in a MutableState. It then builds the content object with both. The object reads
 * the state when it composes and writes reported bounds back into the MutableState. A
 * LaunchedEffect keyed on those bounds then passes each new value on to onAnchorBoundsChanged,
 * after composition rather than from inside the bar.
 */
package com.belleria.feature.msg.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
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
 * All fields are set once. Changing data reaches the bar only through the two holders: uiState is
 * read and msgAddRect is written.
 */
internal class MessageScreenTopBarContent(
    private val viewModel: MessageTabViewModel,
    private val onNavigateBack: (() -> Unit)?,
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
            // Action buttons show only while imEnabled is true. Tab selection goes straight to
            // selectHomeTab, remembered on the view model so the reference stays stable. Scanning
            // launches the custom scanner activity with a fixed prompt, no beep and locked
            // orientation. In teen mode the back action is null even when a close callback exists.
            MessageTopBar(
                activeTab = uiState.value.homeTab,
                onTabSelected = remember(viewModel) { viewModel::selectHomeTab },
                showActions = uiState.value.imEnabled,
                teenModeEnabled = teenModeEnabled,
                onSearchClick = onNavigateToUnifiedSearch,
                onCreateGroupClick = onNavigateToCreateGroup,
                onCreateCircleClick = onNavigateToCreateCircle,
                onAddFriendClick = onNavigateToAddFriend,
                onScanClick = {
                    scanLauncher.launch(
                        ScanOptions()
                            .setPrompt("请将二维码对准扫码框中心")
                            .setBeepEnabled(false)
                            .setOrientationLocked(true)
                            .setCaptureActivity(CustomScannerActivity::class.java)
                    )
                },
                onAddAnchorRectChanged = remember {
                    { rect: Rect -> msgAddRect.value = rect }
                },
                onBackClick = if (teenModeEnabled) null else onNavigateBack,
                backgroundColor = Color.Transparent
            )
        }
    }
}

/**
 * The message screen's top bar as MessageScreen calls it: the bar object above, fed with the
 * current state, and the plus button's bounds reported through onAnchorBoundsChanged.
 */
@Composable
internal fun MessageScreenTopBar(
    viewModel: MessageTabViewModel,
    state: MessageTabUiState,
    onClose: (() -> Unit)?,
    teenModeEnabled: Boolean,
    onNavigateToCreateGroup: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToNotificationSettings: () -> Unit,
    onNavigateToCircle: () -> Unit,
    scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    onAnchorBoundsChanged: (Rect?) -> Unit,
    onNavigateToSearch: () -> Unit = {},
    onNavigateToAddFriend: () -> Unit = {},
) {
    // The holder object stays the same across recompositions, and its value is replaced with the
    // newest state each time.
    val uiState = rememberUpdatedState(state)
    // Starts as null and survives recompositions until the bar reports a Rect.
    val msgAddRect = remember { mutableStateOf<Rect?>(null) }
    // The first run sends null. After that, it restarts only when the stored Rect changes. For
    // example, null then Rect(0,0,40,40) gives two calls, and reporting an equal Rect again gives
    // no new call.
    LaunchedEffect(msgAddRect.value) { onAnchorBoundsChanged(msgAddRect.value) }
    // A fresh content object is built on every recomposition and invoked at once through the
    // trailing ().
    MessageScreenTopBarContent(
        viewModel = viewModel,
        onNavigateBack = onClose,
        teenModeEnabled = teenModeEnabled,
        onNavigateToUnifiedSearch = onNavigateToSearch,
        onNavigateToCreateGroup = onNavigateToCreateGroup,
        onNavigateToCreateCircle = onNavigateToCircle,
        onNavigateToAddFriend = onNavigateToAddFriend,
        scanLauncher = scanLauncher,
        uiState = uiState,
        msgAddRect = msgAddRect,
    )()
}
