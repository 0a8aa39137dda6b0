package com.belleria.app.ui.agentlab

// ── Task definition ────────────────────────────────────────────────

data class TaskDefinitionDto(
    val taskID: String = "",
    val userID: String = "",
    val title: String = "",
    val goal: String = "",
    val scene: String = "",
    val scenario: String = "",
    val status: String = "",
    val triggerType: String = "",
    val cronExpr: String = "",
    val autonomyLevel: String = "",
    val triggerConfig: Map<String, Any>? = null,
    val policyID: String = "",
    val xxsJobID: String = "",
    val lastRunAt: String = "",
    val nextRunAt: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
)
