/*
 * Wraps a nullable list of SelectOptionResponse entries under the options key.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class SelectOptionsResponse(
    @Json(name = "options") val options: List<SelectOptionResponse>? = null
)
