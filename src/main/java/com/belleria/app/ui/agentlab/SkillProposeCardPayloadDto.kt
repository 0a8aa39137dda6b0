/*
 * Holds a card payload whose kind defaults to a fixed tag, while every other field defaults to
 * empty or zero, so callers set only what they know.
 */
package com.belleria.app.ui.agentlab

data class SkillProposeCardPayloadDto(
    val kind: String = "skill_propose_card",
    val candidateId: String = "",
    val name: String = "",
    val title: String = "",
    val description: String = "",
    val confidence: Int = 0,
    val sourceLabel: String = "",
    val sourceSummary: String = "",
)
