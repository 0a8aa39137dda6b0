/*
 * Maps a probe task's raw status string and loaded content to the phase shown on the result detail
 * page. It also supplies fallback subtitle and bubble text. Every status check goes through
 * normalizeProbeStatus, so surrounding whitespace and letter case are ignored.
 */
@file:JvmName("ProbeResultPhaseKt")

package com.belleria.app.ui.agentlab.probe

import com.belleria.app.repo.ProbeResultSection
import com.belleria.app.repo.ProbeSummaryPill

/** 通用失败文案 / Generic user-facing probe failure message. */
const val PROBE_FAILURE_USER_MESSAGE = "探查失败，请稍后重试"

private const val PROBE_STATUS_PENDING = "pending"
private const val PROBE_STATUS_RUNNING = "running"
private const val PROBE_STATUS_SUCCEEDED = "succeeded"
private const val PROBE_STATUS_FAILED = "failed"

fun normalizeProbeStatus(status: String): String = status.trim().lowercase()

/**
 * Both pending and running count as in progress; for example, " Running " normalizes to "running"
 * and returns true.
 */
fun isProbeInProgress(status: String): Boolean {
    val s = normalizeProbeStatus(status)
    return s == PROBE_STATUS_PENDING || s == PROBE_STATUS_RUNNING
}

fun isProbeFailed(status: String): Boolean = normalizeProbeStatus(status) == PROBE_STATUS_FAILED

fun isProbeSucceeded(status: String): Boolean = normalizeProbeStatus(status) == PROBE_STATUS_SUCCEEDED

fun probeFailureUserMessage(): String = PROBE_FAILURE_USER_MESSAGE

fun probeHasRenderableBody(
    sections: List<ProbeResultSection>,
    pills: List<ProbeSummaryPill>,
    subtitle: String,
): Boolean = sections.isNotEmpty() || pills.isNotEmpty() || subtitle.trim().isNotEmpty()

fun resolveProbeResultPagePhase(
    loading: Boolean,
    loadError: String?,
    status: String?,
    summary: String?,
    sections: List<ProbeResultSection>,
    pills: List<ProbeSummaryPill>,
    subtitle: String,
): ProbeResultPhase {
    // The checks run in order. Loading wins over a stored error, and the error wins over any
    // status.
    if (loading) return ProbeResultPhase.Loading
    if (!loadError.isNullOrBlank()) return ProbeResultPhase.LoadError
    // A missing status is reported as a load error, not as a probe failure.
    val normalizedStatus = status ?: return ProbeResultPhase.LoadError
    return when {
        isProbeInProgress(normalizedStatus) -> ProbeResultPhase.Running
        isProbeFailed(normalizedStatus) -> ProbeResultPhase.Failed
        isProbeSucceeded(normalizedStatus) -> {
            // A succeeded probe with a blank summary and no sections, pills or non-blank subtitle
            // shows as Failed rather than as an empty Ready page. Any unrecognised status also
            // lands in Failed.
            if (summary.isNullOrBlank() && !probeHasRenderableBody(sections, pills, subtitle)) {
                ProbeResultPhase.Failed
            } else {
                ProbeResultPhase.Ready
            }
        }
        else -> ProbeResultPhase.Failed
    }
}

/**
 * A blank title falls back to the generic sentence; otherwise the trimmed title is quoted inside
 * the text.
 */
fun probeRunningSubtitle(heroTitle: String): String =
    heroTitle.trim().takeIf { it.isNotEmpty() }?.let { title ->
        "正在探查「${title}」，完成后将展示摘要与详情"
    } ?: "分身正在分析目标信息，完成后将展示摘要与详情"

/**
 * A non-blank summary is shown whatever the status. Only without one does the status pick the
 * text, and unknown statuses get the in-progress wording.
 */
fun probeAgentBubbleText(summary: String?, status: String): String =
    summary?.trim()?.takeIf { it.isNotEmpty() }
        ?: when {
            isProbeFailed(status) -> probeFailureUserMessage()
            isProbeSucceeded(status) -> "探查已完成，正在整理展示内容。"
            else -> "探查进行中，完成后将展示摘要。"
        }
