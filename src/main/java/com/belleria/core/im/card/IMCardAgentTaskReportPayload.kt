/*
 * Task report card fields; taskID and runID are non-null, others optional.
 */
package com.belleria.core.im.card

data class IMCardAgentTaskReportPayload(
    val taskID: String,
    val runID: String,
    val status: String?,
    val targetName: String?,
    val summary: String?
)
