/*
 * Describes one entry of the progress response's data list. Each field is an optional string taken
 * as-is from JSON, so times and codes stay unparsed text.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * A missing key leaves its field null, so callers must handle a node that has no time or context.
 */
data class LogisticsProgressNodeData(
    @Json(name = "time") val time: String? = null,
    @Json(name = "context") val context: String? = null,
    @Json(name = "ftime") val ftime: String? = null,
    @Json(name = "areaCode") val areaCode: String? = null,
    @Json(name = "areaName") val areaName: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "areaCenter") val areaCenter: String? = null,
    @Json(name = "areaPinYin") val areaPinYin: String? = null,
    @Json(name = "statusCode") val statusCode: String? = null
)
