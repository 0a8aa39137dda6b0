/*
 * Moshi response model pairing one customer attribute with its list of values; each field defaults
 * to null when absent.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class EsCommodityAttributeResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "customerAttribute") val customerAttribute: CustomerAttributeBaseResp? = null,
    @Json(name = "customerAttributeValueList") val customerAttributeValueList: List<CustomerAttributeValueResp>? = null
)
