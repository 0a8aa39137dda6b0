/*
 * Finishes a quick-search voice recording. The recorder is stopped and saved on Dispatchers.IO. A
 * too-short, silent or failed recording resets the overlay to Idle and shows a short prompt. A
 * successful recording is transcribed by the view model, and its keyword opens mall search. Every
 * path that returns normally leaves the overlay Idle.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableState
import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.components.NcWeakPrompt
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class QuickSearchRecordingHandler(
    private val viewModel: ShoppingExploreViewModel,
    private val pttRecorder: PttWavRecorder,
    private val quickSearchOverlayState: MutableState<ShoppingQuickSearchOverlayState>,
    private val onNavigateToMallSearch: (String) -> Unit,
) {
    suspend operator fun invoke() {
        val stop = withContext(Dispatchers.IO) { pttRecorder.stopAndSave() }
        // Each non-success branch returns early, so only Success reaches transcription.
        val file: File = when (stop) {
            is PttStopResult.Success -> stop.file
            is PttStopResult.TooShort -> {
                quickSearchOverlayState.value = ShoppingQuickSearchOverlayState.Idle
                NcWeakPrompt.show("请长按后说话")
                return
            }
            is PttStopResult.Silent -> {
                quickSearchOverlayState.value = ShoppingQuickSearchOverlayState.Idle
                NcWeakPrompt.show("未识别到内容，请重试")
                return
            }
            is PttStopResult.Error -> {
                quickSearchOverlayState.value = ShoppingQuickSearchOverlayState.Idle
                NcWeakPrompt.show("未识别到内容，请重试")
                return
            }
        }
        val kw = viewModel.transcribeQuickSearch(file)
        // The recording is deleted whether transcription succeeded or failed.
        file.delete()
        // The overlay returns to Idle before navigation or the failure prompt runs.
        quickSearchOverlayState.value = ShoppingQuickSearchOverlayState.Idle
        kw.onSuccess { onNavigateToMallSearch(it) }
        // A failure without a message falls back to a fixed prompt.
        kw.onFailure { NcWeakPrompt.show(it.message ?: "快搜失败，请稍后重试") }
    }
}
