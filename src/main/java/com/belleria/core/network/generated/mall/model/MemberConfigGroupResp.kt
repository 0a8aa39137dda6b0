/*
 * Holds one named group of member configuration entries decoded from JSON, with both the name and
 * the element list optional.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class MemberConfigGroupResp(

    /* 组名 */
    @Json(name = "groupName")
    val groupName: String? = null,

    /* 组元素 */
    @Json(name = "elements")
    val elements: List<ConfigDetailResp>? = null
)
