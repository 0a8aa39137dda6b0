/*
 * A summary pill is either a match-score percentage with a default label or plain text.
 */
package com.belleria.app.repo

sealed class ProbeSummaryPill {
    data class MatchScore(
        val percent: Int,
        val label: String = "匹配度"
    ) : ProbeSummaryPill()

    data class Text(
        val label: String
    ) : ProbeSummaryPill()
}
