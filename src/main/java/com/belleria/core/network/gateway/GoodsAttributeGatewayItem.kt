package com.belleria.core.network.gateway

/**
 * One specification row of a goods detail: an attribute name and its value.
 */
data class GoodsAttributeGatewayItem(
    val name: String,
    val value: String
)
