/*
 * Holds what one probe result screen shows: its scene, status and text, summary pills, sections,
 * and action labels. Subtitle and image URL default to empty strings.
 */
package com.belleria.app.repo

import com.belleria.app.ui.agentlab.probe.ProbeScene

/**
 * Only the secondary action label is nullable, and each target id defaults to null.
 */
data class ProbeResultUiModel(
    val taskId: String,
    val scene: ProbeScene,
    val status: String,
    val summary: String,
    val heroTitle: String,
    val profileSubtitle: String = "",
    val heroImageUrl: String = "",
    val agentBubble: String,
    val summaryPills: List<ProbeSummaryPill>,
    val sections: List<ProbeResultSection>,
    val primaryActionLabel: String,
    val secondaryActionLabel: String?,
    val targetCircleId: String? = null,
    val targetActivityId: String? = null,
    val targetMemberId: String? = null
)
