/*
 * Wraps transform skills under a data key; a missing key gives an empty list.
 */
package com.belleria.app.ui.agentlab

data class TransformSkillListDto(
    val data: List<TransformSkillDto> = emptyList(),
)
