/*
 * Wraps a sales area template's limit way, kept untyped as Any?.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PurchaseSalesAreaTemplateDto(
    @Json(name = "limitWay") val limitWay: Any? = null,
)
