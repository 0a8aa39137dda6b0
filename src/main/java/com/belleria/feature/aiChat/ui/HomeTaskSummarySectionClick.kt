/*
 * Payload for a section click: the section kind, its tasks and the window start.
 */
package com.belleria.feature.aiChat.ui

data class HomeTaskSummarySectionClick(
    val kind: HomeTaskSummarySectionKind,
    val tasks: List<HomeTaskSummaryTaskItem>,
    val windowStartAt: Long
)
