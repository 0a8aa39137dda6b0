package com.belleria.core.network.gateway

/**
 * One administrative area under a parent code: its own code and name.
 */
data class AreaGatewayItem(
    val code: String,
    val name: String
)
