/*
 * Shows a logged-in user a daily prompt to turn on teen mode, once the teen-mode setting has been
 * reloaded and only while teen mode is off. The first effect reloads the setting. The second
 * closes the sheets as soon as either the runtime flag or the stored setting reports teen mode on.
 * The third opens the prompt once the load has finished. All three, plus the sheet callbacks,
 * share coldStartPromptHandled, so the prompt opens at most once until the flags are forgotten.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.data.TeenModeDailyPromptStore
import com.belleria.feature.profile.data.TeenModeRuntime

import kotlinx.coroutines.launch

@Composable
fun TeenModeDailyPromptHost(
    isLoggedIn: Boolean,
    resetKey: Long = 0L,
    onEnabled: () -> Unit = {},
    viewModel: TeenModeViewModel = viewModel(),
) {
    // Returning here skips every remember below, so after a logout and a new login the flags start
    // again at false.
    if (!isLoggedIn) return

    val context = LocalContext.current
    val uiState by viewModel.state.collectAsState()
    val runtimeTeenModeEnabled by TeenModeRuntime.enabled.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    var showDailyPrompt by remember { mutableStateOf(false) }
    var showSetPinSheet by remember { mutableStateOf(false) }
    var coldStartPromptHandled by remember { mutableStateOf(false) }
    var promptSettingLoaded by remember { mutableStateOf(false) }

    LaunchedEffect(isLoggedIn, resetKey) {
        if (!isLoggedIn) return@LaunchedEffect
        // The flag is cleared before the reload starts, so a new resetKey stops the prompt effect
        // from acting on the previous load. The join sets the flag back only after refresh has
        // finished.
        promptSettingLoaded = false
        viewModel.refresh().join()
        promptSettingLoaded = true
    }

    // Setting handled to true here means that, if teen mode is turned off later in this
    // composition, the prompt is still not reopened.
    LaunchedEffect(runtimeTeenModeEnabled, uiState.enableTeenMode) {
        if (runtimeTeenModeEnabled || uiState.enableTeenMode) {
            showDailyPrompt = false
            showSetPinSheet = false
            coldStartPromptHandled = true
        }
    }

    // Shows the daily prompt at most once per composition, after the setting has loaded without error.
    LaunchedEffect(
        isLoggedIn,
        promptSettingLoaded,
        uiState.isLoading,
        uiState.enableTeenMode,
        runtimeTeenModeEnabled,
    ) {
        // With a finished load, both teen-mode sources false and handled still false, the prompt
        // proceeds. A loadError returns without setting handled, so a later reload through
        // resetKey can still show it.
        if (
            isLoggedIn &&
            promptSettingLoaded &&
            !uiState.isLoading &&
            !uiState.enableTeenMode &&
            !runtimeTeenModeEnabled &&
            !coldStartPromptHandled
        ) {
            if (uiState.loadError != null) return@LaunchedEffect
            if (!TeenModeDailyPromptStore.shouldShowPrompt(context)) return@LaunchedEffect
            // Handled is set before the sheet is shown, so a dismissal or a change in the keys
            // does not bring the prompt back.
            coldStartPromptHandled = true
            showDailyPrompt = true
        }
    }

    // Dismissing only hides the sheet. Choosing never-show-again also writes to the store whose
    // shouldShowPrompt check gates the prompt.
    TeenModeDailyPromptSheet(
        visible = showDailyPrompt,
        isSubmitting = uiState.isPersisting,
        onEnable = {
            showDailyPrompt = false
            coldStartPromptHandled = true
            onEnabled()
        },
        onNeverShowAgain = {
            TeenModeDailyPromptStore.markNeverShowAgain(context)
            showDailyPrompt = false
        },
        onDismiss = { showDailyPrompt = false },
    )

    TeenModePinSheet(
        visible = showSetPinSheet,
        mode = TeenModePinSheetMode.SetPassword,
        onDismiss = { showSetPinSheet = false },
        onFinished = { pin ->
            coroutineScope.launch {
                viewModel.enableTeenMode(pin)
                    .onSuccess {
                        showDailyPrompt = false
                        showSetPinSheet = false
                        coldStartPromptHandled = true
                        NcWeakPrompt.show("已开启未成年人模式")
                    }.onFailure {
                        viewModel.refresh()
                        NcWeakPrompt.show(it.message ?: "开启失败")
                    }
            }
        },
    )
}
