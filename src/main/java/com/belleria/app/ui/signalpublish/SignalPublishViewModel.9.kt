package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.media.MediaUrlUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SignalPublishViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(SignalPublishUiState())

    private var previewVideoUploadJob: Job? = null

    /** 从相册选取预览视频：先生成并上传封面，再上传视频并解析播放地址。 */
    fun setPreviewVideoFromAlbum(
        context: Context,
        uri: Uri,
    ) {
        val cur = _uiState.value
        // Image and video previews are mutually exclusive: an existing image must be removed
        // first. A video already in place may be replaced.
        if (cur.mediaUrls.isNotEmpty() && !cur.previewMediaIsVideo) {
            _uiState.value = cur.copy(previewMediaUploadMsg = "已有图片，请先删除后再选择视频")
            return
        }
        // Size and length limits are checked before any state changes, so a rejected pick leaves
        // the current preview as it was.
        rejectPickedVideoIfOverLimits(context, uri)?.let { err ->
            _uiState.value = cur.copy(previewMediaUploadMsg = err)
            return
        }
        // Cancelling the earlier upload keeps its late results from overwriting this pick.
        previewVideoUploadJob?.cancel()
        // Earlier media, VOD id and cover are cleared at once, and step 1 of 2 (the cover) shows
        // before the coroutine runs.
        _uiState.value = cur.copy(
            previewMediaUri = uri,
            previewMediaIsVideo = true,
            previewVideoUploadState = PreviewVideoUploadState.Uploading(1, 2),
            mediaUrls = emptyList(),
            vodId = null,
            vodAccessUrl = null,
            previewVideoCoverUri = null,
            previewMediaUploadMsg = null,
        )
        previewVideoUploadJob = viewModelScope.launch {
            try {
                ensureActive()
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = PreviewVideoUploadState.Uploading(1, 2),
                    )
                }
                // Step 1: the cover is extracted and uploaded first, because its URL is passed
                // into the video upload.
                val coverUri = withContext(Dispatchers.IO) {
                    extractCover(context, uri)
                }
                if (coverUri == null) {
                    _uiState.update {
                        it.copy(
                            previewVideoUploadState = PreviewVideoUploadState.Failed("无法生成视频封面"),
                            previewMediaUploadMsg = "无法生成视频封面",
                        )
                    }
                    return@launch
                }
                _uiState.update { it.copy(previewVideoCoverUri = coverUri) }
                val coverUpload = withContext(Dispatchers.IO) {
                    uploadCover(context, coverUri)
                }
                // A blank URL counts as a failed cover upload.
                val coverUrl = coverUpload?.fileUrl?.takeIf { !it.isNullOrBlank() }
                if (coverUrl.isNullOrBlank()) {
                    _uiState.update {
                        it.copy(
                            previewVideoUploadState = PreviewVideoUploadState.Failed("封面上传失败"),
                            previewMediaUploadMsg = "封面上传失败",
                        )
                    }
                    return@launch
                }
                // Checked before the long video upload so a cancelled pick never starts it.
                ensureActive()
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = PreviewVideoUploadState.Uploading(2, 2),
                    )
                }
                val upload = withContext(Dispatchers.IO) {
                    uploadVideo(context, uri, coverUrl)
                }
                val vid = upload?.videoId?.takeIf { !it.isNullOrBlank() }
                // Success needs a non-null result, the success flag and a non-blank video id.
                if (upload == null || !upload.isSuccess || vid.isNullOrBlank()) {
                    val msg = upload?.errorMessage?.takeIf { it.isNotBlank() } ?: "视频上传失败，请稍后重试"
                    _uiState.update {
                        it.copy(
                            previewVideoUploadState = PreviewVideoUploadState.Failed(msg),
                            previewMediaUploadMsg = msg,
                        )
                    }
                    return@launch
                }
                // 上传结果没有可直接播放的地址时，再单独查询播放地址（失败则留空）
                var playAccess = upload.vodAccessUrl?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
                if (playAccess == null) {
                    // A failed play-URL lookup leaves vodAccessUrl null without failing the
                    // upload.
                    playAccess = runCatching {
                        withContext(Dispatchers.IO) { fetchPreviewPlayUrl(vid) }
                    }.getOrNull()
                }
                // mediaUrls holds only the cover URL; the video itself is referenced by vodId.
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = null,
                        previewMediaIsVideo = true,
                        vodId = vid,
                        vodAccessUrl = playAccess,
                        mediaUrls = listOf(coverUrl),
                        previewMediaUploadMsg = null,
                    )
                }
            } catch (ce: CancellationException) {
                // Progress is cleared and the exception rethrown so cancellation still propagates.
                _uiState.update { it.copy(previewVideoUploadState = null) }
                throw ce
            } catch (t: Throwable) {
                val msg = friendlyMediaUploadMessage(t)
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = PreviewVideoUploadState.Failed(msg),
                        previewMediaUploadMsg = msg,
                    )
                }
            } finally {
                previewVideoUploadJob = null
            }
        }
    }

}
