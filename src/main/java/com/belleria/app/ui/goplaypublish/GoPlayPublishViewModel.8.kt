package com.belleria.app.ui.goplaypublish

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.feature.lumi.data.GoPlayActivityAiParseResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository,
) : ViewModel() {

    companion object

    private val _uiState = MutableStateFlow(GoPlayPublishUiState())
    private var audioRecord: AudioRecord? = null

    // Read from the recording coroutine on the IO dispatcher.
    @Volatile
    private var recordingActive = false
    private var recordingFile: File? = null
    private var recordingJob: Job? = null

    /**
     * True if any field is filled in. A null maxMembers counts as 0, so only a positive member
     * count makes the parse useful.
     */
    private fun aiParseHasUsefulFields(parsed: GoPlayActivityAiParseResponse): Boolean =
        !parsed.title.isNullOrBlank() ||
            !parsed.summary.isNullOrBlank() ||
            !parsed.description.isNullOrBlank() ||
            !parsed.startTime.isNullOrBlank() ||
            !parsed.endTime.isNullOrBlank() ||
            !parsed.deadline.isNullOrBlank() ||
            !parsed.location.isNullOrBlank() ||
            !parsed.categories.isNullOrEmpty() ||
            (parsed.maxMembers ?: 0) > 0

    fun updateCancelArmed(value: Boolean) { _uiState.update { it.copy(isCancelArmed = value) } }
    fun updateLocationSearchQuery(value: String) = _uiState.update { it.copy(locationSearchQuery = value) }

    fun clearLocationSearch() {
        _uiState.update {
            it.copy(
                locationSearchQuery = "",
                isSearchingLocation = false,
                recommendedLocations = emptyList(),
            )
        }
    }

    fun loadNearbyLocationSuggestions() {
        val snapshot = _uiState.value
        // Uses the resolved coordinate if there is one, else the current location snapshot. With
        // neither, no search starts.
        val latitude = snapshot.resolvedCoordinate?.latitude ?: snapshot.currentLocationSnapshot?.latitude ?: return
        val longitude = snapshot.resolvedCoordinate?.longitude ?: snapshot.currentLocationSnapshot?.longitude ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(recommendedLocations = emptyList(), isSearchingLocation = true) }
            val results = repository.searchNearbyLocationSuggestions(latitude, longitude)
            _uiState.update {
                it.copy(
                    isSearchingLocation = false,
                    recommendedLocations = results,
                )
            }
        }
    }

    fun searchLocationSuggestions() {
        val query = _uiState.value.locationSearchQuery.trim()
        // A blank query shows nearby places instead of running a text search.
        if (query.isBlank()) {
            loadNearbyLocationSuggestions()
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSearchingLocation = true) }
            val currentCity = _uiState.value.currentCityName
            val results = repository.searchLocationSuggestions(query, currentCity)
            _uiState.update {
                it.copy(
                    isSearchingLocation = false,
                    recommendedLocations = results,
                )
            }
        }
    }

    fun selectLocationSuggestion(item: MapPlaceSuggestion) {
        val latitude = item.latitude
        val longitude = item.longitude
        if (latitude == null || longitude == null) {
            emitToast("\u641c\u7d22\u7ed3\u679c\u7f3a\u5c11\u4f4d\u7f6e\u4fe1\u606f")
            return
        }
        // Falls back from name to address, then keeps the existing location text if both are
        // blank.
        val nextLocation = item.name.ifBlank { item.address }.ifBlank { _uiState.value.locationText }
        _uiState.update { current ->
            current.copy(
                locationText = nextLocation,
                resolvedCoordinate = MapCoordinate(latitude = latitude, longitude = longitude),
                currentCityName = item.cityName.orEmpty().ifBlank { current.currentCityName },
                isLocationPickerOpen = false,
                isSearchingLocation = false,
                locationSearchQuery = "",
                recommendedLocations = emptyList(),
            )
        }
    }

    fun startRecording() {
        val state = _uiState.value
        // Won't start a second recording while one is running or a transcription is in progress.
        if (state.isRecording || state.isTranscribing) return

        // The rate, channel and encoding here must match the AudioRecord constructor below. 16,000
        // samples/s mono 16-bit is 32,000 bytes per second of audio.
        val minBufferSize = AudioRecord.getMinBufferSize(
            16_000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // getMinBufferSize returns a negative error code when the device cannot record with these
        // settings, so zero or below aborts before any file or recorder is created.
        if (minBufferSize <= 0) {
            emitToast("当前设备不支持录音")
            return
        }

        // The timestamp gives each recording its own cache file.
        val wavFile = File(
            AppGraph.appContext.cacheDir,
            "goplay_publish_${System.currentTimeMillis()}.wav",
        )
        recordingFile = wavFile
        recordingActive = true

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            16_000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize,
        )

        _uiState.update {
            it.copy(
                isRecording = true,
                isCancelArmed = false,
                audioDraftText = "",
            )
        }

        recordingJob = viewModelScope.launch(Dispatchers.IO) {
            // A failure either starting the recorder or writing the file clears both the recording
            // and transcribing flags. The toast uses the error message, or the fixed text if it
            // has none.
            runCatching {
                audioRecord?.startRecording()
                writeWavFile(wavFile, minBufferSize)
            }.onFailure { error ->
                emitToast(error.message ?: "录音失败，请重试")
                _uiState.update {
                    it.copy(
                        isRecording = false,
                        isTranscribing = false,
                    )
                }
            }
        }
    }

}
