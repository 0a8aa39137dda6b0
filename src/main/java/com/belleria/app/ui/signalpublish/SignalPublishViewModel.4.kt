package com.belleria.app.ui.signalpublish

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.remote.AsrWebSocketClient
import com.belleria.app.util.FileLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SignalPublishViewModel(
  private val localTestAnchorHub: LocalTestAnchorHub,
  private val signalPublishUseCase: SignalPublishUseCase,
  private val locationProvider: LocationProvider,
  private val permissionChecker: com.belleria.app.util.PermissionChecker,
  private val geoLookup: GeoLookupService,
  private val amapTextSearch: AmapTextSearch,
  private val amapInputTips: AmapInputTips,
  private val amapReverseGeocode: AmapReverseGeocode,
  private val lowRiskTipsRepository: LowRiskTipsRepository,
  private val vosk: VoskRecognizer,
  private val asrWebSocketClient: AsrWebSocketClient,
  private val appContext: Context,
) : ViewModel() {
  private var amapTipSearchJob: Job? = null

  private val _uiState = MutableStateFlow(SignalPublishUiState())
  val uiState: StateFlow<SignalPublishUiState> = _uiState

  private var audioRecord: AudioRecord? = null

  private var asrFinalizeJob: Job? = null

  private var recordingJob: Job? = null

  /** Delayed stop: the actual stop runs about 1s after [stopRecording] is called. */
  private var stopRecordingTailJob: Job? = null

  fun fetchLocation() {
    // Blocks overlapping location requests.
    if (_uiState.value.isLocating) return
    viewModelScope.launch {
      _uiState.value = _uiState.value.copy(isLocating = true)
      try {
        val location = resolveCurrentLocation()
        _uiState.value = _uiState.value.copy(location = location, isLocating = false)
        // The default city display applies only in Preview outside edit mode.
        if (_uiState.value.phase == PublishPhase.Preview && !_uiState.value.isEditMode) {
          applyDefaultCityLocationDisplay()
        }
      } catch (e: Exception) {
        FileLog.e("SignalPublishVM", "fetchLocation failed", e)
        _uiState.value = _uiState.value.copy(location = null, isLocating = false)
        // Fall back to the default city display when no location could be resolved.
        if (_uiState.value.phase == PublishPhase.Preview && !_uiState.value.isEditMode) {
          applyDefaultCityLocationDisplay()
        }
      }
    }
  }

  fun startRecording() {
    // A pending delayed stop would otherwise end the new session about a second after it began.
    stopRecordingTailJob?.cancel()
    stopRecordingTailJob = null
    if (_uiState.value.isRecording) {
      performStopRecording()
    }
    if (_uiState.value.isRecording) return
    asrFinalizeJob?.cancel()
    asrFinalizeJob = null
    _uiState.value = _uiState.value.copy(isFinalizingAsr = false)
    FileLog.e("SignalPublishVM", "startRecording: connecting ASR WebSocket")
    // Set before the socket connects, so the read loop's condition holds once it starts and a stop
    // during connection is honored.
    _uiState.value = _uiState.value.copy(isRecording = true)
    // 16 kHz mono 16-bit PCM is 32000 bytes per second.
    val sampleRate = 16000
    val bufferSize = AudioRecord.getMinBufferSize(
      sampleRate,
      AudioFormat.CHANNEL_IN_MONO,
      AudioFormat.ENCODING_PCM_16BIT,
    )
    recordingJob = viewModelScope.launch(Dispatchers.IO) {
      asrWebSocketClient.connect()
      // On a five-second timeout no AudioRecord is created and the error is shown.
      if (!asrWebSocketClient.awaitOpen(5000L)) {
        FileLog.e("SignalPublishVM", "startRecording: ASR WebSocket failed to open")
        _uiState.value = _uiState.value.copy(isRecording = false, error = "语音识别连接失败")
        return@launch
      }
      asrWebSocketClient.sendStart()
      audioRecord = AudioRecord(
        MediaRecorder.AudioSource.MIC,
        sampleRate,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        bufferSize,
      )
      audioRecord?.startRecording()
      val buffer = ByteArray(bufferSize)
      // Stream PCM frames to the ASR socket until recording is stopped or the job is cancelled.
      while (isActive && _uiState.value.isRecording) {
        val record = audioRecord ?: break
        val read = record.read(buffer, 0, bufferSize)
        if (read > 0) {
          // Only the filled bytes are sent, copied because the buffer is reused by the next read.
          asrWebSocketClient.sendAudioFrame(buffer.copyOf(read))
        }
      }
    }
  }

  fun stopRecording() {
    if (!_uiState.value.isRecording) return
    stopRecordingTailJob?.cancel()
    // Restarts the one-second tail on repeated calls, so the last words are still captured.
    stopRecordingTailJob = viewModelScope.launch {
      delay(1000L)
      performStopRecording()
    }
  }

  fun stopRecordingImmediately() {
    stopRecordingTailJob?.cancel()
    stopRecordingTailJob = null
    if (_uiState.value.isRecording) {
      performStopRecording()
    }
  }

  private fun performStopRecording() {
    if (!_uiState.value.isRecording) return
    FileLog.e("SignalPublishVM", "performStopRecording: speechText=${_uiState.value.speechText}")
    // Cleared first so the read loop exits and a repeated stop returns at the guard above.
    _uiState.value = _uiState.value.copy(isRecording = false)
    recordingJob?.cancel()
    recordingJob = null
    audioRecord?.stop()
    audioRecord?.release()
    audioRecord = null
    asrWebSocketClient.sendStop()
    asrFinalizeJob?.cancel()
    // Any earlier finalize is cancelled, so only one drain runs at a time.
    asrFinalizeJob = viewModelScope.launch {
      try {
        _uiState.value = _uiState.value.copy(isFinalizingAsr = true)
        awaitAsrDrain()
      } finally {
        // Merging runs only when the drain finished or threw, not when the job was cancelled
        // (startRecording cancels it). Disconnect and clearing the flag always run.
        if (isActive) {
          mergePartialToSpeech()
        }
        asrWebSocketClient.disconnect()
        _uiState.value = _uiState.value.copy(isFinalizingAsr = false)
      }
    }
  }
}
