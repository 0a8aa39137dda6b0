/*
 * Carries Markdown content and a section key for a new revision as JSON, plus an optional change
 * note and author that default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateRevisionBody(
    @Json(name = "contentMd") val contentMd: String,
    @Json(name = "sectionKey") val sectionKey: String,
    @Json(name = "changeNote") val changeNote: String? = null,
    @Json(name = "createdBy") val createdBy: String? = null
)
