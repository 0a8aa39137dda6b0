/*
 * Holds one page of skill candidates plus total, size and offset counts.
 */
package com.belleria.app.ui.agentlab

/**
 * Unlike the list inside each candidate, data is nullable and defaults to null.
 */
data class SkillCandidatePageDto(
    val data: List<SkillCandidateDto>? = null,
    val total: Int = 0,
    val size: Int = 0,
    val offset: Int = 0
)
