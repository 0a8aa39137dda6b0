/*
 * Links a customer attribute to its value list; both become null when missing from the JSON.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CommodityAttributeDto(
    @Json(name = "customerAttribute") val customerAttribute: CustomerAttributeDto? = null,
    @Json(name = "customerAttributeValueList") val customerAttributeValueList: List<CustomerAttributeValueDto>? = null,
)
