package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

class SignalPublishViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(SignalPublishUiState())
    private val uploadJobs = mutableMapOf<UUID, Job>()
    private var previewVideoUploadJob: Job? = null
    private var videoTickerJob: Job? = null

    fun removePreviewPhotoAt(index: Int) {
        val s = _uiState.value
        if (s.previewMediaIsVideo) return
        // With no upload items, the photos live only as mediaUrls. They are wrapped so both lists
        // are indexed the same way.
        val items = if (s.mediaItems.isNotEmpty()) s.mediaItems else s.mediaUrls.map(::fakeMediaItem)
        if (index !in items.indices) return
        val removed = items[index]
        val nextItems = items.toMutableList().also { it.removeAt(index) }
        // Captured photo URIs are dropped at the same index only when that index exists, so a
        // shorter URI list is left as it is.
        val nextPhotoUris = s.capturedPhotoUris.toMutableList().also { if (index in it.indices) it.removeAt(index) }
        if (s.mediaItems.isNotEmpty()) {
            // The upload for the removed item is cancelled before it leaves the list.
            uploadJobs.remove(removed.id)?.cancel()
            _uiState.update { it.copy(mediaItems = nextItems, capturedPhotoUris = nextPhotoUris) }
            recomputeMediaUrlsDerivedField()
        } else {
            _uiState.update { it.copy(mediaUrls = nextItems.mapNotNull { m -> m.remoteUrl }, capturedPhotoUris = nextPhotoUris) }
        }
        _uiState.update { it.copy(error = null) }
    }


    /**
     * 按当前列表 [from]->[to] 重新排列。
     */
    fun reorderMedia(from: Int, to: Int) {
        // This looks for an id in mediaItems first. A URL match also has to be found in
        // mediaItems, so nothing moves when no id is found.
        val id = _uiState.value.mediaItems.getOrNull(from)?.id
            ?: _uiState.value.mediaUrls.getOrNull(from)
                ?.let { url ->
                    _uiState.value.mediaItems.find { it.remoteUrl == url }?.id
                }
        val targetId = id ?: return
        reorderMediaById(targetId, to)
    }

    fun reorderMediaById(itemId: UUID, targetIndex: Int) {
        _uiState.update { s ->
            if (s.previewMediaIsVideo) return@update s
            val items = if (s.mediaItems.isNotEmpty()) {
                s.mediaItems
            } else {
                s.mediaUrls.map { fakeMediaItem(it) }
            }
            if (items.isEmpty()) return@update s
            val from = items.indexOfFirst { it.id == itemId }.takeIf { it >= 0 } ?: return@update s
            // Out-of-range targets are clamped. With 3 items, 7 becomes 2 and -1 becomes 0.
            val to = targetIndex.coerceIn(0, items.lastIndex)
            if (from == to) return@update s
            // Remove, then insert. Moving index 0 to 2 in [A,B,C] gives [B,C,A].
            val reordered = items.toMutableList().apply {
                val moved = removeAt(from)
                add(to, moved)
            }
            if (s.mediaItems.isNotEmpty()) {
                s.copy(mediaItems = reordered)
            } else {
                s.copy(mediaUrls = reordered.mapNotNull { it.remoteUrl })
            }
        }
        _uiState.update { it.copy(error = null) }
    }

    /**
     * 由 signalId + 索引 + URL 生成确定性 UUID。
     */
    private fun stableEditMediaItemId(signalId: String, index: Int, remoteUrl: String): UUID {
        // The index is part of the name, so two equal URLs in one signal still get distinct ids,
        // while the same signal, position and URL always yield the same version-3 UUID.
        val bytes = "signal-edit:$signalId:$index:$remoteUrl".toByteArray(Charsets.UTF_8)
        return UUID.nameUUIDFromBytes(bytes)
    }

    private fun buildMediaItemsFromRemoteUrls(signalId: String, urls: List<String>): List<PublishMediaItem> =
        urls.mapIndexedNotNull { index, raw ->
            val url = raw.trim()
            if (url.isEmpty()) {
                null
            } else {
                PublishMediaItem(
                    id = stableEditMediaItemId(signalId, index, url),
                    localUri = "",
                    size = 0,
                    remoteUrl = url,
                    status = PublishMediaItem.Status.Completed,
                    serverQuantize = 1f,
                    clientOriginalSize = 0L,
                )
            }
        }

    private fun fakeMediaItem(url: String) =
        PublishMediaItem(
            localUri = "",
            size = 0,
            remoteUrl = url,
            status = PublishMediaItem.Status.Completed,
            serverQuantize = 1f,
            clientOriginalSize = 0L,
        )

    /** 重试相册视频上传 */
    fun retryPreviewVideo(context: Context) {
        val uri = _uiState.value.capturedVideoUri ?: return
        setPreviewVideoFromAlbum(context, uri)
    }

    fun removePreviewVideo() {
        val s = _uiState.value
        // All uploads are cancelled before the media fields are cleared, so none can write results
        // back.
        previewVideoUploadJob?.cancel()
        previewVideoUploadJob = null
        cancelAllUploads()
        _uiState.value = s.copy(
            capturedVideoUri = null,
            previewVideoLocalUri = null,
            mediaItems = emptyList(),
            mediaUrls = emptyList(),
            previewVideoRemoteUrl = null,
            previewVideoCoverUrl = null,
            previewMediaIsVideo = false,
            previewVideoUploadError = null,
            error = null,
        )
    }

    /** 开始录制短视频：已有视频或照片时报错，否则按秒计时，到达时长上限后自动停止 */
    fun startVideoRecording() {
        val s = _uiState.value
        when {
            s.capturedVideoUri != null -> {
                _uiState.value = s.copy(error = "最多只能录制一个视频")
                return
            }
            s.capturedPhotoUris.isNotEmpty() -> {
                _uiState.value = s.copy(error = "已有照片，无法选择视频")
                return
            }
            s.isVideoRecording -> return
        }
        // 仍有未清除的错误时不开始录制
        if (_uiState.value.error != null) return
        _uiState.update {
            it.copy(isVideoRecording = true, videoRecordingSeconds = 0, error = null)
        }
        videoTickerJob?.cancel()
        videoTickerJob = viewModelScope.launch {
            // The flag is read again after each one-second delay, so a stop ends the loop within
            // one tick.
            while (_uiState.value.isVideoRecording) {
                delay(1_000L)
                _uiState.update { state ->
                    if (!state.isVideoRecording) state
                    else {
                        val next = state.videoRecordingSeconds + 1
                        val max = state.publishVideoConfig.maxVideoDurationSeconds
                        // At the limit, recording stops and the counter holds at the maximum. With
                        // a maximum of 15, the 15th tick leaves it at 15.
                        if (next >= max) {
                            return@update state.copy(isVideoRecording = false, videoRecordingSeconds = max)
                        }
                        state.copy(videoRecordingSeconds = next)
                    }
                }
            }
        }
    }

    fun stopVideoRecording() {
        if (!_uiState.value.isVideoRecording) return
        videoTickerJob?.cancel()
        // A manual stop sets the counter back to 0, unlike the automatic stop.
        _uiState.update { it.copy(isVideoRecording = false, videoRecordingSeconds = 0) }
    }

    fun goToVoiceFromCamera() {
        val s = _uiState.value
        if (s.capturedVideoUri == null && s.capturedPhotoUris.isEmpty()) {
            _uiState.value = s.copy(error = "请先拍照或录像")
            return
        }
        _uiState.value = s.copy(phase = PublishPhase.Voice, error = null)
    }

    fun backFromVoice() {
        // The speech session is aborted before leaving the voice phase, and the title is cleared.
        abortAsrSession()
        _uiState.update {
            it.copy(
                phase = PublishPhase.Camera,
                title = "",
                error = null,
            )
        }
    }

}
