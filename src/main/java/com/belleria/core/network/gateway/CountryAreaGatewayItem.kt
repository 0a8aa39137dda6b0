/*
 * Holds a country or area code and name with its telephone code; only telLength may be null.
 */
package com.belleria.core.network.gateway

data class CountryAreaGatewayItem(
    val code: String,
    val name: String,
    val telCode: String,
    val telLength: Int?
)
