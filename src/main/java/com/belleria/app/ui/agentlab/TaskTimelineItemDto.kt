/*
 * Every part is nullable; plan, steps and artifacts stay as untyped string-keyed maps.
 */
package com.belleria.app.ui.agentlab

data class TaskTimelineItemDto(
    val run: TaskRunDto? = null,
    val plan: Map<String, Any>? = null,
    val steps: List<Map<String, Any>>? = null,
    val artifacts: List<Map<String, Any>>? = null
)
