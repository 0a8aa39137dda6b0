/*
 * Holds a business registration section: its categories plus a nested list of qualification
 * entries, all nullable.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class RegisterDetailBusinessResp(
    @param:Json(name = "categoryIds") val categoryIds: List<Long>? = null,
    @param:Json(name = "categoryNames") val categoryNames: List<String>? = null,
    @param:Json(name = "qualificationList") val qualificationList: List<RegisterDetailBusinessQualificationResp>? = null
)
