/*
 * Holds an agent summary whose sections may each be null, plus a partial flag that defaults to
 * false.
 */
package com.belleria.app.ui.agentlab

data class AgentSummaryDto(
    val memorySync: MemorySyncDto? = null,
    val agentLevel: AgentLevelDto? = null,
    val skillExtraction: SkillExtractionDto? = null,
    val taskOverview: TaskOverviewDto? = null,
    val taskSummary: TaskSummaryDto? = null,
    val partial: Boolean = false
)
