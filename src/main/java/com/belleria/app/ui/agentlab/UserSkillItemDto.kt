/*
 * One user skill read from JSON, with a numeric skillID; missing fields default to zero or empty.
 */
package com.belleria.app.ui.agentlab

import com.squareup.moshi.Json

data class UserSkillItemDto(
    @Json(name = "skillID") val skillID: Long = 0L,
    val name: String = "",
    val description: String = "",
    val config: String = "",
    val source: String = "",
)
