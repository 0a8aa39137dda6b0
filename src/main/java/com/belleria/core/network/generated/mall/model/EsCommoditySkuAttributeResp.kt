/*
 * Moshi model holding one customer attribute and a single value, unlike the value list in
 * EsCommodityAttributeResp.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class EsCommoditySkuAttributeResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "customerAttribute") val customerAttribute: CustomerAttributeBaseResp? = null,
    @Json(name = "customerAttributeValue") val customerAttributeValue: CustomerAttributeValueResp? = null
)
