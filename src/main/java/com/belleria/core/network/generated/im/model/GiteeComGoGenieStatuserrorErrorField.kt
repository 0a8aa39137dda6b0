/*
 * Moshi-mapped error field entry; backticks let the JSON key "in", a Kotlin keyword, be a property
 * name.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GiteeComGoGenieStatuserrorErrorField(
    @Json(name = "field") val field: String,
    @Json(name = "in") val `in`: String,
    @Json(name = "msg") val msg: String
)
