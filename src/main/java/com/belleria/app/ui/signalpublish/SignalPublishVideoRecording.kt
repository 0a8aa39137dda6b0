/*
 * Helpers for the signal-publish video flow that format mm:ss durations, map a resolution string
 * to a CameraX quality, and check a picked video's length against the configured maximum.
 * ViewModel extensions pass recorder events into UI state: start begins timing, progress writes
 * seconds only while recording, and finish stops timing and hands any file to setCapturedVideo.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

import androidx.camera.video.Quality

import com.belleria.app.data.model.SignalPublishConfigResponse

import java.util.Locale
import kotlinx.coroutines.flow.update

fun formatSignalRecordingDuration(seconds: Int): String {
    // Negative input clamps to 0, so -5 gives "00:00" and 125 gives "02:05"; minutes are not
    // capped, so 6000 gives "100:00".
    val s = seconds.coerceAtLeast(0)
    val m = s / 60
    val r = s % 60
    return "%02d:%02d".format(Locale.US, m, r)
}

fun qualityForSignalRecordResolution(resolution: String): Quality {
    when (resolution.trim().lowercase(Locale.US)) {
        "hd", "720p" -> return Quality.HD
        "fhd", "1080p" -> return Quality.FHD
    }
    // Any unrecognised value, including empty, falls back to FHD.
    return Quality.FHD
}

fun SignalPublishConfigResponse.recordingMaxSeconds(): Int = maxVideoDurationSeconds

/**
 * 从内容 URI 读取视频时长（秒，向下取整）。无法读取时返回 null。
 */
fun resolvePickedVideoDurationSeconds(context: Context, uri: Uri): Int? {
    val mmr = MediaMetadataRetriever()
    return try {
        mmr.setDataSource(context, uri)
        // Missing or non-numeric metadata yields null; 1999 ms floors to 1 second.
        val durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: return null
        (durationMs / 1000L).toInt().coerceAtLeast(0)
    } catch (e: Exception) {
        null
    } finally {
        runCatching { mmr.release() }
    }
}

/** 已读出有效时长且超过上限时为 true（时长未知不阻断） */
fun isPickedVideoOverMaxDuration(
    context: Context,
    uri: Uri,
    maxSeconds: Int,
): Boolean {
    // A maximum of 0 or less is treated as 1 second.
    val maxS = maxSeconds.coerceAtLeast(1)
    val duration = resolvePickedVideoDurationSeconds(context, uri) ?: return false
    return duration > maxS
}

fun signalPublishVideoDurationLimitMessage(maxSeconds: Int): String {
    val maxS = maxSeconds.coerceAtLeast(1)
    return "视频时长不能超过${formatSignalRecordingDuration(maxS)}，请重新选择"
}

/** 相机开始写入录像文件：开始计时。 */
fun SignalPublishViewModel.onVideoRecordingStarted() = startVideoRecording()

/** 录像器回报的已录时长（秒），仅在录制中写入。 */
fun SignalPublishViewModel.onVideoRecordingProgress(seconds: Int) {
    // Progress that arrives after recording has stopped is ignored.
    _uiState.update { if (it.isVideoRecording) it.copy(videoRecordingSeconds = seconds.coerceAtLeast(0)) else it }
}

/** 录像结束：停止计时；有文件时作为本条的视频（抽封面、校验时长）。 */
fun SignalPublishViewModel.onVideoRecordingFinished(uri: Uri?) {
    // Timing stops even when uri is null.
    stopVideoRecording()
    if (uri != null) setCapturedVideo(appContext, uri)
}
