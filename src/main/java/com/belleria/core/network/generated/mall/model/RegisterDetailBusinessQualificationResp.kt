/*
 * Carries one business qualification from a JSON response, with category ids and names kept as
 * separate parallel lists.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * No check ties categoryIds to categoryNames by length or order.
 */
data class RegisterDetailBusinessQualificationResp(
    @param:Json(name = "qualificationCode") val qualificationCode: String? = null,
    @param:Json(name = "qualificationName") val qualificationName: String? = null,
    @param:Json(name = "categoryIds") val categoryIds: List<Long>? = null,
    @param:Json(name = "categoryNames") val categoryNames: List<String>? = null,
    @param:Json(name = "fileIds") val fileIds: List<String>? = null
)
