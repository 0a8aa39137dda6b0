/*
 * Turns a recorded audio file into a search keyword in three suspending steps: upload the file,
 * transcribe it from the upload's preview URL, then ask the API service to parse an intent from
 * the transcript. Any failure becomes a failed Result, and isQuickSearching stays true for the
 * whole call.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel

import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.core.network.api.SenseNetHomeDiscoverSearchIntentRequestDto
import com.belleria.feature.aiChat.AiChatRepository

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DiscoverQuickSearchViewModel(
    private val aiChatRepository: AiChatRepository,
    private val senseNetHomeApiService: SenseNetHomeApiService
) : ViewModel() {
    private val _uiState = MutableStateFlow(DiscoverQuickSearchUiState())
    val uiState: StateFlow<DiscoverQuickSearchUiState> = _uiState.asStateFlow()

    suspend fun transcribeQuickSearch(audioFile: File): Result<String> {
        // Set before any work so observers see the busy flag even if the upload fails at once.
        _uiState.update { it.copy(isQuickSearching = true) }
        return runCatching {
            val uploadResult = aiChatRepository.uploadAudio(audioFile).getOrThrow()
            val transcript = aiChatRepository.convertAudioToText(
                audioAddress = uploadResult.previewUrl,
                format = "WAV",
                sampleRate = 16000
            ).getOrThrow().trim()
            // A blank transcript fails here instead of sending empty text to the intent parser.
            if (transcript.isBlank()) {
                error("未识别到内容，请重试")
            }
            val intentRequest = SenseNetHomeDiscoverSearchIntentRequestDto(
                rawText = transcript
            )
            val intentResponse = senseNetHomeApiService.parseDiscoverSearchIntent(intentRequest)
            val keyword = intentResponse.keyword?.trim()
            // A null, empty or whitespace-only keyword fails the Result with a prompt to rephrase.
            if (keyword.isNullOrBlank()) {
                error("请重新描述你想找的内容")
            }
            keyword
        }.also {
            _uiState.update { state -> state.copy(isQuickSearching = false) }
        }
    }
}
