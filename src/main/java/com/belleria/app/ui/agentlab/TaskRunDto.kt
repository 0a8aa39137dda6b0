/*
 * Carries one task run's status, goal, deliverable, summary, error reason, trigger, mode and start
 * and finish times, each a non-null string defaulting to empty.
 */
package com.belleria.app.ui.agentlab

data class TaskRunDto(
    val runID: String = "",
    val status: String = "",
    val goal: String = "",
    val deliverable: String = "",
    val summary: String = "",
    val errorReason: String = "",
    val triggerSource: String = "",
    val executionMode: String = "",
    val startedAt: String = "",
    val finishedAt: String = ""
)
