/*
 * Request body carrying the id of a task summary to consume.
 */
package com.belleria.app.ui.agentlab

data class ConsumeTaskSummaryRequestDto(
    val summaryID: String
)
