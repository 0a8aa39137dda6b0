/*
 * Moshi-decoded qualification with a name and a file given by id and URL; absent keys decode to
 * null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class QualificationDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "fileId") val fileId: String? = null,
    @Json(name = "fileUrl") val fileUrl: String? = null
)
