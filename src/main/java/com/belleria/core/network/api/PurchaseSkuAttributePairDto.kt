/*
 * Links an id to one customer attribute and its attribute value, each decoded as a nested object.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PurchaseSkuAttributePairDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "customerAttribute") val customerAttribute: CustomerAttributeDto? = null,
    @Json(name = "customerAttributeValue") val customerAttributeValue: CustomerAttributeValueDto? = null,
)
