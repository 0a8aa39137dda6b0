/*
 * Moshi reads a JSON object into these fields, each nullable and null when absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class EchatInitInfoData(
    @Json(name = "companyId")
    val companyId: Any? = null,
    @Json(name = "platformSign")
    val platformSign: String? = null,
    @Json(name = "metaData")
    val metaData: String? = null
)
