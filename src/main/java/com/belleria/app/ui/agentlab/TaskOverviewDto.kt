/*
 * Task counts, a headline and recent runs, which may be null.
 */
package com.belleria.app.ui.agentlab

data class TaskOverviewDto(
    val active: Int = 0,
    val completed: Int = 0,
    val headline: String = "",
    val recentRuns: List<RecentRunDto>? = null,
)
