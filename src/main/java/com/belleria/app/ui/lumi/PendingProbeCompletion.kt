package com.belleria.app.ui.lumi

import com.belleria.core.im.runtime.ImEventRepository

/** 待处理的探测完成事件及其通知时间。 */
internal data class PendingProbeCompletion(
    val event: ImEventRepository.ProbeCompletedEvent,
    val notifiedAtMs: Long,
)
