/*
 * One finished task in a summary, with an optional anchor message ID.
 */
package com.belleria.feature.aiChat.ui

data class HomeTaskSummaryTaskItem(
    val taskId: String,
    val title: String,
    val scene: String,
    val finishedAt: Long,
    val anchorMessageId: String?,
    val runId: String = ""
)
