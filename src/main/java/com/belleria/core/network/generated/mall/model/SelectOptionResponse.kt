/*
 * Models one selectable option as a label, value and extra string, all nullable.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class SelectOptionResponse(
    @Json(name = "label") val label: String? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "extra") val extra: String? = null
)
