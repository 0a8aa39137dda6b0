/*
 * Pairs a required tag name with an optional description that defaults to null.
 */
package com.belleria.core.network.gateway

data class ServiceTagGatewayItem(
    val name: String,
    val description: String? = null
)
