/*
 * Pairs a task-run completion event with the millisecond time it was recorded. The view model
 * stores one per task id.
 */
package com.belleria.app.ui.lumi

import com.belleria.core.im.runtime.ImEventRepository

internal data class PendingScheduledCompletion(
    val event: ImEventRepository.TaskRunCompletedEvent,
    val notifiedAtMs: Long,
)
