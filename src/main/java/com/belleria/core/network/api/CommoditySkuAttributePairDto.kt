/*
 * Pairs a customer attribute with an attribute value, both nullable, as parsed from JSON by Moshi.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CommoditySkuAttributePairDto(
    @Json(name = "customerAttribute") val customerAttribute: CustomerAttributeDto? = null,
    @Json(name = "customerAttributeValue") val customerAttributeValue: CustomerAttributeValueDto? = null,
)
