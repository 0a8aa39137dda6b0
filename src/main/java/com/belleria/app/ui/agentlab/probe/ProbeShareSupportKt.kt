/*
 * Builds share poster metadata and a share title from a probe result model. The hero title becomes
 * the author name, the summary the content text, and the summary pills plain labels.
 */
@file:JvmName("ProbeShareSupportKt")

package com.belleria.app.ui.agentlab.probe

import com.belleria.app.repo.ProbeResultUiModel
import com.belleria.app.repo.ProbeSummaryPill
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.core.ui.share.SharePosterTemplate

fun probeSharePosterMeta(model: ProbeResultUiModel): SharePosterMeta {
    val summary = model.summary.trim()
    // Activity scenes share without a hero image; blank URLs are dropped too
    val imageUrl = model.heroImageUrl.trim().takeIf { model.scene != ProbeScene.Activity && it.isNotBlank() }
    val heroTitle = model.heroTitle.trim().ifBlank { "探查对象" }
    // A match-score pill always yields a label. A blank label with percent 80 gives "80%" after
    // trimming, while blank text pills are dropped.
    val summaryPillTexts =
        model.summaryPills.mapNotNull { pill ->
            when (pill) {
                is ProbeSummaryPill.MatchScore ->
                    "${pill.label} ${pill.percent}%".trim()
                is ProbeSummaryPill.Text ->
                    pill.label.trim().takeIf { it.isNotEmpty() }
            }
        }
    return SharePosterMeta(
        template = SharePosterTemplate.PROBE,
        authorName = heroTitle,
        authorAvatarUrl = imageUrl,
        contentText = summary,
        probePillLabels = summaryPillTexts,
    )
}

/**
 * Trims the title and keeps at most 40 characters, falling back to a default title when nothing
 * remains.
 */
fun probeShareTitle(model: ProbeResultUiModel): String =
    model.heroTitle.trim().take(40).ifBlank { "探查结果" }
