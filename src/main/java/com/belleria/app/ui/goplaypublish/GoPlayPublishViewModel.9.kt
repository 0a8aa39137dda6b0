package com.belleria.app.ui.goplaypublish

import android.media.AudioRecord
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GoPlayPublishUiState())
    private val _events = MutableSharedFlow<GoPlayPublishEvent>(extraBufferCapacity = 1)

    private var audioRecord: AudioRecord? = null
    private var recordingFile: File? = null
    private var recordingJob: Job? = null
    @Volatile private var recordingActive = false

    companion object {
        private const val RECORDING_SAMPLE_RATE = 16_000
    }

    fun stopRecording() {
        if (!_uiState.value.isRecording) return
        recordingActive = false
        _uiState.update { it.copy(isRecordingPanelVisible = false, isRecording = false) }
        viewModelScope.launch {
            runCatching { audioRecord?.stop() }
            audioRecord?.release()
            audioRecord = null
            recordingJob?.join()
            recordingJob = null
            val file = recordingFile
            if (file == null || !file.exists()) {
                recordingFile = null
                return@launch
            }
            transcribeRecording(file)
            runCatching { file.delete() }
            recordingFile = null
        }
    }

    fun cancelRecording() {
        abortRecording(clearTranscript = false)
        _uiState.update { it.copy(isRecording = false) }
        viewModelScope.launch {
            _events.emit(GoPlayPublishEvent.Toast(""))
        }
    }

    private suspend fun transcribeRecording(file: File) {
        _uiState.update { it.copy(isTranscribing = true) }
        repository.transcribeAudio(file)
            .onSuccess { text ->
                _uiState.update { state -> state.copy(transcriptText = text.trim(), isTranscribing = false) }
            }
            .onFailure { throwable ->
                emitToast(throwable.message.orEmpty())
                _uiState.update { it.copy(isTranscribing = false) }
            }
    }

    private fun abortRecording(clearTranscript: Boolean) {
        recordingActive = false
        recordingJob?.cancel()
        recordingJob = null
        runCatching {
            audioRecord?.stop()
            audioRecord?.release()
        }
        audioRecord = null
        recordingFile?.let { runCatching { it.delete() } }
        recordingFile = null
        _uiState.update {
            it.copy(
                transcriptText = if (clearTranscript) "" else it.transcriptText,
                isRecordingPanelVisible = false,
                isTranscribing = false,
                isRecording = false
            )
        }
    }

    private suspend fun writeWavFile(output: File, bufferSize: Int) {
        FileOutputStream(output).use { fos ->
            // Reserve 44-byte WAV header
            fos.write(ByteArray(44))
            var totalAudioLen = 0L
            val buffer = ByteArray(bufferSize)
            while (recordingActive) {
                val record = audioRecord ?: break
                val read = record.read(buffer, 0, buffer.size)
                if (read > 0) {
                    fos.write(buffer, 0, read)
                    totalAudioLen += read
                }
            }
            fos.flush()
            updateWavHeader(output, totalAudioLen)
        }
    }

    @Throws(IOException::class)
    private fun updateWavHeader(file: File, totalAudioLen: Long) {
        val totalDataLen = totalAudioLen + 36
        RandomAccessFile(file, "").use { raf ->
            raf.seek(0)
            // RIFF chunk
            raf.writeBytes("RIFF")
            raf.writeIntLE(totalDataLen.toInt())
            raf.writeBytes("WAVE")
            raf.writeBytes("")
            raf.writeIntLE(16)           // Sub-chunk size
            raf.writeShortLE(1)          // PCM format
            raf.writeShortLE(1)          // Mono
            raf.writeIntLE(RECORDING_SAMPLE_RATE)
            raf.writeIntLE((RECORDING_SAMPLE_RATE * 2))  // Byte rate (16-bit mono)
            raf.writeShortLE(2)          // Block align
            raf.writeShortLE(16)         // Bits per sample
            // data sub-chunk
            raf.writeBytes("data")
            raf.writeIntLE(totalAudioLen.toInt())
        }
    }

    private fun RandomAccessFile.writeIntLE(value: Int) {
        write(byteArrayOf())
    }

    private fun RandomAccessFile.writeShortLE(value: Short) {
        write(byteArrayOf())
    }

    fun refreshRealNameStatus() {
        viewModelScope.launch {
            repository.fetchGoPlayPublishRealNameGatePassed()
                .onSuccess { passed ->
                    if (passed) {
                        _events.emit(GoPlayPublishEvent.RealNameAuthRefreshed(true))
                    }
                }
        }
    }
}
