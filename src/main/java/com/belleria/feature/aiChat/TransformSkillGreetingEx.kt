/*
 * Two optional values, both null unless given.
 */
package com.belleria.feature.aiChat

internal data class TransformSkillGreetingEx(
    val target: String? = null,
    val transformGreeting: Boolean? = null,
)
