package com.belleria.app.ui.signalpublish

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.repo.UploadFileResult
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.lumi.data.senseNetErrorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File
import java.io.FileOutputStream

class SignalPublishViewModel(
    private val fileUploadRepository: FileUploadRepository,
    private val apiGateway: ApiGateway
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    private fun saveJpegCoverToCache(context: Context, bitmap: Bitmap): Uri? {
        val scaled = downscaleCoverBitmap(bitmap)
        return try {
            val outFile = File(context.cacheDir, "signal_video_cover_${System.currentTimeMillis()}.jpg")
            FileOutputStream(outFile).use { out ->
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            Uri.fromFile(outFile)
        } catch (_: Throwable) {
            null
        } finally {
            // The scaled bitmap is recycled whether or not the JPEG write succeeds.
            if (!scaled.isRecycled) scaled.recycle()
        }
    }

    internal fun extractVideoCoverUriBlocking(context: Context, videoUri: Uri): Uri? {
        // The retriever fallback runs only when no thumbnail is returned.
        val thumb = tryLoadVideoThumbnailQ(context, videoUri)
        if (thumb != null) {
            return saveJpegCoverToCache(context, thumb)
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, videoUri)
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            // A missing or unparsable duration becomes 0, so the search then runs up to the 60 s
            // cap.
            val durationUs = durationMs.coerceAtLeast(0L) * 1000L
            val maxCapUs = 60_000_000L
            val endUs = if (durationUs > 0L) minOf(durationUs, maxCapUs) else maxCapUs
            // Candidate frame offsets, clamped to the clip end (at most 60 s); the first non-null frame wins.
            val timesMs = listOf(0L, 500L, 1_000L, 2_000L, 3_000L, 5_000L, 8_000L, 10_000L, 15_000L, 20_000L, 30_000L, 45_000L, 60_000L)
            // Insertion order is the try order, and the set drops offsets that clamp to the same
            // value: for a 4 s clip, 5 s through 60 s all become 4_000_000 µs and are tried once.
            val timesUs = LinkedHashSet<Long>()
            for (ms in timesMs) {
                val us = (ms * 1_000L).coerceAtMost(endUs)
                timesUs.add(us)
            }
            timesUs.add(endUs)

            var bitmap: Bitmap? = null
            for (t in timesUs) {
                // The nearest sync frame is tried first; an exact-time frame is the fallback at
                // the same offset.
                bitmap = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (bitmap == null) {
                    bitmap = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST)
                }
                if (bitmap != null) break
            }
            val resolved = bitmap ?: return null
            saveJpegCoverToCache(context, resolved)
        } catch (_: Throwable) {
            null
        } finally {
            // A failing release() must not replace the extracted cover or the null result.
            runCatching { retriever.release() }
        }
    }

    private fun extractApiErrorMessage(e: Throwable?, fallback: String): String {
        val err = e ?: return fallback
        if (err is HttpException) {
            return senseNetErrorMessage(err, fallback)
        }
        return err.message ?: fallback
    }

    private suspend fun uploadPreviewVideo(
        context: Context,
        videoUri: Uri
    ): UploadedPreviewVideo? {
        // Limit violations stop the flow before any cover work or upload; the stage and progress
        // reset to 0 so no half-finished upload shows.
        rejectPickedVideoIfOverLimits(context, videoUri)?.let { reason ->
            _uiState.value = _uiState.value.copy(
                isVideoUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                errorMessage = reason
            )
            return null
        }
        val coverUri = withContext(Dispatchers.IO) {
            extractVideoCoverUriBlocking(context.applicationContext, videoUri)
        } ?: run {
            _uiState.value = _uiState.value.copy(
                isVideoUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                errorMessage = "无法生成视频封面"
            )
            return null
        }

        val coverUpload: UploadFileResult? =
            runCatching {
                fileUploadRepository.uploadUri(
                    context = context,
                    uri = coverUri,
                    scene = FileUploadScene.USER_SIGNAL
                )
            }.getOrNull()
        val coverUrl = coverUpload?.fileUrl
        if (coverUrl.isNullOrBlank()) {
            _uiState.value = _uiState.value.copy(
                isVideoUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                errorMessage = "封面上传失败"
            )
            return null
        }

        _uiState.value = _uiState.value.copy(
            videoUploadStage = 1
        )
        val vod = fileUploadRepository.uploadVideoToVod(
            context = context,
            videoUri = videoUri,
            coverUrl = coverUrl
        )
        if (!vod.isSuccess) {
            _uiState.value = _uiState.value.copy(
                isVideoUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                errorMessage = vod.errorMessage ?: "视频上传失败，请稍后重试"
            )
            return null
        }
        // A successful result is expected to carry a videoId; the !! throws if it doesn't.
        val vodId = vod.videoId!!
        // A direct HTTP playback URL is used as is; otherwise the gateway resolves one. A null
        // here does not fail the upload.
        val vodResolvedPlayback = vod.vodAccessUrl?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
            ?: runCatching {
                apiGateway.resolveVideoPlayUrl(vodId)
            }.getOrNull()
        _uiState.value = _uiState.value.copy(
            videoUploadStage = 2
        )
        return UploadedPreviewVideo(
            coverUrl,
            vodId,
            vodResolvedPlayback
        )
    }
}
