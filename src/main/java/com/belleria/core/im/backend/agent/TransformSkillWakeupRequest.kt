/*
 * Request body for a wakeup tied to one transform skill; `source` has a default, and the
 * coordinates are optional.
 */
package com.belleria.core.im.backend.agent

data class TransformSkillWakeupRequest(
    val source: String = "transform_skill",
    val transformSkillId: Long,
    val latitude: Double? = null,
    val longitude: Double? = null
)
