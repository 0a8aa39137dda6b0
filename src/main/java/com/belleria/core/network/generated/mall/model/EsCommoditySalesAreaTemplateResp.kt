/*
 * Moshi response with an optional template id and purchase-limit mode code.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class EsCommoditySalesAreaTemplateResp(
    @Json(name = "id") val id: Long? = null,
    /* 限购方式 */
    @Json(name = "limitWay") val limitWay: Int? = null
)
