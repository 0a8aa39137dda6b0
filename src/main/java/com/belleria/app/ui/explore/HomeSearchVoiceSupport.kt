/*
 * Wires hold-to-talk voice input for home search, returning a SearchVoiceInputConfig and an
 * overlay composable that both read one shared overlayState. Pressing checks the microphone
 * permission and starts the recorder (Idle to Listening). Dragging toggles willCancel. Releasing
 * either discards the recording, reports a short, silent or failed take, or moves to Processing
 * and launches transcription through the view model before handing the keyword to
 * onKeywordResolved. Because each callback checks overlayState first, a start is honoured only
 * from Idle and a stop only from Listening.
 */
package com.belleria.app.ui.explore

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.AppGraph
import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.ui.LumiVoiceRecordingDockOverlay
import com.belleria.feature.home.ui.search.SearchVoiceInputConfig
import kotlinx.coroutines.launch

@Composable
internal fun rememberHomeSearchVoiceBindings(
    onKeywordResolved: (String) -> Unit
): Pair<SearchVoiceInputConfig, @Composable () -> Unit> {
    val appContext = LocalContext.current
    val scope = rememberCoroutineScope()
    val viewModel = viewModel<DiscoverQuickSearchViewModel>(
        factory = AppGraph.discoverQuickSearchViewModelFactory
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the context, so a different context creates a fresh recorder.
    val recorder = remember(appContext) { PttWavRecorder(appContext) }
    // Stays Processing until the transcription coroutine finishes, so any press made during that
    // time is ignored by onStartRecording.
    var overlayState by remember { mutableStateOf<DiscoverQuickSearchOverlayState>(DiscoverQuickSearchOverlayState.Idle) }

    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // A grant does not start recording, because the press that asked for permission has
            // already ended, so the user is told to press and hold again.
            NcWeakPrompt.show("请再次按住麦克风")
        } else {
            NcWeakPrompt.show("需要麦克风权限")
        }
    }

    DisposableEffect(Unit) {
        // Stops any recording still running when this composable leaves composition, so the
        // microphone is not left open.
        onDispose { recorder.cancel() }
    }

    // Voice input is disabled while the view model reports a quick search in progress.
    val voiceConfig = SearchVoiceInputConfig(
        enabled = !uiState.isQuickSearching,
        onStartRecording = {
            if (overlayState != DiscoverQuickSearchOverlayState.Idle) return@SearchVoiceInputConfig
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                // No recording is attempted on this press, even if permission is granted straight
                // away.
                return@SearchVoiceInputConfig
            }
            runCatching {
                recorder.start()
                overlayState = DiscoverQuickSearchOverlayState.Listening(willCancel = false)
            }.onFailure {
                NcWeakPrompt.show("录音启动失败，请重试")
            }
        },
        onWillCancelChanged = { willCancel ->
            if (overlayState is DiscoverQuickSearchOverlayState.Listening) {
                // Drag updates are dropped unless a recording is active.
                overlayState = DiscoverQuickSearchOverlayState.Listening(willCancel = willCancel)
            }
        },
        onStopRecording = { cancelled ->
            if (overlayState !is DiscoverQuickSearchOverlayState.Listening) return@SearchVoiceInputConfig
            if (cancelled) {
                // A cancelled release discards the audio without transcribing it.
                recorder.cancel()
                overlayState = DiscoverQuickSearchOverlayState.Idle
                return@SearchVoiceInputConfig
            }
            when (val result = recorder.stopAndSave()) {
                is PttStopResult.TooShort -> {
                    overlayState = DiscoverQuickSearchOverlayState.Idle
                    NcWeakPrompt.show("请长按后说话")
                }
                is PttStopResult.Error,
                is PttStopResult.Silent -> {
                    overlayState = DiscoverQuickSearchOverlayState.Idle
                    // Error carries its own reason text, while Silent falls back to a generic
                    // retry message.
                    val message = when (result) {
                        is PttStopResult.Error -> result.reason
                        else -> "未识别到内容，请重试"
                    }
                    NcWeakPrompt.show(message)
                }
                is PttStopResult.Success -> {
                    // Set before the coroutine launches, so the overlay switches to its processing
                    // look at once.
                    overlayState = DiscoverQuickSearchOverlayState.Processing(
                        text = "正在完成语音识别与关键词提取"
                    )
                    val audioFile = result.file
                    scope.launch {
                        // The audio file is deleted once transcription ends, whether it
                        // succeeded, failed or was cancelled.
                        val transcription = try {
                            viewModel.transcribeQuickSearch(audioFile)
                        } finally {
                            audioFile.delete()
                        }
                        // Reset happens before the result is delivered, so onKeywordResolved runs
                        // with the overlay already hidden.
                        overlayState = DiscoverQuickSearchOverlayState.Idle
                        // transcribeQuickSearch yields a Result: success text goes to the caller,
                        // and a failure shows its message or a fallback.
                        transcription
                            .onSuccess(onKeywordResolved)
                            .onFailure { error ->
                                NcWeakPrompt.show(error.message ?: "语音处理失败，请重试")
                            }
                    }
                }
            }
        }
    )

    // Shown whenever the state is not Idle, i.e. while Listening or Processing.
    val overlayContent: @Composable () -> Unit = {
        LumiVoiceRecordingDockOverlay(
            visible = overlayState != DiscoverQuickSearchOverlayState.Idle,
            isCancelPending = (overlayState as? DiscoverQuickSearchOverlayState.Listening)?.willCancel == true,
            isProcessing = overlayState is DiscoverQuickSearchOverlayState.Processing
        )
    }

    // The caller must place overlayContent somewhere in its layout, or the recording and
    // processing feedback never appears.
    return voiceConfig to overlayContent
}
