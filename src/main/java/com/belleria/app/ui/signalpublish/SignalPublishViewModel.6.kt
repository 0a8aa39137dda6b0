package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.analytics.SensorsAnalyticsManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SignalPublishViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())
    private val uploadJobs = mutableMapOf<UUID, Job>()
    private var videoCoverExtractJob: Job? = null

    /**
     * 相册选取视频：已有照片或视频、或超出限制时给出提示；否则存入 [capturedVideoUri] 并在后台抽取封面。
     */
    fun setCapturedVideoFromAlbum(context: Context, uri: Uri) {
        val cur = _uiState.value
        if (cur.capturedPhotoUris.isNotEmpty()) {
            _uiState.value = cur.copy(publishMediaHint = "已有照片，无法选择视频")
            return
        }
        if (cur.capturedVideoUri != null) {
            _uiState.value = cur.copy(publishMediaHint = "已有视频")
            return
        }
        rejectPickedVideoIfOverLimits(context, uri)?.let { msg ->
            _uiState.value = cur.copy(publishMediaHint = msg)
            return
        }
        // Stops any running extraction for a previous video before this one replaces it.
        cancelVideoCoverExtractJob()
        // Only the application context goes into the coroutine, so the caller's context is not
        // held during extraction.
        val app = context.applicationContext
        _uiState.value = cur.copy(
            capturedVideoUri = uri,
            capturedVideoCoverUri = null,
            publishMediaHint = null
        )
        SensorsAnalyticsManager.trackMediaCaptureAction("album_video", "signal", signalMediaCaptureCount())
        val key = uri.toString()
        videoCoverExtractJob = viewModelScope.launch {
            val cover = withContext(Dispatchers.IO) {
                extractVideoCover(app, uri)
            }
            // A job cancelled by a newer pick or by removal must not write its cover.
            if (!isActive) return@launch
            val still = _uiState.value
            // The selected video may have changed while the cover was being extracted.
            if (still.capturedVideoUri?.toString() != key) return@launch
            _uiState.value = still.copy(capturedVideoCoverUri = cover)
        }
    }

    fun removeCapturedPhotoAt(index: Int) {
        val cur = _uiState.value
        val list = cur.capturedPhotoUris.toMutableList()
        // An out-of-range index is ignored.
        if (index !in list.indices) return
        list.removeAt(index)
        // Cancels the upload job of the item at the same index before the lists shrink, so the
        // removed photo's upload stops.
        cur.mediaItems.getOrNull(index)?.id?.let { id -> uploadJobs.remove(id)?.cancel() }
        // mediaItems shifts with the photo list only when both have the same length; otherwise it
        // is left unchanged so the two lists are not misaligned further.
        val newMedia = if (cur.mediaItems.size == cur.capturedPhotoUris.size) {
            val ml = cur.mediaItems.toMutableList()
            ml.removeAt(index)
            ml
        } else {
            cur.mediaItems
        }
        _uiState.value = cur.copy(
            capturedPhotoUris = list,
            mediaItems = newMedia
        )
        recomputeMediaUrlsDerivedField()
    }

    /**
     * 调整预览相册中本机照片顺序；已有视频时不调整。
     */
    fun reorderCapturedPhoto(from: Int, to: Int) {
        _uiState.update { s ->
            if (s.capturedVideoUri != null) return@update s
            val photos = s.capturedPhotoUris
            if (from !in photos.indices || photos.isEmpty()) return@update s
            // An out-of-range target is clamped to the list end instead of being rejected.
            val dest = to.coerceIn(0, photos.lastIndex)
            if (from == dest) return@update s
            // Removing and then inserting at dest moves one item. For example, [A,B,C] with from=0
            // and to=5 gives dest=2 and then [B,C,A].
            val newPhotos = photos.toMutableList().also { it.add(dest, it.removeAt(from)) }
            // The media items follow the same move only while they stay parallel to the photos.
            val newMedia = if (s.mediaItems.size == photos.size) {
                s.mediaItems.toMutableList().also { it.add(dest, it.removeAt(from)) }
            } else {
                s.mediaItems
            }
            s.copy(
                capturedPhotoUris = newPhotos,
                mediaItems = newMedia
            )
        }
    }

    /**
     * 本机录像完成后的视频 URI：超出限制时给出提示；否则存入 [capturedVideoUri] 并在后台抽取封面。
     */
    fun setCapturedVideo(context: Context, uri: Uri) {
        // This path does not check for existing photos or a video, so a new recording replaces the
        // current video.
        rejectPickedVideoIfOverLimits(context, uri)?.let { msg ->
            _uiState.value = _uiState.value.copy(publishMediaHint = msg)
            return
        }
        cancelVideoCoverExtractJob()
        val app = context.applicationContext
        _uiState.value = _uiState.value.copy(
            capturedVideoUri = uri,
            capturedVideoCoverUri = null,
            publishMediaHint = null
        )
        SensorsAnalyticsManager.trackMediaCaptureAction("camera_video", "signal", signalMediaCaptureCount())
        val key = uri.toString()
        videoCoverExtractJob = viewModelScope.launch {
            val cover = withContext(Dispatchers.IO) {
                extractVideoCover(app, uri)
            }
            if (!isActive) return@launch
            val still = _uiState.value
            // The selected video may have changed while the cover was being extracted.
            if (still.capturedVideoUri?.toString() != key) return@launch
            _uiState.value = still.copy(capturedVideoCoverUri = cover)
        }
    }

    fun removeVideo() {
        cancelVideoCoverExtractJob()
        _uiState.value = _uiState.value.copy(
            capturedVideoUri = null,
            capturedVideoCoverUri = null
        )
    }

    /**
     * 发布页多选「追加照片」：按剩余名额截取后在协程中追加，超出部分给出提示。
     */
    fun appendPreviewPhotos(context: Context, uris: List<Uri>) {
        if (uris.isEmpty()) return
        val cur = _uiState.value
        // A local or an uploaded video blocks adding photos.
        if (cur.previewMediaIsVideo || !cur.uploadedVideoUrl.isNullOrBlank()) {
            _uiState.value = cur.copy(
                publishMediaHint = "已有视频，请先删除后再添加图片"
            )
            return
        }
        val slots = remainingSignalPhotoSlots()
        if (slots == 0) {
            notifyPhotoLimitReached()
            return
        }
        // If slots=3 and five URIs are picked, only the first three are appended and the limit
        // hint is shown.
        val filtered = uris.take(slots)
        val skipped = uris.size > slots
        if (skipped) {
            _uiState.value = cur.copy(
                publishMediaHint = SignalPublishPhotoLimits.overLimitMessage()
            )
        }
        viewModelScope.launch { appendPhotoUris(filtered, context, skipped) }
    }

}
