/*
 * Moshi maps a field description record in which every property is nullable and defaults to null,
 * including the attr string map and the fieldEnum list of ConfigDetailLabelResp entries.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Both a missing key and an explicit JSON null give null here, so callers must handle null lists
 * and maps, not just empty ones.
 */
data class ConfigDetailResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "fieldName") val fieldName: String? = null,
    @Json(name = "fieldLocalName") val fieldLocalName: String? = null,
    @Json(name = "fieldType") val fieldType: String? = null,
    @Json(name = "attr") val attr: Map<String, String>? = null,
    @Json(name = "fieldLength") val fieldLength: Int? = null,
    @Json(name = "fieldEmpty") val fieldEmpty: Int? = null,
    @Json(name = "fieldOrder") val fieldOrder: Int? = null,
    @Json(name = "fieldRemark") val fieldRemark: String? = null,
    @Json(name = "fieldEnum") val fieldEnum: List<ConfigDetailLabelResp>? = null,
    @Json(name = "ruleEnum") val ruleEnum: Int? = null,
    @Json(name = "pattern") val pattern: String? = null,
    @Json(name = "msg") val msg: String? = null
)
