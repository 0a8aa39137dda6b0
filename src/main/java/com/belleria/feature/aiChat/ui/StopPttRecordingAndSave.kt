package com.belleria.feature.aiChat.ui

import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder

/** 停止录制并保存 */
internal fun stopPttRecordingAndSave(recorder: PttWavRecorder): PttStopResult = recorder.stopAndSave()
