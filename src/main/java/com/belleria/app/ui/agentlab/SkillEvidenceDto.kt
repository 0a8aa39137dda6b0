/*
 * Holds one evidence record as plain values, with every field defaulting to an empty string or
 * zero so it can be built with no arguments.
 */
package com.belleria.app.ui.agentlab

data class SkillEvidenceDto(
    val evidenceID: String = "",
    val sourceType: String = "",
    val sourceLabel: String = "",
    val sourceRef: String = "",
    val snippet: String = "",
    val weightTenths: Int = 0,
    val note: String = "",
    val createdAt: String = "",
)
