/*
 * Carries three integer counts and a headline, all defaulting to zero or an empty string.
 */
package com.belleria.app.ui.agentlab

data class SkillExtractionDto(
    val accepted: Int = 0,
    val pending: Int = 0,
    val draft: Int = 0,
    val headline: String = "",
)
