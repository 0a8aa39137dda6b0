package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Admin create revision request
 */
data class AdminCreateRevisionRequest(
    @Json(name = "contentMd")
    val contentMd: String,
    @Json(name = "sectionKey")
    val sectionKey: String,
    @Json(name = "changeNote")
    val changeNote: String? = null,
    @Json(name = "createdBy")
    val createdBy: String? = null
)
