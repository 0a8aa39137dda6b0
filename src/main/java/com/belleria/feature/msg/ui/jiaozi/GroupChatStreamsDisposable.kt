/*
 * Acts as the cleanup result of a Compose DisposableEffect. When the effect leaves composition or
 * its keys change, dispose stops the streaming jobs held in the shared states.
 */
package com.belleria.feature.msg.ui.jiaozi

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job

/** 释放时取消摘要、追问与 high EQ 的流任务。 */
class GroupChatStreamsDisposable(
    private val messageSummaryJob: MutableState<Job?>,
    private val dynamicSummaryJob: MutableState<Job?>,
    private val activitySummaryJob: MutableState<Job?>,
    private val followupJob: MutableState<Job?>,
    private val highEqJob: MutableState<Job?>,
) : DisposableEffectResult {
    /**
     * Four job states go to cancelSummaryStreams, and the high EQ job is cancelled separately
     * below.
     */
    override fun dispose() {
        cancelSummaryStreams(
            messageSummaryJob,
            dynamicSummaryJob,
            activitySummaryJob,
            followupJob,
        )
        // A null job means no stream was started, so it is skipped. The state still holds the
        // cancelled job afterward.
        highEqJob.value?.cancel()
    }
}
