/*
 * Describes a named group whose elements nest further registration details; both default to null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class RegisterDetailGroupResp(
    @param:Json(name = "groupName") val groupName: String? = null,
    @param:Json(name = "elements") val elements: List<RegisterDetailResp>? = null
)
