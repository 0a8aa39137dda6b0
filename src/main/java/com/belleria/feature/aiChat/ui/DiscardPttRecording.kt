/*
 * Stops the recorder on the IO dispatcher and deletes the saved file only when stopping yields
 * one, so the recording is discarded.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 停止录制并删除录音文件 */
internal suspend fun discardPttRecording(recorder: PttWavRecorder) {
    val result = withContext(Dispatchers.IO) { stopPttRecordingAndSave(recorder) }
    if (result is PttStopResult.Success) result.file.delete()
}
