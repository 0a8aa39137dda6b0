/*
 * Wraps a list of transform skill responses.
 */
package com.belleria.core.im.backend.agent

/**
 * An empty list is the default, so data is never null.
 */
data class TransformSkillListResponse(
    val data: List<TransformSkillResponse> = emptyList(),
)
